/*
 * Plain holder for one past winner: the name field and the singer name.
 */
package com.dorvara.itop.bean;

/**
 * 往期奖项的获奖者
 */
public class SingerListPaiChild {
	private String name;
	private String singername;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSingername() {
		return singername;
	}

	public void setSingername(String singername) {
		this.singername = singername;
	}
}
