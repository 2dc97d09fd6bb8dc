/*
 * Shared JUnit base for Robolectric tests that talk to the ordering server. Each test's setup
 * makes sure the in-process OrderingServer is listening, writes its address into the app's
 * preferences and gives the shadow Wi-Fi connection a loopback address. Helpers run the main
 * looper until a condition holds, run the full data download through LoadAllDataActivity, and
 * complete a table pick that was started for a result. The server sits in a static field, so it
 * outlives single tests and is shared by every subclass in the JVM.
 */
package com.mirarex.emenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.mirarex.emenu.activity.LoadAllDataActivity;
import com.mirarex.emenu.activity.TableNumActivity;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.stub.OrderingServer;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Common base: the ordering-server stand-in runs on 127.0.0.1:17425 (started once per JVM), the app's
 * preferences point at it and the device's Wi-Fi address is 127.0.0.5, so the scan stays on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static final String SERVER_IP = "127.0.0.1";
	protected static final int SERVER_PORT = 17425;

	/** null when stopped, or when another holder already had the port (BindException) */
	protected static OrderingServer sServer;

	protected Context mContext;

	@Before
	public void setUpServer() throws Exception {
		startServer();
		mContext = RuntimeEnvironment.getApplication();
		// These are the keys the app reads for the server address. They are written for every test
		// because Robolectric gives each test a fresh application.
		PreferenceUtils.putString(mContext, "wx_server_ip", SERVER_IP);
		PreferenceUtils.putInt(mContext, "wx_server_port", SERVER_PORT);
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf(wifiManager).setConnectionInfo(info);
	}

	protected static void startServer() throws IOException {
		if (sServer == null) {
			try {
				// On BindException sServer stays null, so a later stopServer only probes the port
				// and fails if something still answers.
				sServer = OrderingServer.start(SERVER_PORT);
			} catch (BindException e) {
				// already up
			}
		}
	}

	/** For tests of "nothing answers"; the next test's setUp starts it again. */
	protected static void stopServer() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
		// Connecting must fail; a successful connect means some other listener holds the port, and
		// the test fails instead of running against it.
		try (Socket socket = new Socket(SERVER_IP, SERVER_PORT)) {
			fail("port " + SERVER_PORT + " is held by another process (a parallel test run?)");
		} catch (IOException e) {
			// nothing answers
		}
	}

	/** Runs the main looper (and its clock) until cond holds; fails after about 15 s. */
	protected void waitUntil(Callable<Boolean> cond) throws Exception {
		// The deadline uses wall-clock time, while each pass also advances the looper's clock by
		// 50 ms, so timed posts fire faster than real time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.call()) {
				return;
			}
			// The short real sleep gives background threads time to make progress between passes.
			Thread.sleep(20);
		}
		fail("condition not reached in 15 s");
	}

	/** Runs LoadAllDataActivity's chain into the database and taps its finish button. */
	protected void loadAllData() throws Exception {
		// setup() takes the activity through create, start and resume, which begins its loading
		// chain.
		LoadAllDataActivity activity = Robolectric.buildActivity(LoadAllDataActivity.class).setup().get();
		final Button finish = (Button) activity.findViewById(R.id.download_finished_btn);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The button's enabled state is the signal that loading has finished.
				return finish.isEnabled();
			}
		});
		finish.performClick();
		// Idling delivers whatever the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the TableNumActivity that caller started for a result, taps its second table and hands the result back. */
	protected TableInfo pickTable(Activity caller) throws Exception {
		ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(TableNumActivity.class.getName(), forResult.intent.getComponent().getClassName());
		final TableNumActivity tables = Robolectric.buildActivity(TableNumActivity.class, forResult.intent).setup().get();
		final GridView[] grid = new GridView[1];
		// The lambda stores the grid in the one-element array for reuse, and it waits for at least
		// two cells because the second one is tapped.
		waitUntil(() -> (grid[0] = (GridView) tables.findViewById(R.id.tableGridView)) != null && grid[0].getChildCount() > 1);
		// Position 1 and id 1 select the second table.
		grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);
		assertTrue(tables.isFinishing());
		Intent result = shadowOf(tables).getResultIntent();
		// Hands the table's result code and intent to the caller's onActivityResult, matched to
		// the original start.
		shadowOf(caller).receiveResult(forResult.intent, shadowOf(tables).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		// The chosen table travels in the result's tableInfo extra.
		return (TableInfo) result.getSerializableExtra("tableInfo");
	}
}
