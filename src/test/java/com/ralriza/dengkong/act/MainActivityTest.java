package com.ralriza.dengkong.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriza.dengkong.AppContext;
import com.ralriza.dengkong.R;
import com.ralriza.dengkong.receive.AlarmReceiver;
import com.ralriza.dengkong.util.Setting;
import com.ralriza.dengkong.view.niftydialog.NiftyDialogBuilder;
import com.ralriza.dengkong.view.niftydialog.NiftyInputDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Start, search results and pull to refresh. Never destroy MainActivity here: its onDestroy
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String MAC1 = "00:11:22:33:44:01";
	static final String MAC2 = "00:11:22:33:44:02";

	static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drops the shared dialogs, as a new process starts without them, and sets Bluetooth. */
	static void newProcess(boolean bluetoothOn) throws Exception {
		for (Class<?> builder : new Class<?>[] { NiftyDialogBuilder.class, NiftyInputDialogBuilder.class }) {
			Field instance = builder.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		shadowOf(adapter()).setEnabled(bluetoothOn);
	}

	/** Starts the app as the launcher does, with Bluetooth on or off. */
	static MainActivity launch(boolean bluetoothOn) throws Exception {
		newProcess(bluetoothOn);
		return start();
	}

	static MainActivity start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	static BluetoothDevice lamp(String mac, String name) {
		BluetoothDevice device = adapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		return device;
	}

	/** Sends a broadcast as the Bluetooth stack does. */
	static void broadcast(String action, BluetoothDevice device) {
		Intent intent = new Intent(action);
		if (device != null) {
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_id1);
			names.add(name.getText().toString());
		}
		return names;
	}

	/** The message of the open NiftyDialogBuilder dialog, or null when none is open. */
	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = (TextView) dialog.findViewById(R.id.message);
		return dialog.isShowing() && message != null ? message.getText().toString() : null;
	}

	static void tap(Activity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		list.performItemClick(null, row, row);
		idle();
	}

	/** Waits up to 5 s for the app's Bluetooth threads to report. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.call());
		idle();
	}

	/** Lists the device, taps its row and waits until the connection is up. */
	static void connect(final MainActivity activity, BluetoothDevice device) throws Exception {
		broadcast(BluetoothDevice.ACTION_FOUND, device);
		tap(activity, 0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.mChatService.getState() == 3;
			}
		});
	}

	static void click(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		idle();
	}

	@Test
	public void startWithBluetoothOnShowsListAndSearchDialogAndDiscovers() throws Exception {
		MainActivity activity = launch(true);

		assertNotNull(activity.findViewById(R.id.listview));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在搜索附近蓝牙...", shadowOf(dialog).getTitle().toString());
		assertNotNull(dialog.findViewById(R.id.numberbar1));
		assertTrue(adapter().isDiscovering());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("scan_time", alarm.getAction());
		assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
	}

	@Test
	public void startWithBluetoothOffSwitchesItOn() throws Exception {
		launch(false);

		assertTrue(adapter().isEnabled());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void startWithoutBluetoothShowsNoticeAndRefreshDoesToo() throws Exception {
		newProcess(true);
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		RuntimeEnvironment.getApplication().onCreate();
		MainActivity activity = start();

		assertNotNull(activity.findViewById(R.id.listview));
		assertEquals("该设备无蓝牙模块!", message());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		ShadowDialog.getLatestDialog().dismiss();
		activity.onRefresh();
		assertEquals("该设备无蓝牙模块!", message());
	}

	@Test
	public void foundDevicesAreListedOnceEachBySavedNameAndFinishClosesDialog() throws Exception {
		MainActivity activity = launch(true);
		Setting.saveName(MAC2, "客厅");

		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC1, "LED-1"));
		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC2, "LED-2"));
		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC1, "LED-1"));
		assertEquals(Arrays.asList("LED-1", "客厅"), rows(activity));

		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(search.isShowing());
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		assertFalse(search.isShowing());
	}

	@Test
	public void searchWithNoResultShowsNotice() throws Exception {
		launch(true);
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);

		assertEquals("附近没有蓝牙设备!", message());
	}

	@Test
	public void alarmCancelsDiscoveryOnlyOnceStopTimePassed() throws Exception {
		MainActivity activity = launch(true);
		AppContext app = (AppContext) activity.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
		assertTrue(app.getStopScanTime() > System.currentTimeMillis() + 14000);

		alarms.getNextScheduledAlarm().operation.send();
		idle();
		assertTrue(adapter().isDiscovering());

		// the 15 s have passed
		app.setStopScanTime(System.currentTimeMillis() - 1);
		alarms.getNextScheduledAlarm().operation.send();
		idle();
		assertFalse(adapter().isDiscovering());
	}

	@Test
	public void refreshWithBluetoothOffShowsNotice() throws Exception {
		MainActivity activity = launch(true);
		shadowOf(adapter()).setEnabled(false);
		activity.onRefresh();

		assertEquals("未打开蓝牙模块!", message());
	}

	@Test
	public void refreshWhenNotConnectedSearchesAgain() throws Exception {
		MainActivity activity = launch(true);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		adapter().cancelDiscovery();
		activity.onRefresh();

		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, search);
		assertTrue(search.isShowing());
		assertTrue(adapter().isDiscovering());
	}

	@Test
	public void refreshWhenConnectedAsksAndDisconnectsOnConfirm() throws Exception {
		MainActivity activity = launch(true);
		connect(activity, lamp(MAC1, "LED-1"));

		activity.onRefresh();
		assertEquals("你已连接设备，是否断开!", message());
		click(R.id.button2);
		assertEquals(null, message());
		assertEquals(3, activity.mChatService.getState());

		activity.onRefresh();
		click(R.id.button1);
		assertEquals(0, activity.mChatService.getState());
		assertFalse(adapter().isDiscovering());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(adapter().isDiscovering());
		assertEquals("正在搜索附近蓝牙...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
