/*
 * Entity for one line of a purchase: a product with its chosen options, a count, prices, delivery
 * and personalisation details, and the bundle it was assigned to. ProductBundle.fitsBundle counts
 * these lines, splits them at bundle maxima and stamps the matched ones with a bundle id and an
 * instance id. It works on copies made by the clone method below and, on success, refills the
 * caller's list with clones of those copies.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.EntityDescription;
import com.dexels.navajo.enterprise.entity.EntityReference;
import com.dexels.navajo.enterprise.entity.EntitySubType;
import com.dexels.navajo.enterprise.entity.JavaEntity;

import java.util.Date;
import java.util.List;

public class PurchasedProducts extends JavaEntity {

	@EntitySubType(subtype="nullable=false")
	@EntityReference(reference = "model/product/Product/Id")
	public String productId;
	/**
	 * Defaults to empty because bundle matching calls replaceAll on it and builds keys as
	 * productId, a dash and this text, e.g. "p1-[L]".
	 */
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Serialised list of selected product options that have stock")
	public String optionSummary = "";	
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Serialised list of all selected product options")
	public String fullOptionSummary = "";
	@EntitySubType(subtype="nullable=true")
	public List<Option> selectedOptions;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Optional SKU for this product")
	public String sku = "";
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Reservation id for this purchase product")
	public String reservationId = "";
	/**
	 * fitsBundle overwrites this on its working copies with the first group id the bundle lists
	 * for the product, when there is one.
	 */
	@EntitySubType(subtype="nullable=true")
	@EntityReference(reference = "model/product/Product/Group")
	@EntityDescription(description="Product group to which this product belongs, in case of selecting e.g. product from certain group in a bundle")
	public String productGroupId;
	/**
	 * fitsBundle ignores lines with a count of 0 or less. A line over the bundle maximum is split:
	 * e.g. count 5 against max 3 becomes 3 in the bundle plus a clone of 2 that is left without a
	 * bundle.
	 */
	@EntitySubType(subtype="nullable=false")
	@EntityDescription(description="Total number of products")
	public int count;
	/**
	 * Null means the line is still free; fitsBundle only counts and assigns lines where this is
	 * null.
	 */
	@EntityReference(reference = "model/product/ProductBundle/Id")
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Optional reference to a product bundle that was used to purchase this product")
	public String productBundleId;
	/**
	 * Set by fitsBundle to the bundle id, a '#' and the bundle's running counter, e.g. "b1#2" when
	 * the counter reaches 2.
	 */
	@EntityDescription(description="Unique bundle instance id to which this purchased product belongs")
	public String bundleInstanceId;
	@EntityDescription(description="Price of 1 product")
	public Double price;
	@EntityDescription(description="Price of 1 product in coupons")
	public Integer coupons;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Discount applied if applicable")
	public Double discount;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Bundle price if applicable")
	public Double bundlePrice;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Bundle price in coupons if applicable")
	public Double bundleCoupons;
	@EntityDescription(description="Total price for products")
	public Double totalPrice;
	@EntityDescription(description="Total price for products in coupons")
	public Double totalCoupons;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Must exist true if Product/DeliveryOptions/NeedsShipping is set")
	public DeliveryAddress deliveryAddress;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Must exist true if Product/DeliveryOptions/NeedsWallet is set")
	public String cardId;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="E-mail to which this product is delivered")
	public String email;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Phone to which this product is delivered")
	public String phone;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="In case of product that can be claimed with an electronic voucher, e.g. QR code, this purchaseId is used")
	public String purchasedProductId;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Product/DeliveryOptions/NeedsPersonalisation must be set")
	public boolean requiresPersonalisation;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Product/DeliveryOptions/NeedsPersonalisation must be set")
	public boolean isPersonalised;
	@EntitySubType(subtype="nullable=true")
	@EntityDescription(description="Product/DeliveryOptions/NeedsPersonalisation must be set")
	public Date personalisedAt;

	/**
	 * Copies fields one by one into a new object. reservationId, coupons, bundleCoupons,
	 * totalCoupons and requiresPersonalisation are not copied and keep the new object's defaults.
	 * selectedOptions, deliveryAddress and personalisedAt are shared with the original rather than
	 * duplicated.
	 */
	@Override
	public PurchasedProducts clone() {
		PurchasedProducts c = new PurchasedProducts();
		c.price = this.price;
		c.productId = this.productId;
		c.sku = this.sku;
		c.optionSummary = this.optionSummary;
		c.fullOptionSummary = this.fullOptionSummary;
		c.selectedOptions = this.selectedOptions;
		c.productGroupId = this.productGroupId;
		c.productBundleId = this.productBundleId;
		c.bundleInstanceId = this.bundleInstanceId;
		c.totalPrice = this.totalPrice;
		c.bundlePrice = this.bundlePrice;
		c.discount = discount;
		c.count = this.count;
		c.deliveryAddress = deliveryAddress;
		c.purchasedProductId = purchasedProductId;
		c.isPersonalised = isPersonalised;
		c.personalisedAt = personalisedAt;
		c.cardId = cardId;
		c.phone = phone;
		c.email = email;
		return c;
	}

}
