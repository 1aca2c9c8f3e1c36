/*
 * Entity with a recipient's name, contact details and postal address fields, attached to a
 * purchase or to a purchased product.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.JavaEntity;

public class DeliveryAddress extends JavaEntity {
	public String name;
	public String email;
	public String phoneNumberPrefix;
	public String phoneNumber;
	public String streetName;
	public String houseNumber;
	public String zipCode;
	public String city;
	public String county;
	public String country;
}
