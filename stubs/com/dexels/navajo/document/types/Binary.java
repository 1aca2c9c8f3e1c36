/*
 * Stand-in for the framework's binary value type, which no registry here serves: holds bytes.
 */
package com.dexels.navajo.document.types;

public class Binary {

	private final byte[] data;

	public Binary(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
