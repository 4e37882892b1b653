/*
 * Scans for nearby Bluetooth lamps, lists them, and lets the user connect to one and switch it by
 * sending single-letter commands. On create, when the app reports Bluetooth support, it loads
 * settings, registers a receiver for refresh broadcasts, starts a one-second repeating alarm and
 * starts discovery. The list mirrors app.getDevicelist(), copied in by MyHandler each time the
 * refresh receiver passes it a message. Connection events arrive from BluetoothChatService through
 * mHandler, which records the connected device, sends "A" once connected and broadcasts a refresh
 * when the link is lost. onDestroy stops the service, disables the adapter, cancels the alarm and
 * ends the process.
 */
package com.ralriza.dengkong.act;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralriza.dengkong.AppConfig;
import com.ralriza.dengkong.AppContext;
import com.ralriza.dengkong.R;
import com.ralriza.dengkong.adapter.DeviceAdapter;
import com.ralriza.dengkong.adapter.NameSetListener;
import com.ralriza.dengkong.bean.LanYaInfo;
import com.ralriza.dengkong.receive.AlarmReceiver;
import com.ralriza.dengkong.receive.RefreshDeviceUIReceiver;
import com.ralriza.dengkong.util.BluetoothChatService;
import com.ralriza.dengkong.util.LedHandle;
import com.ralriza.dengkong.util.Setting;
import com.ralriza.dengkong.view.CustomProgressDialog;
import com.ralriza.dengkong.view.niftydialog.Effectstype;
import com.ralriza.dengkong.view.niftydialog.NiftyDialogBuilder;
import com.ralriza.dengkong.volley.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity_bak extends ActionBarActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private static final String LOGTAG = MainActivity_bak.class.getSimpleName();

	AppContext app;
	NiftyDialogBuilder dialogBuilder;

	SwipeRefreshLayout swipeLayout;

	/**
	 * Backs the ListView; MyHandler replaces its contents wholesale from the app's list, and list
	 * click ids index into it.
	 */
	List<LanYaInfo> deviceList = new ArrayList<LanYaInfo>();
	DeviceAdapter deviceAdapter;

	ListView listView;

	AlarmManager alarmManager;

	PendingIntent pendingIntent;

	RefreshDeviceUIReceiver refreshDevice;
	
	Handler mRefreshHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mContext = this;

		// The handler must exist before the receiver, since the receiver is constructed around it.
		mRefreshHandler = new MyHandler(this);

		refreshDevice = new RefreshDeviceUIReceiver(mRefreshHandler);

		app = (AppContext) getApplicationContext();

		dialogBuilder = NiftyDialogBuilder.getInstance(this);

		// On the unsupported path mBluetoothAdapter stays null, so onRefresh shows the same dialog
		// and onDestroy skips unregistering the receiver it never registered.
		if ("no".equals(app.getIsSupportBle())) {
			dialogBuilder.withTitle("系统提示")
					.withMessage("该设备不支持蓝牙操作!").withTitleColor("#FFF000")
					.withEffect(Effectstype.SlideBottom).show();
		} else {

			Setting.initSetting(this);

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			initRefreshDeviceReceive();
			startAlarmManager();// 启动 扫描任务
			startProgressDialog("正在搜索附近蓝牙【大约耗时10秒】...");
			// When the adapter is off it is only enabled here; discovery is not started on this
			// path.
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			} else {
				doDiscover();
			}
		}
		// Runs on both branches, so the list and pull-to-refresh exist even without Bluetooth
		// support.
		initWidget();

		// 初始化请求管理
		RequestManager.init(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Created once and kept across restarts, so a connection survives onStop and onStart.
		if (mChatService == null) {
			mChatService = new BluetoothChatService(this, mHandler);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 销毁时关闭蓝牙并结束程序
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		if (mChatService != null)
			mChatService.stop();
		// The receiver and alarm are only set up when an adapter was obtained, so their teardown
		// sits inside this check.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
			mBluetoothAdapter.disable();
			unregisterReceiver(refreshDevice);
			cancelAlarmManager();
		}

		ActivityManager activityMgr = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		System.exit(0);
	}


	/**
	 * Clears the app's device list first so results from an earlier scan do not linger, and
	 * cancels a running scan so startDiscovery begins a fresh one.
	 */
	private void doDiscover() {
		app.resetDeviceList();

		// If we're already discovering, stop it
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		// Request discover from BluetoothAdapter
		mBluetoothAdapter.startDiscovery();
	}

	@Override
	public void onRefresh() {
		// The swipe spinner is cleared at once; the progress dialog shows the scan instead.
		swipeLayout.setRefreshing(false);
		// 下拉刷新搜索附近蓝牙
		if (mBluetoothAdapter != null) {
			// Scanning while connected first asks to disconnect; confirming stops the service and
			// waits 4000 ms before resetting the list and discovering.
			if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
				startProgressDialog("正在搜索附近蓝牙【大约耗时10秒】...");
				doDiscover();
			} else {
				dialogBuilder
						.withTitle("系统提示")
						.withMessage("你已连接设备，是否断开!")
						.withTitleColor("#FFF000")
						.withEffect(Effectstype.SlideBottom)
						.withButton1Text("确定")
						.withButton2Text("取消")
						.setButton1Click(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startProgressDialog("正在搜索附近蓝牙【大约耗时10秒】...");
								mChatService.stop();
								dialogBuilder.cancel();
								new Handler().postDelayed(new Runnable(){

									@Override
									public void run() {
										app.resetDeviceList();
										mBluetoothAdapter
												.startDiscovery();
									}
									
								}, 4000);
							}

						}).setButton2Click(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialogBuilder.cancel();
								
							}

						}).show();
			}
		} else {
			dialogBuilder.withTitle("系统提示").withMessage("该设备不支持蓝牙操作!")
					.withTitleColor("#FFF000")
					.withEffect(Effectstype.SlideBottom).show();
		}
		Log.d(LOGTAG, "下拉刷新搜索蓝牙设备");
	}

	public void initRefreshDeviceReceive() {
		IntentFilter filter = new IntentFilter(AppConfig.refreshDeviceUI);
		registerReceiver(refreshDevice, filter);
	}

	/**
	 * The message is set only when the dialog is created; stopProgressDialog nulls it, so the next
	 * call builds a dialog with the new text.
	 */
	private void startProgressDialog(String loadTxt) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(loadTxt);
		}

		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initWidget() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listView = (ListView) findViewById(R.id.listview);

		deviceAdapter = new DeviceAdapter(mContext, deviceList, nameSetListener);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id goes through a string to an int; a negative id falls back to row 0.
				int index = Integer.valueOf(id + "") >= 0 ? Integer.valueOf(id + "")
						: 0;
				// Guards against a click while the list is empty.
				if (deviceList.size() > 0) {
					itemClick(index);
				}
			}

		});
	}

	private void itemClick(int index){
		LanYaInfo d = deviceList.get(index);
		Log.d(LOGTAG, "连接--地址"+d.getAddress());
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(d.getAddress());

		// A bonded device whose state is "0" gets connected; otherwise the tap toggles it, e.g.
		// onoff "1" sends "a" and stores "0", anything else sends "A" and stores "1". Unbonded
		// devices always get a connect attempt.
		if (d.getBondState() == BluetoothDevice.BOND_BONDED) {
			if (d.getState().equals("0")) {
				startProgressDialog("正在连接蓝牙...");
				mChatService.connect(device);
			} else {
				if (d.getOnoff().equals("1")) {
					sendMessage_led("a");
					d.setOnoff("0");
				} else {
					sendMessage_led("A");
					d.setOnoff("1");
				}
			}
		} else {
			startProgressDialog("正在连接蓝牙...");
			mChatService.connect(device);
		}
	}
	
	// Name of the connected device
	private String mConnectedDeviceName = null;
	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	private void sendMessage_led(String message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothChatService to write
			byte[] send = message.getBytes();
			// After the write, an isRefresh "no" broadcast makes MyHandler redraw the list and
			// close the spinner and progress dialog; an empty message does neither.
			mChatService.write(send);

			Intent i = new Intent(AppConfig.refreshDeviceUI);
			i.putExtra("isRefresh", "no");
			mContext.sendBroadcast(i);
		}
	}

	// Local Bluetooth adapter
	BluetoothAdapter mBluetoothAdapter;
	
	// Member object for the chat services
	BluetoothChatService mChatService = null;

	Context mContext;
	CustomProgressDialog progressDialog = null;

	// Key names received from the BluetoothChatService Handler
	public static final String TOAST = "toast";
	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";

	// The Handler that gets information back from the BluetoothChatService
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					// Logs the part after the first "#" in the stored device name, the same part
					// used as the MAC below.
					Log.d(LOGTAG, "connected:"
							+ mConnectedDeviceName.split("#")[1]);
					sendMessage_led("A");
					break;
				case BluetoothChatService.STATE_CONNECTING:
					Log.d(LOGTAG, "connecting...");
					break;
				case BluetoothChatService.STATE_LISTEN:
				case BluetoothChatService.STATE_NONE:
					Log.d(LOGTAG, "not connected");
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				// The name is expected as "name#mac"; LedHandle marks that MAC as connected.
				String mac = mConnectedDeviceName.split("#")[1];
				// 设置连接状态
				LedHandle h = new LedHandle(app);
				h.refreshConnect(mac);
				break;
			case MESSAGE_TOAST:
				// The "flag" extra selects the case: "fail" closes the progress dialog and shows
				// the service's toast text, "lost" clears the connection.
				String flag = msg.getData().getString("flag");
				if (flag.equals("fail")) {
					Log.d(LOGTAG, "connectionFailed");
					stopProgressDialog();
					dialogBuilder
							.withTitle("系统提示")
							.withMessage(msg.getData().getString(TOAST))
							.withTitleColor("#FFF000")
							.withEffect(Effectstype.SlideBottom).show();
				} else if (flag.equals("lost")) {
					Log.d(LOGTAG, "connectionLost");
					// 取消选中状态
					LedHandle ledHandle = new LedHandle(app);
					// An empty MAC clears the connected marking, and the "yes" broadcast redraws
					// the list while leaving any spinner or progress dialog open.
					ledHandle.refreshConnect("");
					Intent i = new Intent(AppConfig.refreshDeviceUI);
					i.putExtra("isRefresh", "yes");
					mContext.sendBroadcast(i);
				}
				break;
			}
		}
	};
	
	/**
	 * Renaming updates the app's device data through LedHandle, persists it with Setting.saveName,
	 * then broadcasts a refresh so the new name shows.
	 */
	private NameSetListener nameSetListener = new NameSetListener() {

		@Override
		public void setName(String name, String led_mac) {
			LedHandle h = new LedHandle(app);
			h.refreshLedName(led_mac, name);
			Setting.saveName(led_mac, name);
			Intent i = new Intent(AppConfig.refreshDeviceUI);
			i.putExtra("isRefresh", "no");
			mContext.sendBroadcast(i);
		}

		@Override
		public void sendToastShow(String text) {
			Toast.makeText(MainActivity_bak.this, text, Toast.LENGTH_LONG)
					.show();
		}

	};
	
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the activity alive.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<MainActivity_bak> mActivity;

		public MyHandler(MainActivity_bak activity) {
			mActivity = new WeakReference<MainActivity_bak>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			String isRefresh = msg.getData().getString("isRefresh");
			MainActivity_bak activity = mActivity.get();
			// Only "no" stops the swipe spinner and progress dialog; other values just redraw.
			if ("no".equals(isRefresh)) {
				activity.swipeLayout.setRefreshing(false);
				activity.stopProgressDialog();
			}

			activity.deviceList.clear();
			activity.deviceList.addAll(activity.app.getDevicelist());
			activity.deviceAdapter.notifyDataSetChanged();

			// An empty result shows a no-devices dialog; otherwise any open dialog is cancelled.
			if (activity.app.getDevicelist().size() == 0) {
				activity.dialogBuilder
						.withTitle("系统提示").withMessage("附近没有蓝牙设备!")
						.withTitleColor("#FFF000")
						.withEffect(Effectstype.SlideBottom).show();
			} else {
				activity.dialogBuilder.cancel();
			}
		}
	}

	/**
	 * 开启定时刷新
	 */
	private void startAlarmManager() {
		// Fires a wakeup broadcast to AlarmReceiver with action alarmOrderBR at once and then
		// every 1000 ms of elapsed time, until cancelAlarmManager is called.
		Context context = getBaseContext();
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(AppConfig.alarmOrderBR);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// 1秒一个周期，不停的发送广播
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 1000, pendingIntent);
	}

	/**
	 * 取消定时刷新
	 */
	private void cancelAlarmManager() {
		// Nulling the manager makes a second cancel a no-op.
		if (alarmManager != null) {
			alarmManager.cancel(pendingIntent);
			alarmManager = null;
		}
	}

}
