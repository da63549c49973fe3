/*
 * Holds two integer configuration flags, each reached only through its getter and setter; both
 * read 0 until a setter runs.
 */
package com.calvelio.cashier.entity.output;

public class ConfigOutputBean {
	
	private int is_open_order_agent;   //  是否开始零售代购
	
	private int is_mall_mode;   // 是否是百货模式

	public int getIs_open_order_agent() {
		return is_open_order_agent;
	}

	public void setIs_open_order_agent(int is_open_order_agent) {
		this.is_open_order_agent = is_open_order_agent;
	}

	public int getIs_mall_mode() {
		return is_mall_mode;
	}

	public void setIs_mall_mode(int is_mall_mode) {
		this.is_mall_mode = is_mall_mode;
	}
	
	
	

}
