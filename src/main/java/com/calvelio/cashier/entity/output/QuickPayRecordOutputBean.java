/*
 * Holds one page of payment records with the page's count and the day's total price, all exposed
 * through getters with no setters.
 */
package com.calvelio.cashier.entity.output;

import java.util.List;

/**
 * 今日收款记录分页：list、pageParams{count}、today_total_price。
 */
public class QuickPayRecordOutputBean {

	private List<Record> list;
	private PageParams pageParams;
	private String today_total_price;

	public List<Record> getList() {
		return list;
	}

	public PageParams getPageParams() {
		return pageParams;
	}

	public String getToday_total_price() {
		return today_total_price;
	}

	public static class PageParams {

		/**
		 * The count arrives as a string, so a caller needing a number must parse it first.
		 */
		private String count;

		public String getCount() {
			return count;
		}
	}

	/**
	 * Each record pairs a payer's name and job number with three amount strings and a creation
	 * time; no sums between the amounts are done here.
	 */
	public static class Record {

		private String user_name;
		private String job_number;
		private String price;           // 应收
		private String meal_allowance;  // 补贴
		private String receivable;      // 实收
		private String gmt_created;

		public String getUser_name() {
			return user_name;
		}

		public String getJob_number() {
			return job_number;
		}

		public String getPrice() {
			return price;
		}

		public String getMeal_allowance() {
			return meal_allowance;
		}

		public String getReceivable() {
			return receivable;
		}

		public String getGmt_created() {
			return gmt_created;
		}
	}
}
