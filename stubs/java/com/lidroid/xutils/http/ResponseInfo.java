package com.lidroid.xutils.http;

/** Stand-in for xUtils' ResponseInfo: the body of an answered request. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
