package com.ralriza.dengkong.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ralriza.dengkong.R;
import com.ralriza.dengkong.receive.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J1: the launcher starts MainActivity, which opens its list and search dialog and starts the search.
 * Never destroy MainActivity here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startWithBluetoothOnShowsListAndSearchDialogAndDiscovers() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		MainActivity activity = launch();

		assertNotNull((ListView) activity.findViewById(R.id.listview));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在搜索附近蓝牙...", shadowOf(dialog).getTitle().toString());
		assertNotNull(dialog.findViewById(R.id.numberbar1));
		assertTrue(adapter.isDiscovering());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("scan_time", alarm.getAction());
		assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
	}

	@Test
	public void startWithBluetoothOffSwitchesItOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		launch();

		assertTrue(adapter.isEnabled());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
