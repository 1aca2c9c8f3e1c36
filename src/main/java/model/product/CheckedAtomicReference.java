/*
 * Atomic reference that also records whether a value was ever stored through setAndCheck rather
 * than plain set.
 */
package model.product;

import java.util.concurrent.atomic.AtomicReference;

public class CheckedAtomicReference<V> extends AtomicReference<V> {

	private boolean isUsed = false;
	
	public CheckedAtomicReference(V v) {
		super(v);
	}
	public void setAndCheck(V v) {
		isUsed = true;
		super.set(v);
	}
	
	public boolean isUsed() {
		return isUsed;
	}
}
