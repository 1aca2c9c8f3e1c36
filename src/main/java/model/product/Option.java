/*
 * Entity for one chosen product option: its option category, the option itself, an optional extra
 * price or coupon price, and a sort position.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.EntityDescription;
import com.dexels.navajo.enterprise.entity.EntitySubType;
import com.dexels.navajo.enterprise.entity.JavaEntity;

public class Option extends JavaEntity {
	@EntitySubType(subtype = "nullable=false")
	@EntityDescription(description = "Size, Sauces, Color")
	public String productOptionCategoryId;
	@EntitySubType(subtype = "nullable=false")
	@EntityDescription(description = "XL, L, Blue, Mayonaise")
	public String optionId;
	/**
	 * Primitive field, so it reads 0 rather than null when no price is given; coupons and
	 * sortOrder behave the same way.
	 */
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "An optional price for this option")
	public double price;
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "An optional price in coupons for this option")
	public int coupons;
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "Sort order for this option")
	public int sortOrder;
}
