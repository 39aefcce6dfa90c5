/*
 * Carries the parameters of a share of one business item: the platform, the text, an image URL and
 * a link URL.
 */
package com.dorvara.itop.bean;

/**
 * 分享
 *
 */
public class ExSharePara {
	private String busi_id;
	/**
	 * The four share fields start as empty strings rather than null, so reading one before its
	 * setter is called gives "". Only busi_id stays null until it is set.
	 */
	private String share_platform = "";
	private String share_text = "";
	private String share_image_url = "";
	private String share_url = "";
	
	public String getBusi_id() {
		return busi_id;
	}
	public void setBusi_id(String busi_id) {
		this.busi_id = busi_id;
	}
	public String getShare_platform() {
		return share_platform;
	}
	public void setShare_platform(String share_platform) {
		this.share_platform = share_platform;
	}
	public String getShare_text() {
		return share_text;
	}
	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}
	public String getShare_image_url() {
		return share_image_url;
	}
	public void setShare_image_url(String share_image_url) {
		this.share_image_url = share_image_url;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
}
