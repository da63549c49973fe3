/*
 * Pairs one request-data object with a list of agent-order objects, each reached through its
 * getter and setter.
 */
package com.calvelio.cashier.entity.output;

import java.util.List;

public class WriteOffListOutputBean {

	private WriteOffQequestDataBean request_data;
	private List<WriteOffAgentOrderListbean> agent_order_list;

	public WriteOffQequestDataBean getRequest_data() {
		return request_data;
	}

	public void setRequest_data(WriteOffQequestDataBean request_data) {
		this.request_data = request_data;
	}

	public List<WriteOffAgentOrderListbean> getAgent_order_list() {
		return agent_order_list;
	}

	/**
	 * Stores the given list reference as is, so later changes made through that reference show
	 * here.
	 */
	public void setAgent_order_list(List<WriteOffAgentOrderListbean> agent_order_list) {
		this.agent_order_list = agent_order_list;
	}
	
	
	

}
