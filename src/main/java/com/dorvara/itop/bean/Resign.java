/*
 * Holds one daily sign-in entry as a single day string.
 */
package com.dorvara.itop.bean;

/**
 * 每日签到
 *
 */
public class Resign {
	private String daystr;

	public String getDaystr() {
		return daystr;
	}

	public void setDaystr(String daystr) {
		this.daystr = daystr;
	}
}
