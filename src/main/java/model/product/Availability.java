/*
 * Entity holding a date range: a start date and an end date.
 */
package model.product;

import com.dexels.navajo.enterprise.entity.JavaEntity;

import java.util.Date;

public class Availability extends JavaEntity {
	public Date fromDate;
	public Date toDate;
}
