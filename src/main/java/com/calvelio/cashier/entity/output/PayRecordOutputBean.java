/*
 * Wraps a single string, set by the constructor and replaceable through its setter.
 */
package com.calvelio.cashier.entity.output;

public class PayRecordOutputBean {
	
	private String sunmi_sn;

	public PayRecordOutputBean(String sunmi_sn) {
		this.sunmi_sn = sunmi_sn;
	}

	public String getSunmi_sn() {
		return sunmi_sn;
	}

	public void setSunmi_sn(String sunmi_sn) {
		this.sunmi_sn = sunmi_sn;
	}


}
