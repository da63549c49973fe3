/*
 * Groups one user's id and name with a list of order lines; each OrderList line holds a food name,
 * a count and a creation time, all kept as strings.
 */
package com.calvelio.cashier.entity.output;

import java.util.List;

/**
 * 一位被代购人及其待取的菜品。
 */
public class WriteOffAgentOrderListbean {

	private String user_id;
	private String user_name;
	private List<OrderList> order_list;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public List<OrderList> getOrder_list() {
		return order_list;
	}

	public static class OrderList {

		private String food_name;
		/**
		 * The count is a string, not a number.
		 */
		private String food_count;
		private String gmt_created;

		public String getFood_name() {
			return food_name;
		}

		public String getFood_count() {
			return food_count;
		}

		public String getGmt_created() {
			return gmt_created;
		}
	}
}
