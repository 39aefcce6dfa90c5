/*
 * Serializable holder for one current award, so it can be passed as an intent extra. Every field,
 * including piao and endtime, is kept as a string.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 * 本期的奖项
 */
public class SingerListPrize implements Serializable {
	private String bid;
	private String jid;
	private String name;
	private String picture;
	/**
	 * Stored as text, so a caller must parse it before any arithmetic.
	 */
	private String piao;
	private String endtime;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPiao() {
		return piao;
	}

	public void setPiao(String piao) {
		this.piao = piao;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
