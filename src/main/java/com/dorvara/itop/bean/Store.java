/*
 * Serializable store item, passed to StoreDetailActivity as the extra store. gid is sent with the
 * exchange request, picture is loaded on the detail screen and money is shown as the price in
 * Hulu币.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 * 商城商品
 */
public class Store implements Serializable {
	private String gid;
	private String name;
	private String descr;
	private String thumb;
	private String picture;
	private int money;
	/**
	 * Stock left; StoreDetailActivity overwrites it with the count from a successful exchange
	 * reply and shows it again.
	 */
	private int count;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
