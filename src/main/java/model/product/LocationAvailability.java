/*
 * Entity holding one location id; bundles keep a list of these.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.JavaEntity;

public class LocationAvailability extends JavaEntity {

	public String locationId;
	
}
