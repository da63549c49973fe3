/*
 * Holds one page of members, reusing the dish list's PageParams for total_page.
 */
package com.calvelio.cashier.entity.output;

import com.calvelio.cashier.entity.db.UserBean;

import java.util.List;

/**
 * 会员分页列表 {list, pageParams{total_page}}。
 */
public class MemberListPutPutBean {

	private List<UserBean> list;
	private DishListPutPutBean.PageParams pageParams;

	public List<UserBean> getList() {
		return list;
	}

	public DishListPutPutBean.PageParams getPageParams() {
		return pageParams;
	}
}
