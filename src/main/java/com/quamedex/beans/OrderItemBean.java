/*
 * An order line: a name and an amount string, which OrderBean parses to total and the order item
 * adapter shows as is.
 */
package com.quamedex.beans;

public class OrderItemBean {

	String orderName;
	String orderAmount;

	public OrderItemBean(String orderName, String orderAmount) {
		this.orderName = orderName;
		this.orderAmount = orderAmount;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderAmount() {
		return orderAmount;
	}
}
