/*
 * Holds a payment result as three nested parts: the payer, the amounts and, for visitors, an
 * order. Every nested class also implements Serializable, because serialising the outer object
 * serialises them too and would otherwise throw NotSerializableException.
 */
package com.calvelio.cashier.entity.output;

import java.io.Serializable;

/**
 * 支付结果：付款人 user、金额 data，访客订单另有 order。
 */
public class PaySuccessOutputBean implements Serializable {

	/**
	 * is_visitor is an int flag; order is the part meant for visitor payments.
	 */
	private int is_visitor;
	private User user;
	private Data data;
	private Order order;

	public int getIs_visitor() {
		return is_visitor;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public Order getOrder() {
		return order;
	}

	public static class User implements Serializable {

		private String user_name;
		private String job_number;
		private String avatar;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getJob_number() {
			return job_number;
		}

		public void setJob_number(String job_number) {
			this.job_number = job_number;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}

	public static class Data implements Serializable {

		private String price;           // 应收
		private String receivable;      // 实收
		private String meal_allowance;  // 补贴
		/**
		 * gmt_created is the creation time as text, kept in whatever format it was given.
		 */
		private String gmt_created;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getReceivable() {
			return receivable;
		}

		public void setReceivable(String receivable) {
			this.receivable = receivable;
		}

		public String getMeal_allowance() {
			return meal_allowance;
		}

		public void setMeal_allowance(String meal_allowance) {
			this.meal_allowance = meal_allowance;
		}

		public String getGmt_created() {
			return gmt_created;
		}

		public void setGmt_created(String gmt_created) {
			this.gmt_created = gmt_created;
		}
	}

	public static class Order implements Serializable {

		/**
		 * Order has only getters, so its status and number are set only when the object is filled
		 * from outside, not through this class.
		 */
		private int status;
		private String order_no;

		public int getStatus() {
			return status;
		}

		public String getOrder_no() {
			return order_no;
		}
	}
}
