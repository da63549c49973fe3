/*
 * Carries a single user id string, exposed only through a getter.
 */
package com.calvelio.cashier.entity.output;

/**
 * 代购订单查询时服务器解析出的请求人。
 */
public class WriteOffQequestDataBean {

	private String user_id;

	public String getUser_id() {
		return user_id;
	}
}
