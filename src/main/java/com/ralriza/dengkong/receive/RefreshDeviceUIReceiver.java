/*
 * Relays each refresh broadcast's "isRefresh" string to the Handler given at construction, wrapped
 * in a Message bundle under the same key. The handler can then update the device list on its own
 * thread.
 */
package com.ralriza.dengkong.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RefreshDeviceUIReceiver extends BroadcastReceiver {
	Handler uiHandle=null;
	public  RefreshDeviceUIReceiver(Handler uiHandle){
		this.uiHandle=uiHandle;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		 String isRefresh = intent.getStringExtra("isRefresh");
		 sendMsg(isRefresh);
	}

	private void sendMsg(String isRefresh){
		Message msg=new Message();
		Bundle b = new Bundle();// 存放数据
	    b.putString("isRefresh", isRefresh);
	    msg.setData(b);
		// A missing extra is passed on as null in the bundle.
		uiHandle.sendMessage(msg);
	}

}
