/*
 * Entity describing one product slot in a bundle: which product and options qualify, its group,
 * how many may be taken, and its prices. ProductBundle.fitsBundle matches purchased products
 * against it.
 */
package model.product;

import com.dexels.navajo.document.types.Percentage;
import com.dexels.navajo.enterprise.entity.EntityDescription;
import com.dexels.navajo.enterprise.entity.EntityReference;
import com.dexels.navajo.enterprise.entity.JavaEntity;

import java.util.List;

public class ProductInBundle extends JavaEntity implements Comparable<ProductInBundle> {

	@EntityReference(reference="model/product/Product/Id")
	@EntityDescription(description="Unique(!) product id for this bundle: product id MUST only appear once")
	public String productId;
	public String name;
	/**
	 * Empty means any options match; otherwise fitsBundle strips square brackets from both sides
	 * and requires this text inside the purchased product's options.
	 */
	public String optionSummary = "";
	@EntityDescription(description="Product group to which this product belongs in this bundle, could be e.g. main course, starters, etc.")
	public String productGroupId;
	/**
	 * When this entry has a group id and the bundle has group definitions, fitsBundle uses the
	 * last matching definition's min and max instead.
	 */
	@EntityDescription(description="Minimum amount of products (product id) that fit this bundle")
	public int minCount;
	@EntityDescription(description="Maximum amount of products (product id) that fit this bundle")
	public int maxCount;
	@EntityDescription(description="An (optional) discount on the default list price for product in this bundle")
	public Percentage discount;
	@EntityDescription(description="An (optional) special bundle price for this product")
	public Double price;
	@EntityDescription(description="An (optional) special price in coupons this product")
	public Integer coupons;
	@EntityDescription(description="The default price for this product")
	public Double defaultPrice;
	@EntityDescription(description="The default price in coupons for this product")
	public Double defaultCoupons;
	public List<Category> categories;

	/**
	 * Orders by product id only, so entries that differ only in options compare as 0 even though
	 * equals treats them as different.
	 */
	@Override
	public int compareTo(ProductInBundle o) {
		return this.productId.compareTo(o.productId);
	}
	
	@Override
	public boolean equals(Object o) {
        if (!(o instanceof ProductInBundle)) {
        	return false;
        }

        ProductInBundle p = (ProductInBundle)o;
        if ( p.productId.equals(this.productId) && p.optionSummary.equals(this.optionSummary) ) {
        	return true;
        }
        return false;
	}
}
