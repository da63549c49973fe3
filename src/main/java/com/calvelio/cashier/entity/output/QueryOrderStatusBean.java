/*
 * Carries one integer order status, read only through getStatus.
 */
package com.calvelio.cashier.entity.output;

/**
 * 订单支付状态，1 为待支付。
 */
public class QueryOrderStatusBean {

	private int status;

	public int getStatus() {
		return status;
	}
}
