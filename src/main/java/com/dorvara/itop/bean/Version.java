/*
 * Describes a released app version with its release time, path, release notes and build number.
 */
package com.dorvara.itop.bean;

/**
 * 版本信息
 */
public class Version {
	private String release_time;
	private String path;
	private String release_note;
	/**
	 * build_number is the only numeric field, and it reads 0 until it is set. The other fields are
	 * kept as plain strings with no parsing.
	 */
	private int build_number;
	public int getBuild_number() {
		return build_number;
	}
	public void setBuild_number(int build_number) {
		this.build_number = build_number;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getRelease_note() {
		return release_note;
	}
	public void setRelease_note(String release_note) {
		this.release_note = release_note;
	}
	public String getRelease_time() {
		return release_time;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	
}
