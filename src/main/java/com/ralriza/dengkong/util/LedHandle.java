package com.ralriza.dengkong.util;

import android.bluetooth.BluetoothDevice;

import com.ralriza.dengkong.AppContext;
import com.ralriza.dengkong.bean.LanYaInfo;

import java.util.ArrayList;

public class LedHandle {
   AppContext app;
   
	public LedHandle(AppContext app) {
		this.app=app;
	}
   
	/**
	 * A blank mac marks every device disconnected. Otherwise, only the device whose address
	 * matches becomes connected, bonded and on; every other device is set disconnected and
	 * off.
	 */
	public void refreshConnect(String mac){ 
		ArrayList<LanYaInfo> devicelist=app.getDevicelist();
		for (LanYaInfo lanYaInfo : devicelist) {
			if (StringKit.isBlank(mac)) {
				lanYaInfo.setState("0");
			}else {
				if (lanYaInfo.getAddress().equals(mac)) {
					
					lanYaInfo.setState("1");
					lanYaInfo.setBondState(BluetoothDevice.BOND_BONDED);
					lanYaInfo.setOnoff("1");
				}else {
					lanYaInfo.setState("0");
					lanYaInfo.setOnoff("0");
				}
			}
			
		}
	}
   
	
	public void refreshLedName(String mac,String new_name){
		ArrayList<LanYaInfo> devicelist=app.getDevicelist();
		for (LanYaInfo lanYaInfo : devicelist) {
			if (lanYaInfo.getAddress().equals(mac)) {
				lanYaInfo.setName(new_name);
			}
		}
	}
	
	/**
	 * A stored name wins. A blank one, including the "" returned when none was saved, falls back
	 * to default_name.
	 */
	public String getDeviceName(String led_mac,String default_name){
		return(StringKit.isBlank(Setting.loadName(led_mac))?default_name:Setting.loadName(led_mac));
		
	}
}
