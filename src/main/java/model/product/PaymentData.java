/*
 * Entity with the card and payment-provider details that a Purchase keeps in its paymentData
 * field.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.JavaEntity;

/**
 *	Card details for creditcard type purchases
 */
public class PaymentData extends JavaEntity {

	public String cardType;
	public String expirationDate;
	public String cardSummary;
	public String cardHolderName;
	public String terminalId;
	public String pSPReference;
	
}
