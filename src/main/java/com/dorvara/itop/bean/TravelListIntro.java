/*
 * Serializable itinerary, passed to HomeTravelDetailActivity as the extra trave, which shows its
 * name, detailTime, money and picture.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 * 艺人行程
 */
public class TravelListIntro implements Serializable {
	private String tid;
	private String name;
	private String type;
	private String time;
	private String detailTime;
	private String picture;
	/**
	 * An int that defaults to 0; the detail screen shows any value below 1 as not started instead
	 * of a cost.
	 */
	private int money;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
