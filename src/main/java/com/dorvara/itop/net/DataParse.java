/*
 * Keeps one lazily created shared DataParse, built from whichever Context reaches instance first,
 * and it holds a FilterR.
 */
package com.dorvara.itop.net;

import android.content.Context;

/**
 * 
 * 数据加载解析
 * 
 */
public class DataParse extends JsonPacket {

	private static DataParse dataParse;
	FilterR filterR = new FilterR();

	public DataParse(Context context) {
		super(context);
	}

	public static DataParse instance(Context context){
		if(dataParse==null){
			dataParse=new DataParse(context);
		}
		return dataParse;
	}
}
