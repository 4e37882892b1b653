/*
 * Base helper for Volley requests: subclasses queue and cancel requests through RequestManager
 * under a tag, and errorListener turns a failed request into a coded sendMsg call, which here only
 * logs the message text.
 */
package com.ralriza.dengkong.util;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralriza.dengkong.volley.RequestManager;

public class HttpKitExt
{
	private static final String LOGTAG=HttpKitExt.class.getSimpleName();
	
	public void executeRequest(Request<?> request,Object tag){
		RequestManager.addRequest(request,tag);
		Log.i(LOGTAG, "http 执行");
	}
	
	public void cancelRequest(Object tag){
		RequestManager.cancelAll(tag);
		Log.i(LOGTAG, "http 执行取消");
	}
	
	/**
	 * Builds a new listener on each call; a TimeoutError maps to code 500 and any other
	 * VolleyError to 501, both flagged as errors with a null payload.
	 */
	public Response.ErrorListener errorListener(){
		
		return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error){
					
					if (error instanceof TimeoutError) {
						sendMsg(null, 500, "网络异常，请求超时", true);
					}else {
						sendMsg(null, 501, "网络连接失败，请检查网络设置", true);
					}
					
				}
			};
		
	}
	
	public void sendMsg(Object obj,int what,String mess, boolean isError){
		Log.i(LOGTAG, mess);
		
	}
	
}
