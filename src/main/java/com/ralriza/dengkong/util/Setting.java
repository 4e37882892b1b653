/*
 * Keeps per-device names in the default SharedPreferences, keyed by MAC; initSetting must run
 * first, since saveName and loadName use the static settings field it sets.
 */
package com.ralriza.dengkong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 设置类--保存一些基本的设置
 *
 */
public class Setting
{
	static SharedPreferences settings = null;
	private static Context mContext = null;
	
	
	public static void initSetting(Context mcontext){
		mContext=mcontext;
		settings = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public static void saveName(String led_mac,String name){
		settings.edit().putString(led_mac, name).commit();
	}
	
	public static String loadName(String led_mac){
		// A MAC with no saved name yields an empty string.
		return(settings.getString(led_mac, ""));	
	}
	
	
}
