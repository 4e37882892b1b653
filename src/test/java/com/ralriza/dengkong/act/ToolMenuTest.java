/*
 * Opens the action bar tool's popup on MainActivity and picks its entries by position, checking
 * the intent each one starts. choose() clicks the view with id onclick and takes the popup from
 * the window manager's root views. It then walks down to the popup's ListView, clicks the
 * requested row and returns the next activity the application started. Position 0 must give an
 * ACTION_VIEW web page and position 1 an ACTION_SENDTO with an smsto URI.
 */
package com.ralriza.dengkong.act;

import static com.ralriza.dengkong.act.MainActivityTest.idle;
import static com.ralriza.dengkong.act.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.ralriza.dengkong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The action bar's tool opens a popup with the store page and an SMS to the maker.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolMenuTest {

	/**
	 * Only first children are followed, so the ListView must lie on the chain of first children. A
	 * leaf that is not a ListView fails the ViewGroup cast.
	 */
	static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		return list(((ViewGroup) view).getChildAt(0));
	}

	static Intent choose(MainActivity activity, int position) {
		activity.getWindow().getDecorView().findViewById(R.id.onclick).performClick();
		idle();
		// the popup is the newest window
		String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		View popup = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
		ListView items = list(popup);
		// The row's position is also passed as its id.
		items.performItemClick(items.getChildAt(position), position, position);
		idle();
		// getNextStartedActivity removes the intent it returns, so the second choose() sees only
		// the intent its own click started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void toolPopupOpensStorePageOrSmsCompose() throws Exception {
		MainActivity activity = launch(true);

		Intent store = choose(activity, 0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://store.example/item.htm?id=1000", store.getDataString());

		Intent sms = choose(activity, 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550123", sms.getDataString());
	}
}
