/*
 * Tracks classic Bluetooth discovery and adapter events. Each newly found MAC is recorded once in
 * AppContext's map and device list, with a saved name preferred over the device's own. Every found
 * device and discovery finish sends a refresh broadcast, with "yes" or "no", for the UI. The start
 * of discovery sets a deadline 15 s ahead, which AlarmReceiver checks. When Bluetooth turns on,
 * discovery is restarted.
 */
package com.ralriza.dengkong.receive;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralriza.dengkong.AppConfig;
import com.ralriza.dengkong.AppContext;
import com.ralriza.dengkong.bean.LanYaInfo;
import com.ralriza.dengkong.util.LedHandle;
import com.ralriza.dengkong.util.Setting;

/****
 * Broadcases的子类Receives用于接收扫描过程中BT的状态
 */
public class BtScanReceiver extends BroadcastReceiver {

	private final static String LOGTAG = BtScanReceiver.class.getSimpleName(); // log
																			    // tag

	@Override
	public void onReceive(Context context, Intent intent) {
		AppContext app=((AppContext)context.getApplicationContext());
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		String action = intent.getAction();
		// 找到设备
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			
			Log.d(LOGTAG, "扫描到设备,更新设备列表ui");
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 找到设备
			// The MAC map prevents duplicates: repeat sightings skip the add but still trigger a
			// refresh.
			if(!app.getMacMap().containsKey(device.getAddress())){
				 Setting.initSetting(context);
				  LedHandle lh=new LedHandle(app);
			    	// A saved name wins. Otherwise BluetoothDevice.getName is used, which can be null.
				    String new_name=lh.getDeviceName(device.getAddress(), device.getName());
			    	app.getMacMap().put(device.getAddress(), new_name);
				    			// The last argument is passed as an empty string.
				    			app.addDevice(new LanYaInfo(device.getAddress(), new_name,device.getBondState(), device,""));
			}
			
			sendRefreshMsg(context,"yes");		
		} else if (


		/**
		 * 蓝牙适配器结束搜索
		 */
		BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			// "no" signals that discovery has ended, as against "yes" for each sighting.
			Log.d(LOGTAG, "扫描完成,集合设备数量="+app.getDevicelist().size());
			sendRefreshMsg(context,"no");
		}else if(
				

		     BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			Log.d(LOGTAG, "扫描开始");
			// For example, discovery starting at 1,000,000 ms sets the stop time to 1,015,000 ms.
			app.setStopScanTime(System.currentTimeMillis() + 15 * 1000);
		}else if(
				

		     BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// A missing extra yields -1, which matches no case and is ignored.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch (state) {
			case BluetoothAdapter.STATE_TURNING_ON:
				Log.d(LOGTAG, "正在打开蓝牙 ");
				break;
			case BluetoothAdapter.STATE_ON:
				Log.d(LOGTAG, "蓝牙被打开，发送扫描请求 ");
				// A discovery already running is cancelled first, so startDiscovery begins a fresh
				// scan.
				if(mBluetoothAdapter.isDiscovering())
				mBluetoothAdapter.cancelDiscovery();
				mBluetoothAdapter.startDiscovery(); // 扫描周围设备
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				Log.d(LOGTAG, "正在关闭蓝牙 ");
				break;
			case BluetoothAdapter.STATE_OFF:
				Log.d(LOGTAG, "蓝牙被关闭 ");
				break;
			}
		} else if(
				/**
				 * 蓝牙配对或者配对取消的广播
				 */

			     BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// These bond-state branches only log.
			switch (device.getBondState()) {
			case BluetoothDevice.BOND_BONDING:
				Log.d(LOGTAG, "正在配对......");
				break;
			case BluetoothDevice.BOND_BONDED:
				Log.d(LOGTAG, "完成配对");
				break;
			case BluetoothDevice.BOND_NONE:
				Log.d(LOGTAG, "取消配对");
			default:
				break;
			}
		}
	}
	 /**
	  * Carries the flag on AppConfig.refreshDeviceUI for RefreshDeviceUIReceiver to pass to its
	  * handler.
	  */
	 private void sendRefreshMsg(Context context,String isRefresh) {
			Intent intent = new Intent(
					AppConfig.refreshDeviceUI);
			intent.putExtra("isRefresh", isRefresh);
			context.sendBroadcast(intent);
	 }
}
