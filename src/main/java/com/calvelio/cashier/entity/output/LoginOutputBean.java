/*
 * Holds the restaurant login result. is_open_allowance is compared with "1" elsewhere to turn on
 * the subsidy column, so any other value means off.
 */
package com.calvelio.cashier.entity.output;

/**
 * 登录返回的餐厅信息，整体存入偏好 login_info。
 */
public class LoginOutputBean {

	private String restaurant_id;
	private String restaurant_name;
	private String restaurant_token;
	private String project_code;
	private String is_open_allowance;

	public String getRestaurant_id() {
		return restaurant_id;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public String getRestaurant_token() {
		return restaurant_token;
	}

	public String getProject_code() {
		return project_code;
	}

	public String getIs_open_allowance() {
		return is_open_allowance;
	}
}
