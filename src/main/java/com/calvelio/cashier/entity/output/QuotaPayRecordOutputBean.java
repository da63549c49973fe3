/*
 * Holds a payer's name, job number and creation time as plain strings, each with a getter and a
 * setter, so code can build or change the object directly.
 */
package com.calvelio.cashier.entity.output;

/**
 * 定额收银最近的付款人。
 */
public class QuotaPayRecordOutputBean {

	private String user_name;
	private String job_number;
	private String gmt_created;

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

	public String getGmt_created() {
		return gmt_created;
	}

	public void setGmt_created(String gmt_created) {
		this.gmt_created = gmt_created;
	}
}
