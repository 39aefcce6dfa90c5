/*
 * Holder for one past award, with its winners in data as a list of SingerListPaiChild.
 */
package com.dorvara.itop.bean;

import java.util.List;

/**
 * 往期的一个奖项
 */
public class SingerListPai {
	private String name;
	private String picture;
	private List<SingerListPaiChild> data;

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

	/**
	 * Returns the list itself, not a copy, so a caller's changes to it change this object; it is
	 * null until set.
	 */
	public List<SingerListPaiChild> getData() {
		return data;
	}

	public void setData(List<SingerListPaiChild> data) {
		this.data = data;
	}
}
