package com.ralriza.dengkong.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 一个搜索到的蓝牙灯控设备。state "1" 为已连接，"0" 为未连接；onoff "1" 为开灯。
 */
public class LanYaInfo {

	private String address;
	private String name;
	private int bondState;
	private String onoff;
	private String state = "0";

	public LanYaInfo(String address, String name, int bondState,
			BluetoothDevice device, String onoff) {
		this.address = address;
		this.name = name;
		this.bondState = bondState;
		this.onoff = onoff;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBondState() {
		return bondState;
	}

	public void setBondState(int bondState) {
		this.bondState = bondState;
	}

	public String getOnoff() {
		return onoff;
	}

	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
