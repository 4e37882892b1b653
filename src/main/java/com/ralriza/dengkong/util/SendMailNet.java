/*
 * Posts an email through Volley: sendEmail builds a form POST to a fixed endpoint carrying the
 * topic, the body and a fixed recipient, then queues it with the class name as tag. Responses are
 * logged, and failures go to the inherited errorListener.
 */
package com.ralriza.dengkong.util;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ralriza.dengkong.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class SendMailNet extends HttpKitExt
{	
	private final static String tag=SendMailNet.class.getSimpleName();
	
	/* 
	*  发送邮件
	 */

    public void sendEmail(String topic,String emailBody) throws Exception
    {
    	try {
    		
    		StringRequest request = new StringRequest(Request.Method.POST, "http://mail.example/sendEmail.asp", responseListener(),errorListener()) {
				@Override
    			protected Map<String, String> getParams() {
    				Map<String, String> apiParams = new HashMap<String, String>();
    	            apiParams.put(AppConfig.TOPIC, topic);
    	            apiParams.put(AppConfig.BODY, emailBody);
    	            apiParams.put(AppConfig.TO_EMAIL, "recipient@mail.example");
    				return apiParams;
    			}
    		};
    		
    		executeRequest(request, tag);
			
		} catch (Exception e) {
			// If building or queueing throws, requests already queued under this tag are cancelled
			// before the exception is rethrown.
			cancelRequest(tag);
			throw e;
		}
    	
    	

    }
   


	private Response.Listener<String> responseListener() {
		return new Response.Listener<String>() {
			@Override  
			public void onResponse(String baseResponse) {
				Log.i(tag, baseResponse);
			}
		};
	}

    
}
