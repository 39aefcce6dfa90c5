/*
 * Plain mutable holder for one entry of the coin record. hulu is an int that defaults to 0, while
 * time is kept as an unparsed string.
 */
package com.dorvara.itop.bean;

/**
 * Hulu币明细(累计与兑换)
 */
public class Exchange {
	private int _id;
	private String user_id;
	private String name;
	private String time;
	private int hulu;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getHulu() {
		return hulu;
	}

	public void setHulu(int hulu) {
		this.hulu = hulu;
	}
}
