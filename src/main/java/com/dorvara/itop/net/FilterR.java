/*
 * Pulls the "error" text out of a JSON response and gives null when it is missing or empty.
 */
package com.dorvara.itop.net;

import com.dorvara.itop.util.StringUtils;

import org.json.JSONObject;

/**
 * 
 * 错误数据过滤
 * 
 */
public class FilterR {
	public String filteErrorData(JSONObject jsonObject) {
		String errormsg = null;
		try {
			errormsg = jsonObject.optString("error");
			if (StringUtils.isEmpty(errormsg))
				errormsg = null;
		} catch (Exception e) {
			e.printStackTrace();
			errormsg = e.toString();
		}
		return errormsg;
	}

}
