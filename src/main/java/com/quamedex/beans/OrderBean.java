/*
 * An order: its items, a payment profile, name, id, status and placement date. getTotalOrderAmount
 * sums the item amounts, parsing each string.
 */
package com.quamedex.beans;

import java.util.ArrayList;
import java.util.List;

public class OrderBean {

	List<OrderItemBean> items;
	PaymentProfileBean paymentBean;
	String orderName;
	String orderId;
	String orderStatus;
	String datePlaced;

	public OrderBean(List<OrderItemBean> items, PaymentProfileBean paymentBean, String orderName,
			String orderId, String orderStatus, String datePlaced) {
		this.items = items;
		this.paymentBean = paymentBean;
		this.orderName = orderName;
		this.orderId = orderId;
		this.orderStatus = orderStatus;
		this.datePlaced = datePlaced;
	}

	public OrderBean() {
		// A fresh, changeable list, so items can be added through getItems.
		this.items = new ArrayList<OrderItemBean>();
		// No payment profile until setPaymentBean is called.
		this.paymentBean = null;
		this.orderName = "";
		this.orderId = "";
		this.orderStatus = "";
		this.datePlaced = "";
	}

	public List<OrderItemBean> getItems() {
		return items;
	}

	public void setPaymentBean(PaymentProfileBean paymentBean) {
		this.paymentBean = paymentBean;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getDatePlaced() {
		return datePlaced;
	}

	public void setDatePlaced(String datePlaced) {
		this.datePlaced = datePlaced;
	}

	/**
	 * Unparseable or null amounts are skipped: "12.50", "abc" and "3" total 15.5, and an empty
	 * list gives 0. A null items list makes the loop throw. Double addition can carry float error,
	 * e.g. 0.1 plus 0.2 gives 0.30000000000000004.
	 */
	public double getTotalOrderAmount() {
		double total = 0;
		for (OrderItemBean item : items) {
			try {
				total += Double.parseDouble(item.getOrderAmount());
			} catch (Exception e) {
			}
		}
		return total;
	}
}
