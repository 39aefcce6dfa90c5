/*
 * Carries the parameters of a paged comment request for one business item, together with the total
 * count.
 */
package com.dorvara.itop.bean;

/**
 * 评论结果参数
 * 
 * 
 */
public class ExCommentPara{
	private String busi_type;
	private String busi_id;
	/**
	 * Defaults give sorting by "time", the first page and 10 comments per page, so a caller only
	 * has to set busi_type and busi_id.
	 */
	private String order_by = "time";
	/**
	 * page_index is one-based: 1 is the first page.
	 */
	private int page_index = 1;
	private int page_size = 10;
	/**
	 * count_total stays 0 until it is set.
	 */
	private int count_total;
	
	public String getBusi_type() {
		return busi_type;
	}
	public void setBusi_type(String busi_type) {
		this.busi_type = busi_type;
	}
	public String getBusi_id() {
		return busi_id;
	}
	public void setBusi_id(String busi_id) {
		this.busi_id = busi_id;
	}
	public String getOrder_by() {
		return order_by;
	}
	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}
	public int getPage_index() {
		return page_index;
	}
	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}
	public int getPage_size() {
		return page_size;
	}
	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
	public int getCount_total() {
		return count_total;
	}
	public void setCount_total(int count_total) {
		this.count_total = count_total;
	}
}
