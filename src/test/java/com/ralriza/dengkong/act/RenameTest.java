/*
 * Drives MainActivity under Robolectric with the shared helpers from MainActivityTest. A
 * found-device broadcast fills the list, and the row's set icon opens a rename dialog filled with
 * the advertised name. Its confirm button rejects an empty name with a toast and leaves the dialog
 * open. A valid name replaces the row text and can be read back from Setting by the device's MAC.
 * After onRefresh, the same broadcast therefore shows the saved name instead of the advertised
 * one.
 */
package com.ralriza.dengkong.act;

import static com.ralriza.dengkong.act.MainActivityTest.MAC1;
import static com.ralriza.dengkong.act.MainActivityTest.broadcast;
import static com.ralriza.dengkong.act.MainActivityTest.idle;
import static com.ralriza.dengkong.act.MainActivityTest.lamp;
import static com.ralriza.dengkong.act.MainActivityTest.launch;
import static com.ralriza.dengkong.act.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.widget.EditText;
import android.widget.ListView;

import com.ralriza.dengkong.R;
import com.ralriza.dengkong.util.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The row's set icon renames the device in the list and keeps the name for later searches.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {

	@Test
	public void setIconRenamesRowAndTheNameStaysForTheNextSearch() throws Exception {
		MainActivity activity = launch(true);
		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC1, "LED-1"));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Only one device has been broadcast, so child 0 is its row.
		list.getChildAt(0).findViewById(R.id.set_id1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.cmm_id);
		// The dialog starts from the name the device advertised, not a blank field.
		assertEquals("LED-1", name.getText().toString());

		// An empty name must be refused without closing the dialog, so the same dialog can be
		// reused for the valid name below.
		name.setText("");
		dialog.findViewById(R.id.queding).performClick();
		idle();
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		name.setText("卧室");
		dialog.findViewById(R.id.queding).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// A single entry proves the rename replaced the row's text rather than adding a second
		// row.
		assertEquals(Arrays.asList("卧室"), rows(activity));
		assertEquals("卧室", Setting.loadName(MAC1));

		// The device is rebroadcast with its old advertised name, so the saved name has to win
		// over the name in the broadcast.
		activity.onRefresh();
		broadcast(BluetoothDevice.ACTION_FOUND, lamp(MAC1, "LED-1"));
		assertEquals(Arrays.asList("卧室"), rows(activity));

		// a finishing screen gets a dialog of its own, not the one it built before
		activity.finish();
		// The row is reached through the list captured before finish().
		list.getChildAt(0).findViewById(R.id.set_id1).performClick();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
	}
}
