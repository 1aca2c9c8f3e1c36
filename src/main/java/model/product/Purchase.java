/*
 * Entity for one purchase from a seller: where and when it happened, payment and transaction
 * details, shipping, pre-order and claim state, totals and the purchased product lines. The seller
 * id is the entity key, and the main method prints this entity's generated definition.
 */
package model.product;

import com.dexels.navajo.document.Navajo;
import com.dexels.navajo.document.types.Binary;
import com.dexels.navajo.enterprise.entity.EntityDescription;
import com.dexels.navajo.enterprise.entity.EntityKey;
import com.dexels.navajo.enterprise.entity.EntitySubType;
import com.dexels.navajo.enterprise.entity.JavaEntity;

import java.util.Date;
import java.util.List;

public class Purchase extends JavaEntity {

	@EntitySubType(subtype = "nullable=false")
	@EntityDescription(description = "Unique key defining seller")
	@EntityKey(key="true")
	public String sellerId;
	public String locationId;
	/**
	 * Primitive long, so an unset event reads as 0.
	 */
	public long eventId;
	@EntitySubType(subtype = "nullable=true")
	public String transactionId;
	public String externalTransactionId;
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "In case of purchase that can be claimed with an electronic voucher, e.g. QR code, this purchaseId is used")
	public String purchaseId;
	/**
	 * Primitive boolean, so it reads false when not set; the same holds for preOrder and
	 * isClaimed.
	 */
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "Flag to determine whether this purchase needs shipping and hence a delivery address")
	public boolean needsShipping;
	@EntitySubType(subtype = "nullable=true")
	public Date shippedAt;
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "A tracking code in case this purchase is shipped")
	public String trackingCode;
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "Flag to determine whether this purchase is pre-ordered and claimed using a QR code (see purchaseId). Products MUST have SupportPreOrder flag set!")
	public boolean preOrder;
	@EntitySubType(subtype = "nullable=true")
	@EntityDescription(description = "Flag to determine whether this purchase was claimed or not (see scanToClaim)")
	public boolean isClaimed;
	@EntitySubType(subtype = "nullable=true")
	public Date claimedAt;
	@EntitySubType(subtype = "nullable=true")
	public Binary qRCode;
	/**
	 * Plain string that the subtype limits to the listed status values; nothing in this class
	 * checks it.
	 */
	@EntitySubType(subtype = "nullable=true,enum=PENDING;SUCCESS;NEEDS_PERSONALISATION;CANCELED;FAILED;EXPIRED;REFUND_PENDING;REFUND;REFUNDED")
	public String status;
	@EntityDescription(description = "Delivery address for this purchase")
	public DeliveryAddress deliveryAddress;
	public String paymentMethod;
	@EntitySubType(subtype = "nullable=true")
	public String cardId;
	public String deviceId;
	@EntityDescription(description = "Total price for this purchase")
	public Double amount;
	public Double netAmount;
	@EntityDescription(description = "Currency used for this purchase")
	public String currency;
	@EntityDescription(description = "Total discount for this purchase")
	@EntitySubType(subtype = "nullable=false")
	public Double discount;
	public Date createdOn;

	/**
	 * Each line carries its own count, options and bundle assignment.
	 */
	public List<PurchasedProducts> productOnList;
	public PaymentData paymentData; // data for Credit Card payments

	public String getSellerId() {
		return sellerId;
	}

	/**
	 * Returns the list itself, so changes made through it change this purchase.
	 */
	public List<PurchasedProducts> getProductOnList() {
		return productOnList;
	}
	
	/**
	 * Builds an empty Purchase, asks it for its entity definition through generateDefinition, and
	 * writes that document to standard error.
	 */
	public static void main(String[] args) {
		Purchase p = new Purchase();
		Navajo n = p.generateDefinition();
		n.write(System.err);
	}
}
