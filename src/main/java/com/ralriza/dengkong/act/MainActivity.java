/*
 * Main screen that searches for nearby Bluetooth lamp devices, lists them, and connects to them or
 * switches them on and off. When AppContext reports Bluetooth support, onCreate registers for the
 * refreshDeviceUI broadcast, shows a timed progress dialog, schedules an alarm, and either turns
 * the adapter on or starts discovery. Each refreshDeviceUI broadcast is handed to MyHandler, which
 * copies AppContext's device list into the list the adapter shows. Taps and the context menu
 * connect through BluetoothChatService or send lamp commands, and mHandler turns the service's
 * messages into log lines, dialogs and more refresh broadcasts.
 */
package com.ralriza.dengkong.act;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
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
import com.ralriza.dengkong.view.NumberProgressBar;
import com.ralriza.dengkong.view.niftydialog.Effectstype;
import com.ralriza.dengkong.view.niftydialog.NiftyDialogBuilder;
import com.ralriza.dengkong.volley.RequestManager;
import com.ralriza.dengkong.watcher.MaxLengthWatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示附近蓝牙灯控设备列表的主界面
 */
public class MainActivity extends ActionBarActivity implements
		OnRefreshListener {
	// Debugging
	private static final String LOGTAG = MainActivity.class.getSimpleName();

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * mHandler switches on these values as msg.what.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Bundle key for the dialog text in the MESSAGE_TOAST case, which also reads a separate "flag"
	 * key.
	 */
	public static final String TOAST = "toast";
	// Layout Views

	SwipeRefreshLayout swipeLayout; // 下拉刷新组件
	ListView listView;
	// 蓝牙适配器
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Instance the adapter was built with, so MyHandler refills it in place instead of replacing
	 * it; it holds the same LanYaInfo objects as AppContext's list.
	 */
	List<LanYaInfo> deviceList = new ArrayList<LanYaInfo>();
	DeviceAdapter deviceAdapter;
	CustomProgressDialog progressDialog = null;
	Context mContext;
	AppContext app;
	BluetoothChatService mChatService = null;

	/**
	 * Set by MESSAGE_DEVICE_NAME and read as "name#mac", with the part after '#' taken as the MAC
	 * address.
	 */
	private String mConnectedDeviceName = null;// 已连接的设备名称
	AlarmManager alarmManager;
	/**
	 * Kept so cancelAlarmManager can cancel the same alarm that scheduleAlarms set.
	 */
	PendingIntent pendingIntent;
	NiftyDialogBuilder dialogBuilder;
	RefreshDeviceUIReceiver refreshDevice;

	private Dialog searchDialog; // 搜索对话框
	NumberProgressBar bnp;
	/**
	 * Drives the progress bar, and stopProgressDialog cancels it.
	 */
	private Timer timer;

	Handler mRefreshHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mContext = this;
		mRefreshHandler = new MyHandler(this);
		// 接收刷新设备列表的广播
		refreshDevice = new RefreshDeviceUIReceiver(mRefreshHandler);
		app = (AppContext) getApplicationContext();
		dialogBuilder = NiftyDialogBuilder.getInstance(MainActivity.this);

		// On this branch mBluetoothAdapter stays null, and onRefresh and onDestroy check for that.
		if ("no".equals(app.getIsSupportBle())) {
			dialogBuilder.withTitle("系统提示")
					.withMessage("该设备无蓝牙模块!").withTitleColor("#FFF000")
					.withEffect(Effectstype.SlideBottom).show();

		} else {

			Setting.initSetting(this);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			initRefreshDeviceReceive();
			startProgressDialog("正在搜索附近蓝牙...");
			// The alarm fires about 100 ms after this call.
			scheduleAlarms();
			// 蓝牙打开后 BtScanReceiver 开始搜索
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			} else {
				doDiscover();
			}
		}

		// Runs on both branches, so the list and swipe layout exist even without Bluetooth.
		initWidget();
		// 初始化 RequestQueue
		RequestManager.init(this);

	}

	@Override
	public void onStart() {
		super.onStart();

		// 如果蓝牙服务没有初始化，那么初始化该服务
		if (mChatService == null) {
			// The null check means a restart reuses the same service and its connection state;
			// onRefresh and sendMessage_led call getState on it without a null check.
			mChatService = new BluetoothChatService(this, mHandler);
		}
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mChatService != null)
			mChatService.stop();
		// Guarded because the receiver and alarm exist only when Bluetooth is supported;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
			mBluetoothAdapter.disable();// 关闭蓝牙模块
			unregisterReceiver(refreshDevice); // 关闭蓝牙的时候，取消注册
			cancelAlarmManager();
		}

		// 结束本应用的后台进程
		ActivityManager activityMgr = (ActivityManager) mContext
				.getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		System.exit(0);

	}

	/**
	 * Resets AppContext's list first, so the results of this discovery start from an empty list.
	 */
	private void doDiscover() {
		// 通过清空来重置设备列表
		app.resetDeviceList();

		// 如果当前已经在搜索设备, 那么先取消
		if (mBluetoothAdapter.isDiscovering()) {
			// Cancelling first makes a running discovery start over.
			mBluetoothAdapter.cancelDiscovery();
		}

		// 向Bluetooth Adapter适配器 请求设备发现
		mBluetoothAdapter.startDiscovery();
	}

	@Override
	public void onRefresh() {
		// The swipe spinner is stopped at once; the progress dialog shows the search instead.
		swipeLayout.setRefreshing(false);
		// 下拉刷新的时候开启搜索
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				BtOFF();
			} else {
				if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
					// 如果没有连接 则开启搜索
					startProgressDialog("正在搜索附近蓝牙...");
					doDiscover();
				} else {

					dialogBuilder
							.withTitle("系统提示")
							.withMessage("你已连接设备，是否断开!")
							.withTitleColor("#FFF000")
							.withEffect(Effectstype.SlideBottom)
							.withButton1Text("确定")
							.withButton2Text("取消")
							.setButton1Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									startProgressDialog("正在断开连接...");
									mChatService.stop();// 断开蓝牙连接
									dialogBuilder.cancel();

									// 延迟其他操作
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											stopProgressDialog(); // 关闭进度圈
											// 开启搜索
											startProgressDialog("正在搜索附近蓝牙...");
											app.resetDeviceList();
											mBluetoothAdapter.startDiscovery();

										}
									}, 4000);
								}
							}).setButton2Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.cancel();
								}
							}).show();
				}
			}
		} else {
			dialogBuilder.withTitle("系统提示")
					.withMessage("该设备无蓝牙模块!").withTitleColor("#FFF000")
					.withEffect(Effectstype.SlideBottom).show();
		}

		Log.d(LOGTAG, "下拉刷新搜索蓝牙设备");

	}

	// 注册刷新设备列表的广播
	public void initRefreshDeviceReceive() {

		IntentFilter filter = new IntentFilter(
				AppConfig.refreshDeviceUI);
		// Registered only on the supported branch of onCreate and unregistered in onDestroy under
		// the same adapter check.
		registerReceiver(refreshDevice, filter);
	}

	/**
	 * Name: startProgressDialog <br />
	 * Description: 创建进度对话框
	 * 
	 * @param loadTxt
	 *            对话框标题
	 */
	private void startProgressDialog(String loadTxt) {
		// Each call makes a new dialog and a new Timer and replaces the fields that
		// stopProgressDialog later dismisses and cancels.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(loadTxt);

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.activity_numprogressbar, null);
		bnp = (NumberProgressBar) v.findViewById(R.id.numberbar1);
		builder.setView(v);

		searchDialog = builder.create();
		searchDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = searchDialog.getWindow()
				.getAttributes();
		lp.alpha = 0.6f;
		searchDialog.getWindow().setAttributes(lp);
		searchDialog.show();
		// Not cancelable, so only stopProgressDialog closes it.
		searchDialog.setCancelable(false);

		runNumProgressBar();

	}

	/**
	 * Name: stopProgressDialog <br />
	 * Description: 停止进度对话框
	 */
	private void stopProgressDialog() {
		// The null checks let this run when no dialog or timer is active, and clearing the fields
		// makes a second call do nothing.
		if (searchDialog != null) {
			searchDialog.dismiss();
			searchDialog = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void runNumProgressBar() {

		// 设置进度的增加

		timer = new Timer();
		// Example: if the bar starts at 0, it reaches 100 on the 100th tick at 500 + 99 × 150 =
		// 15350 ms. Discovery is then cancelled on that tick and every later one until the timer
		// is cancelled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, so the view is changed only on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bnp.incrementProgressBy(1);

						if (bnp.getProgress() >= 100) {
							mBluetoothAdapter.cancelDiscovery();
						}
					}
				});
			}
		}, 500, 150);// 0.5秒后执行，然后每0.15秒刷新进度条

	}

	private void initWidget() {

		// 下拉刷新的listview
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listView = (ListView) findViewById(R.id.listview);
		deviceAdapter = new DeviceAdapter(mContext, deviceList,
				nameSetListener);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is turned into an int through a string, and a negative id becomes 0,
				// so an id of -1 opens item 0.
				int i = Integer.valueOf(id + "") >= 0 ? Integer.valueOf(id + "")
						: 0;

				if (deviceList.size() > 0) {
					itemClick(i);
				}
			}
		});

		// listView 注册菜单上下文事件
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {

				AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
				int position = contextMenuInfo.position;

				// position indexes deviceList, the list that backs the adapter.
				LanYaInfo lanyainfo = deviceList.get(position);
				String titlename = lanyainfo.getName();
				menu.setHeaderTitle(titlename);
				menu.add(0, 0, 0, "修改名称");// 第一个为groupid 第二个为Itemid

			}
		});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenuInfo info = item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) info;
		int position = contextMenuInfo.position;
		LanYaInfo lanyainfo = deviceList.get(position);
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(lanyainfo
				.getAddress());

		final EditText ed = new EditText(mContext);
		// Created on every selection, but shown only in the rename dialog.
		ed.addTextChangedListener(new MaxLengthWatcher(10, ed));
		ed.setHint("新名称需要断开总电源后生效");

		// Item id 0 is the single "修改名称" entry added in onCreateContextMenu.
		if (item.getItemId() == 0) {

			if (lanyainfo.getBondState() == BluetoothDevice.BOND_BONDED) {
				// 判断已配对的情况下 检查连接状态

				if (lanyainfo.getState().equals("0")) {
					// 如果是连接断开 则连接它
					startProgressDialog("正在连接蓝牙...");
					mChatService.connect(device);

				} else {

					new AlertDialog.Builder(mContext)
							.setTitle("编辑名称")
							.setView(ed)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 输入框里的文本值

											String name = ed.getText().toString();

											if (name != null) {
												// Sends three commands in order through
												// sendMessage_led: CMDSET:2, the name frame (for the
												// name "lamp" that is "%N:lamp$"), then CMDSET:0.
												// Each command is dropped with a toast if the
												// connection is gone.
												sendMessage_led("%S:CMDSET:2$");

												// 保存名称%N:name$
												sendMessage_led("%N:" + name + "$");

												sendMessage_led("%S:CMDSET:0$");

											}
										}
									}).show();
				}

			} else {

				// 没有配对 直接连接
				startProgressDialog("正在连接蓝牙...");
				mChatService.connect(device);

			}

		}
		return super.onContextItemSelected(item);
	}

	// The Handler that gets information back from the BluetoothChatService
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					// The '#' part comes from the name that MESSAGE_DEVICE_NAME stored earlier.
					Log.d(LOGTAG, "connected:" + mConnectedDeviceName.split("#")[1]);
					
					// "A" is the same switch-on command itemClick sends.
					sendMessage_led("A");	//连接后默认开启灯光

					break;
				case BluetoothChatService.STATE_CONNECTING:
					Log.d(LOGTAG, "connecting..." );
					break;

				case BluetoothChatService.STATE_LISTEN:
				case BluetoothChatService.STATE_NONE:
					Log.d(LOGTAG, "not connected" );
					break;

				}
				break;

			case MESSAGE_READ:
				// msg.arg1 gives how many bytes of readBuf are valid.
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				
				// Example: "Lamp#00:11:22:33:44:55" gives "00:11:22:33:44:55", which is passed to
				// LedHandle.refreshConnect.
				String mac_address = mConnectedDeviceName.split("#")[1];
				new LedHandle(app).refreshConnect(mac_address);// 连接mac地址
				

				break;
			case MESSAGE_TOAST:
				// 判断获取的字段值
				if (msg.getData().getString("flag").equals("fail")) {
					// 失败走这
					Log.d(LOGTAG, "connectionFailed" );
					stopProgressDialog(); // 关闭进度圈
					dialogBuilder.withTitle("系统提示")
					.withMessage(msg.getData().getString(TOAST))
					.withTitleColor("#FFF000")
					.withEffect(Effectstype.SlideBottom).show();
				} else {
					// 丢失
					if (msg.getData().getString("flag").equals("lost")) {

						Log.d(LOGTAG, "connectionLost" );
						// The empty string clears the recorded connected MAC. The "yes" broadcast
						// then makes MyHandler refill the list without closing the progress
						// dialog.
						new LedHandle(app).refreshConnect("");// 无连接mac地址
						// 广播刷新
						Intent intent = new Intent(
								AppConfig.refreshDeviceUI);
						intent.putExtra("isRefresh", "yes");
						mContext.sendBroadcast(intent);
					}
				}
		
			}
		}
	};

	/**
	 * 点击列表条目：已配对且已连接则切换开关灯，否则连接设备
	 */
	private void itemClick(int index) {
		// index must be below deviceList.size().
		LanYaInfo info = deviceList.get(index);
		Log.d(LOGTAG, "连接--地址" + info.getAddress());

		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(info.getAddress());
		// A bonded device with state "0" gets connected, a bonded connected device has its lamp
		// switched, and a device that is not bonded is connected directly; both connect paths
		// first check that the adapter is on.
		if (info.getBondState() == BluetoothDevice.BOND_BONDED) {
			// 判断已配对的情况下 检查连接状态

			if (info.getState().equals("0")) {
				// 如果是连接断开 则连接它

				if (!mBluetoothAdapter.isEnabled()) {
					BtOFF();
				} else {

					startProgressDialog("正在连接蓝牙...");
					mChatService.connect(device);
				}
			} else {
				// 否则切换开关灯
				if (info.getOnoff().equals("1")) {
					// 发送灭灯指令
					sendMessage_led("a");
					// info is the same object held in AppContext's list, so this on/off value is
					// seen there too.
					info.setOnoff("0");

				} else {
					// 发送开灯指令
					sendMessage_led("A");
					info.setOnoff("1");

				}

			}

		} else {
			// 没有配对 直接连接
			if (!mBluetoothAdapter.isEnabled()) {
				BtOFF();
			} else {

				startProgressDialog("正在连接蓝牙...");
				mChatService.connect(device);
			}

		}
	}

	/**
	 * Description: 提示未打开蓝牙
	 */
	private void BtOFF() {
		dialogBuilder.withTitle("系统提示")
				.withMessage("未打开蓝牙模块!").withTitleColor("#FFF000")
				.withEffect(Effectstype.SlideBottom).show();
	}

	/**
	 * 发送指令
	 * 
	 * @param message
	 *            指令内容
	 */
	private void sendMessage_led(String message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(MainActivity.this, R.string.not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// getBytes uses the platform default charset.
			byte[] send = message.getBytes();
			mChatService.write(send);

			// The "no" broadcast makes MyHandler close the progress dialog and swipe spinner and
			// redraw the list after each command sent.
			Intent intent = new Intent(AppConfig.refreshDeviceUI);
			intent.putExtra("isRefresh", "no");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Passed to DeviceAdapter. setName updates the LedHandle record and the name stored by
	 * Setting, then broadcasts a refresh that closes the dialog.
	 */
	private NameSetListener nameSetListener = new NameSetListener() {

		@Override
		public void setName(String name, String led_mac) {
			new LedHandle(app).refreshLedName(led_mac, name);
			Setting.saveName(led_mac, name);
			
			Intent intent = new Intent(AppConfig.refreshDeviceUI);
			intent.putExtra("isRefresh", "no");
			mContext.sendBroadcast(intent);
		}

		@Override
		public void sendToastShow(String str) {
			Toast.makeText(MainActivity.this, str, Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Static, with a WeakReference, so the handler does not hold the activity strongly.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<MainActivity> mActivity;

		public MyHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			String isRefresh = msg.getData().getString("isRefresh");
			MainActivity activity = mActivity.get();
			if ("no".equals(isRefresh)) {
				// 下拉刷新的時候
				activity.swipeLayout.setRefreshing(false);
				activity.stopProgressDialog(); // 关闭进度圈
			}

			// Refills the list in place because deviceAdapter was built with this list instance.
			activity.deviceList.clear();
			activity.deviceList.addAll(activity.app.getDevicelist());
			activity.deviceAdapter.notifyDataSetChanged();

			// An empty result shows the "no devices" dialog, and a non-empty one cancels whatever
			// dialog dialogBuilder is showing.
			if (activity.app.getDevicelist().size() == 0) {
				activity.dialogBuilder.withTitle("系统提示")
						.withMessage("附近没有蓝牙设备!")
						.withTitleColor("#FFF000")
						.withEffect(Effectstype.SlideBottom).show();
			} else {
				activity.dialogBuilder.cancel();
			
			}
		}

	}

	/**
	 * 启动一个闹钟，稍后向 AlarmReceiver 发送 scan_time 广播
	 */

	void scheduleAlarms() {
		Context ctxt = getBaseContext();
		alarmManager = (AlarmManager) ctxt
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(ctxt, AlarmReceiver.class);
		i.setAction("scan_time");
		// An equal intent with request code 0 gives back a matching PendingIntent, so the cancel
		// below removes an alarm set by an earlier call.
		pendingIntent = PendingIntent.getBroadcast(ctxt, 0, i, 0);
		// 闹钟管理器不能重复添加pendingIntent事件
		alarmManager.cancel(pendingIntent);
		// ELAPSED_REALTIME does not wake the device, so the alarm is delivered once the device is
		// awake.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 100, pendingIntent);

	}

	void cancelAlarmManager() {
		if (alarmManager != null) {
			alarmManager.cancel(pendingIntent);

			// Set to null so a second call does nothing.
			alarmManager = null;
		}

	}

}
