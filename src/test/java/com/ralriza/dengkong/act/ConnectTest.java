package com.ralriza.dengkong.act;

import static com.ralriza.dengkong.act.MainActivityTest.MAC1;
import static com.ralriza.dengkong.act.MainActivityTest.await;
import static com.ralriza.dengkong.act.MainActivityTest.broadcast;
import static com.ralriza.dengkong.act.MainActivityTest.connect;
import static com.ralriza.dengkong.act.MainActivityTest.idle;
import static com.ralriza.dengkong.act.MainActivityTest.lamp;
import static com.ralriza.dengkong.act.MainActivityTest.launch;
import static com.ralriza.dengkong.act.MainActivityTest.message;
import static com.ralriza.dengkong.act.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralriza.dengkong.AppConfig;
import com.ralriza.dengkong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.concurrent.Callable;

/**
 * Connect and switch the light, and rename on the lamp. The lamp is the shadow socket: its
 * output sink holds what the app wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	static ShadowBluetoothSocket socket(BluetoothDevice device) throws IOException {
		return shadowOf(device.createRfcommSocketToServiceRecord(AppConfig.MY_UUID));
	}

	static String written(BluetoothDevice device) throws IOException {
		PipedInputStream sink = socket(device).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes, "UTF-8");
	}

	static View row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	static boolean connectedRow(MainActivity activity) {
		return row(activity, 0).findViewById(R.id.state_id1).getVisibility() == View.VISIBLE;
	}

	static int lightIcon(MainActivity activity) {
		return shadowOf(row(activity, 0).findViewById(R.id.ico_id1).getBackground()).getCreatedFromResId();
	}

	/** Long press on the first row, then "修改名称" in the context menu. */
	static void renameOnLamp(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		list.showContextMenuForChild(list.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改名称", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		idle();
	}

	@Test
	public void tapConnectsThenSwitchesTheLight() throws Exception {
		final MainActivity activity = launch(true);
		BluetoothDevice lamp = lamp(MAC1, "LED-1");
		broadcast(BluetoothDevice.ACTION_FOUND, lamp);
		tap(activity, 0);
		assertEquals("正在连接蓝牙...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.mChatService.getState() == 3;
			}
		});
		assertTrue(connectedRow(activity));
		assertEquals(R.drawable.ico_light_bri1, lightIcon(activity));
		assertEquals("A", written(lamp));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		tap(activity, 0);
		assertEquals("a", written(lamp));
		assertEquals(R.drawable.ico_light_dum1, lightIcon(activity));
		tap(activity, 0);
		assertEquals("A", written(lamp));
		assertEquals(R.drawable.ico_light_bri1, lightIcon(activity));
	}

	@Test
	public void failedConnectClosesDialogAndShowsReason() throws Exception {
		MainActivity activity = launch(true);
		BluetoothDevice lamp = lamp(MAC1, "LED-1");
		// the shadow socket refuses a connect once it is closed
		socket(lamp).setConnectException(new IOException("refused"));
		lamp.createRfcommSocketToServiceRecord(AppConfig.MY_UUID).close();
		broadcast(BluetoothDevice.ACTION_FOUND, lamp);
		tap(activity, 0);
		final AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();

		await(new Callable<Boolean>() {
			public Boolean call() {
				return !connecting.isShowing();
			}
		});
		assertEquals("无法连接设备", message());
		assertEquals(0, activity.mChatService.getState());
	}

	@Test
	public void droppedConnectionMarksRowDisconnectedAndLaterWritesOnlyToast() throws Exception {
		final MainActivity activity = launch(true);
		BluetoothDevice lamp = lamp(MAC1, "LED-1");
		connect(activity, lamp);
		written(lamp);
		renameOnLamp(activity);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();

		socket(lamp).getInputStreamFeeder().close();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !connectedRow(activity);
			}
		});
		assertEquals(0, activity.mChatService.getState());
		// the row on screen is reused for the redraw and must not stay lit
		View shown = ((ListView) activity.findViewById(R.id.listview)).getChildAt(0);
		assertEquals(R.drawable.ico_light_dum1, shadowOf(shown.findViewById(R.id.ico_id1).getBackground()).getCreatedFromResId());

		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertEquals("", written(lamp));
	}

	@Test
	public void renameOnConnectedLampSendsTheFirstTenCharacters() throws Exception {
		MainActivity activity = launch(true);
		BluetoothDevice lamp = lamp(MAC1, "LED-1");
		connect(activity, lamp);
		written(lamp);

		renameOnLamp(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("编辑名称", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("0123456789AB");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("%S:CMDSET:2$%N:0123456789$%S:CMDSET:0$", written(lamp));
	}

	@Test
	public void renameOnLampThatIsNotConnectedConnectsInstead() throws Exception {
		final MainActivity activity = launch(true);
		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC1, "LED-1"));

		renameOnLamp(activity);
		assertEquals("正在连接蓝牙...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.mChatService.getState() == 3;
			}
		});
	}
}
