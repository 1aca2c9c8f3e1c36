/*
 * Entity that only carries a category id; products and bundles keep lists of these.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.JavaEntity;

public class Category extends JavaEntity {

	public String id;
}
