/*
 * Carries the parameters of a collection request: business type, business id and action. action
 * starts as "add", so callers set it only when they need some other action.
 */
package com.dorvara.itop.bean;

/**
 * 收藏接口的参数对象
 * 
 * 
 */
public class ExCollectionPara{
	private String busi_type;
	private String busi_id;
	private String action = "add";
	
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
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
