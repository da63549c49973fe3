/*
 * Holds one page of dishes plus paging data. total_page arrives as a string, so the caller must
 * parse it before comparing page numbers.
 */
package com.calvelio.cashier.entity.output;

import com.calvelio.cashier.entity.db.DishBean;

import java.util.List;

/**
 * 菜品分页列表 {list, pageParams{total_page}}。
 */
public class DishListPutPutBean {

	private List<DishBean> list;
	private PageParams pageParams;

	public List<DishBean> getList() {
		return list;
	}

	public void setList(List<DishBean> list) {
		this.list = list;
	}

	public PageParams getPageParams() {
		return pageParams;
	}

	public void setPageParams(PageParams pageParams) {
		this.pageParams = pageParams;
	}

	/**
	 * PageParams is also used by MemberListPutPutBean, so a change to it affects both lists.
	 */
	public static class PageParams {

		private String total_page;

		public String getTotal_page() {
			return total_page;
		}

		public void setTotal_page(String total_page) {
			this.total_page = total_page;
		}
	}
}
