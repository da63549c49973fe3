/*
 * Holds the result of a scanned code as a type string plus a nested Parse object with the ticket
 * fields, all read through getters.
 */
package com.calvelio.cashier.entity.output;

/**
 * 扫码类型；visitor 时 parse 为访客餐票内容。
 */
public class QrcodeTypeOutPutBean {

	private String type;
	private Parse parse;

	public String getType() {
		return type;
	}

	public Parse getParse() {
		return parse;
	}

	public static class Parse {

		private String object;               // 就餐对象
		private String money;
		private String effective_time;
		private String classification_name;  // 餐别
		private String ticket_id;
		private String userTime;             // 本地记录的使用时间

		public String getObject() {
			return object;
		}

		public String getMoney() {
			return money;
		}

		public String getEffective_time() {
			return effective_time;
		}

		public String getClassification_name() {
			return classification_name;
		}

		public String getTicket_id() {
			return ticket_id;
		}

		public String getUserTime() {
			return userTime;
		}

		/**
		 * userTime is the only field with a setter, so it is the one value code can change after
		 * the object is filled.
		 */
		public void setUserTime(String userTime) {
			this.userTime = userTime;
		}
	}
}
