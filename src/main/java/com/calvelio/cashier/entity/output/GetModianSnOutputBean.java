/*
 * Holds the serial number of the face device bound to this cashier.
 */
package com.calvelio.cashier.entity.output;

/**
 * 收银机绑定的魔点设备编号。
 */
public class GetModianSnOutputBean {

	private String sn;

	public String getSn() {
		return sn;
	}
}
