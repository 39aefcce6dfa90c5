/*
 * Serializable holder for one list period, so it can be passed as an intent extra; endtime stays
 * an unparsed string.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 * 榜单的一期
 */
public class SingerList implements Serializable {
	private String bid;
	private String name;
	private String endtime;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
