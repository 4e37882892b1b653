package com.ralriza.dengkong;

import java.util.UUID;

public class AppConfig {

	public static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805f9b34fb");
	public static final int SCAN_MAX_COUNT=1;
	
	/**
	 * Broadcast action that both main screens register for and send, as does BtScanReceiver.
	 * Senders and receivers match on this exact string, so a change here changes both ends.
	 */
	public static final String refreshDeviceUI ="com.meijia.RefreshDeviceUI";
	public static final String alarmOrderBR ="com.meijia.action_alarmOrderBR";
	
	public static final String BOUND_PWD="1234";
	
	public static final String APPNAME="meijia_led";
	
	//缓存路径
	public static final String LOG_PATH="/"+APPNAME+"/log/";
	/**
	 * Both paths start with "/" and are built from APPNAME, so renaming APPNAME moves the log and
	 * update folders.
	 */
	public static final String UPDATE_PATH="/"+APPNAME+"/update/";
	public static final String TO_EMAIL="email";
	public static final String TOPIC="mailTopic";
    public static final String BODY="mailBody";
    public static final String EMAIL="user@mail.example";
    public static final String EMAIL_TOPIC="蓝牙灯控";
    public static final String CRASHREPORT_URL="http://www.crashreport.example/sendEmail.asp";
    
    public static final String SHARED_PREFERENCE_NAME = "client_preferences";//用来快速的存取数据

}
