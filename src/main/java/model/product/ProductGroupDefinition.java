/*
 * Min and max counts that ProductBundle.fitsBundle applies to a whole product group.
 */
package model.product;

public class ProductGroupDefinition {

	public String productGroupId;
	public int minCount;
	public int maxCount;
}
