/*
 * Holds the details of one video: its name, share key, play URL and description, plus counts of
 * flowers, eggs and likes and discounted flower and egg counts. It implements Serializable so the
 * whole object can go through Java serialization. The class is plain getters and setters with no
 * checks, so any value given to a setter is stored as it is.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 *视频详情对象
 *
 */
public class VideoInfo implements Serializable{
	private String filename;//影片名称
	private String ska;//分享的key
	private String playurl;//播放url
	private String descr;//影片描述
	/**
	 * auth is written as 0 explicitly, which is the same value an unset int field takes.
	 */
	private int auth = 0;
	private int yh_flowers;//优惠后的鲜花数
	private int yh_eggs;//优惠后的鸡蛋数
	private int flower;//鲜花数
	private int egg;//鸡蛋数
	private int likes;//喜欢，点赞或是鄙视的总数
	private int haslike;//当前用户是否赞的标识
	/**
	 * money has no default of its own and reads 0 until it is set.
	 */
	private int money;
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getAuth() {
		return auth;
	}
	public void setAuth(int auth) {
		this.auth = auth;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getSka() {
		return ska;
	}
	public void setSka(String ska) {
		this.ska = ska;
	}
	public String getPlayurl() {
		return playurl;
	}
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}
	public int getYh_flowers() {
		return yh_flowers;
	}
	public void setYh_flowers(int yh_flowers) {
		this.yh_flowers = yh_flowers;
	}
	public int getYh_eggs() {
		return yh_eggs;
	}
	public void setYh_eggs(int yh_eggs) {
		this.yh_eggs = yh_eggs;
	}
	public int getHaslike() {
		return haslike;
	}
	public void setHaslike(int haslike) {
		this.haslike = haslike;
	}
	public int getLikes() {
		return likes;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public int getEgg() {
		return egg;
	}
	public void setEgg(int egg) {
		this.egg = egg;
	}
	public int getFlower() {
		return flower;
	}
	public void setFlower(int flower) {
		this.flower = flower;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
}
