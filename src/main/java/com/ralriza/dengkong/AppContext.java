/*
 * Keeps app-wide Bluetooth state for the screens. onCreate sets the support flag to "no" when the
 * device has no default adapter. It also holds the discovered device list and a name-to-MAC map,
 * which resetDeviceList empties together, plus a stop-scan time that starts at 0.
 */
package com.ralriza.dengkong;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.ralriza.dengkong.bean.LanYaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppContext extends Application {

	private String isSupportBle="yes";	//是否支持蓝牙
	
	private ArrayList<LanYaInfo> devicelist=new ArrayList<LanYaInfo>();
	private Map<String,String> macMap=new HashMap<String,String>();	//设备名与mac地址
	private Long stopScanTime=0L;

	@Override
	public void onCreate() {
		super.onCreate();
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			isSupportBle = "no";
		}
	}

	public Long getStopScanTime() {
		return stopScanTime;
	}
	public void setStopScanTime(Long stopScanTime) {
		this.stopScanTime = stopScanTime;
	}
	public String getIsSupportBle() {
		return isSupportBle;
	}
	public void setIsSupportBle(String isSupportBle) {
		this.isSupportBle = isSupportBle;
	}
	public ArrayList<LanYaInfo> getDevicelist() {
		return devicelist;
	}
	public void addDevice(LanYaInfo lanyainfo) {
		devicelist.add(lanyainfo);
	}
	//重置devicelist
	public void resetDeviceList(){
		// Builds new list and map objects rather than clearing the old ones, so a reference taken
		// earlier from getDevicelist or getMacMap keeps its old contents.
		devicelist = new ArrayList<LanYaInfo>();
		macMap=new HashMap<String,String>();
	}
	public Map<String, String> getMacMap() {
		return macMap;
	}
	public void setMacMap(Map<String, String> macMap) {
		this.macMap = macMap;
	}
	

	
}
