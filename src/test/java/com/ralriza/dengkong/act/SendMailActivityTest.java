/*
 * Checks SendMailActivity's feedback flow against a local MailServer, which writes each mail it
 * receives into the mails buffer as UTF-8 text. Before each test the server starts and the JVM's
 * http proxy properties point at its port, so the app's HTTP request lands there. After each test
 * the properties are cleared and the server is stopped. send() launches MainActivity first, then
 * builds the feedback screen, types the text and taps the button.
 */
package com.ralriza.dengkong.act;

import static com.ralriza.dengkong.act.MainActivityTest.await;
import static com.ralriza.dengkong.act.MainActivityTest.idle;
import static com.ralriza.dengkong.act.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralriza.dengkong.R;

import mailserver.MailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/**
 * Feedback goes to the mail server (its stand-in, reached through the JVM's proxy settings).
 */
@RunWith(RobolectricTestRunner.class)
public class SendMailActivityTest {

	/**
	 * The server's handler thread writes this buffer while the test reads it. The test reads it
	 * only after waiting.
	 */
	final ByteArrayOutputStream mails = new ByteArrayOutputStream();
	MailServer server;

	@Before
	public void startMailServer() throws Exception {
		// Port 0 lets the system pick a free port, which port() then reports. Autoflush makes each
		// println reach the buffer at once.
		server = new MailServer(0, new PrintStream(mails, true, "UTF-8"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopMailServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	SendMailActivity send(String text) throws Exception {
		launch(true);
		SendMailActivity activity = Robolectric.buildActivity(SendMailActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText(text);
		activity.findViewById(R.id.btn).performClick();
		idle();
		return activity;
	}

	@Test
	public void feedbackIsMailedAndScreenCloses() throws Exception {
		SendMailActivity activity = send("灯不亮");
		assertEquals("反馈发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The mail is written on the server's thread, not the test's, so the test waits until the
		// lone "." line that ends a mail has arrived.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return mails.toString("UTF-8").endsWith("\n.\n");
			}
		});
		// Expected layout: a To line, a Subject line, a blank line, the body, then a lone dot,
		// each ended by a newline.
		assertEquals("To: recipient@mail.example\nSubject: 蓝牙灯控\n\n灯不亮\n.\n", mails.toString("UTF-8"));
	}

	@Test
	public void blankFeedbackStaysAndSendsNothingAndUpCloses() throws Exception {
		SendMailActivity activity = send("  ");
		assertEquals("意见反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A correct run sends nothing to wait for, so a fixed pause gives any stray request time
		// to reach the server before the buffer is checked for emptiness.
		Thread.sleep(200);
		assertEquals("", mails.toString("UTF-8"));

		// android.R.id.home is the action bar's up item, and choosing it must close the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
