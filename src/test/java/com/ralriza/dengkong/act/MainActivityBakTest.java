package com.ralriza.dengkong.act;

import static com.ralriza.dengkong.act.MainActivityTest.MAC1;
import static com.ralriza.dengkong.act.MainActivityTest.MAC2;
import static com.ralriza.dengkong.act.MainActivityTest.adapter;
import static com.ralriza.dengkong.act.MainActivityTest.broadcast;
import static com.ralriza.dengkong.act.MainActivityTest.lamp;
import static com.ralriza.dengkong.act.MainActivityTest.newProcess;
import static com.ralriza.dengkong.act.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.ralriza.dengkong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The older main screen, opened by intent, lists found devices. Never destroy it here: its
 * onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBakTest {

	@Test
	public void listsFoundDevicesAndClosesItsProgressDialog() throws Exception {
		newProcess(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_bak.class);
		MainActivity_bak activity = Robolectric.buildActivity(MainActivity_bak.class, intent).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在搜索附近蓝牙【大约耗时10秒】...",
				((TextView) progress.findViewById(R.id.loadingmsg)).getText().toString());
		assertTrue(progress.isShowing());
		assertTrue(adapter().isDiscovering());

		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC1, "LED-1"));
		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC2, "LED-2"));
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);

		assertEquals(Arrays.asList("LED-1", "LED-2"), rows(activity));
		assertFalse(progress.isShowing());
	}
}
