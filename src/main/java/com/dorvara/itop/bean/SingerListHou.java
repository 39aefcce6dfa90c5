/*
 * Serializable holder for one candidate, so it can be passed as an intent extra. Every field is a
 * String, including piao.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 * 奖项的候选人
 */
public class SingerListHou implements Serializable {
	private String cid;
	private String name;
	private String name1;
	private String name2;
	private String imgurl;
	/**
	 * Stored as text, so a caller must parse it before any arithmetic.
	 */
	private String piao;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPiao() {
		return piao;
	}

	public void setPiao(String piao) {
		this.piao = piao;
	}
}
