/*
 * Holds two int values and two strings, one named for an app URL and one for an update
 * description. The accessors do no checks, so unset ints read 0 and unset strings null.
 */
package com.calvelio.cashier.entity.output;

public class VerisonOutputBean {

	private int update_code;
	private int app_inside_version;
	private String app_url;
	private String update_desc;

	public int getUpdate_code() {
		return update_code;
	}

	public void setUpdate_code(int update_code) {
		this.update_code = update_code;
	}

	public int getApp_inside_version() {
		return app_inside_version;
	}

	public void setApp_inside_version(int app_inside_version) {
		this.app_inside_version = app_inside_version;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getUpdate_desc() {
		return update_desc;
	}

	public void setUpdate_desc(String update_desc) {
		this.update_desc = update_desc;
	}
}
