/*
 * Drives the server-address screen from an empty stored address through two refused inputs to one
 * accepted one. Submit clicks and key events reach the same check. A refusal shows a toast and
 * starts nothing. An accepted address is verified against the running server, stored under
 * wx_server_ip and leads to InitAuthorActivity.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the server address typed by hand is checked for format, then verified with request 175. */
public class ConfigIpActivityTest extends ServerTestBase {

	@Test
	public void malformedAddressRefusedWellFormedVerified() throws Exception {
		// Clearing the stored address first means the later equality check passes only if the
		// screen itself saved SERVER_IP.
		PreferenceUtils.putString(mContext, "wx_server_ip", "");
		final ConfigIpActivity activity = Robolectric.buildActivity(ConfigIpActivity.class).setup().get();
		EditText ip = (EditText) activity.findViewById(R.id.author_code_edit);

		ip.setText("127.0.0");
		activity.findViewById(R.id.author_input_submit).performClick();
		// The toast may be posted to the main looper, so the looper is drained before the text is
		// read; "127.0.0" has only three dotted parts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IP地址不合法,请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ip.setText("");
		activity.findViewById(R.id.author_input_submit).performClick();
		assertEquals("IP不能为空", ShadowToast.getTextOfLatestToast());

		// one Enter (key down and up) verifies once; key code 6 (the value of IME_ACTION_DONE) is no Enter
		ip.setText(SERVER_IP);
		ip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL));
		assertNull(shadowOf(activity).getNextStartedActivity());
		ip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// A one-element array lets the anonymous Callable hand the started intent out, since it
		// can capture only final locals.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(InitAuthorActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(SERVER_IP, PreferenceUtils.getString(mContext, "wx_server_ip", ""));
		// The pause gives any second verification time to finish and queue a start before the
		// looper is drained and checked for one.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
