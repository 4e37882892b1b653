/*
 * Runs a self-repeating alarm that enforces the 15-second scan limit. Each "scan_time" broadcast
 * schedules the next one about 100 ms later. It then checks the stop time that BtScanReceiver
 * stores in AppContext when discovery starts.
 */
package com.ralriza.dengkong.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ralriza.dengkong.AppContext;

public class AlarmReceiver extends BroadcastReceiver {
	AppContext app;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("scan_time")){// 收到闹钟发送的广播
			scheduleAlarms(context);
			doWork(context);   
		}
	}
  // 设置闹钟广播
  static void scheduleAlarms(Context ctxt) {  
	    AlarmManager mgr=(AlarmManager)ctxt.getSystemService(Context.ALARM_SERVICE);
	 
	    Intent i=new Intent(ctxt, AlarmReceiver.class);
	    i.setAction("scan_time");
	    // The same intent and request code 0 yield the same PendingIntent, so cancel clears the
	    // earlier alarm and only one stays pending.
	    PendingIntent pi=PendingIntent.getBroadcast(ctxt, 0, i, 0);
	 
	    mgr.cancel(pi);    	
	
	    // ELAPSED_REALTIME does not wake a sleeping device, so ticks may pause while it sleeps.
	    mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+100, pi); // 经过100毫秒后立即发送一次广播
	    
	  }
  /****
   * 超时设备进行超时停止扫描
   * 
   */
 private void doWork(Context context){
	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	 app=((AppContext)context.getApplicationContext());
	  // 判定循环启动的2个扫描在现在即将启动的时刻(扫描开始+15秒所在的时刻)
     if((System.currentTimeMillis())>=app.getStopScanTime()){
     	// A stop time of 0 means no scan is being timed. For a scan started at t, the first tick
     	// at or after t+15000 cancels discovery and resets the time to 0.
     	if(app.getStopScanTime()>0){
     		if(mBluetoothAdapter.isDiscovering()) {
     			app.setStopScanTime(0L);
     			mBluetoothAdapter.cancelDiscovery();
			
     		}
		}

     	
     }
  	
  	
 }
}
