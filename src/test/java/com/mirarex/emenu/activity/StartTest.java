/*
 * Starts the launcher screen and checks which screen it opens after scanning for the ordering
 * server, depending on stored settings and whether the server answers. startAndWait builds
 * InitPageActivity and polls until it starts another activity. One test runs TCPPortScanner
 * directly, with silent listeners on its first port, to check that a server reached late in the
 * scan is still reported.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.socket.TCPPortScanner;
import com.mirarex.emenu.socket.TCPPortScanner.ApiScanPortResponse;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the launcher screen scans loopback for the ordering server and opens the next screen. */
public class StartTest extends ServerTestBase {

	/**
	 * getNextStartedActivity removes the intent it returns, so the first one found is kept in the
	 * array, which the anonymous class can write since it captures only final locals.
	 */
	private Intent startAndWait() throws Exception {
		InitPageActivity activity = Robolectric.buildActivity(InitPageActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(activity);
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadow.getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void scanFindsServerAndOpensLicence() throws Exception {
		// the only launcher entry; the developer screen is not exported
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mContext.getPackageName());
		// Only this package is queried: it must have exactly one launcher entry, and MainActivity
		// must not be exported.
		List<ResolveInfo> entries = mContext.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, entries.size());
		assertEquals(InitPageActivity.class.getName(), entries.get(0).activityInfo.name);
		assertFalse(mContext.getPackageManager().getActivityInfo(new ComponentName(mContext, MainActivity.class), 0).exported);

		// An empty stored address forces a scan; finding the server stores its address and port,
		// and a first start goes on to InitAuthorActivity.
		PreferenceUtils.putString(mContext, "wx_server_ip", "");
		Intent next = startAndWait();
		assertEquals(InitAuthorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SERVER_IP, PreferenceUtils.getString(mContext, "wx_server_ip", ""));
		assertEquals(SERVER_PORT, PreferenceUtils.getInt(mContext, "wx_server_port", 0));
	}

	@Test
	public void serverFoundAfterSlowHostsIsReported() throws Exception {
		// on port 17426, 127.0.0.1-12 (the first worker's hosts) accept but never answer, so that
		// worker reaches the server on 17425 only after more than 2 s of read timeouts
		List<ServerSocket> silent = new ArrayList<ServerSocket>();
		try {
			for (int host = 1; host <= 12; host++) {
				silent.add(new ServerSocket(17426, 50, InetAddress.getByName("127.0.0." + host)));
			}
			// The scanner gets port 17426 and then SERVER_PORT; retCode 0 with the server's
			// address and port shows the late find is still reported.
			ApiScanPortResponse r = new TCPPortScanner(mContext, mContext.getString(R.string.scan_port_succeed),
					17426, SERVER_PORT).scanPort();
			assertEquals(0, r.getRetCode());
			assertEquals(SERVER_IP + ":" + SERVER_PORT, r.ip + ":" + r.port);
		} finally {
			// The silent listeners are closed in finally so their addresses are free for later
			// tests even when an assertion fails.
			for (ServerSocket s : silent) {
				s.close();
			}
		}
	}

	@Test
	public void nothingAnswersOpensTestFailed() throws Exception {
		stopServer();
		// With the server stopped, the scan finds nothing and the start screen opens
		// TestFailedActivity.
		Intent next = startAndWait();
		assertEquals(TestFailedActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void setUpTabletOpensHome() throws Exception {
		// A tablet already set up skips the licence step and opens HomeActivity.
		PreferenceUtils.putBoolean(mContext, "is_first_time_start", false);
		Intent next = startAndWait();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
