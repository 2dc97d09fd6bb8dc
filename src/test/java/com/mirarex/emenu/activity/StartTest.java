package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the launcher screen scans loopback for the ordering server and opens the next screen. */
public class StartTest extends ServerTestBase {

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
		List<ResolveInfo> entries = mContext.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, entries.size());
		assertEquals(InitPageActivity.class.getName(), entries.get(0).activityInfo.name);
		assertFalse(mContext.getPackageManager().getActivityInfo(new ComponentName(mContext, MainActivity.class), 0).exported);

		PreferenceUtils.putString(mContext, "wx_server_ip", "");
		Intent next = startAndWait();
		assertEquals(InitAuthorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SERVER_IP, PreferenceUtils.getString(mContext, "wx_server_ip", ""));
		assertEquals(SERVER_PORT, PreferenceUtils.getInt(mContext, "wx_server_port", 0));
	}

	@Test
	public void nothingAnswersOpensTestFailed() throws Exception {
		stopServer();
		Intent next = startAndWait();
		assertEquals(TestFailedActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void setUpTabletOpensHome() throws Exception {
		PreferenceUtils.putBoolean(mContext, "is_first_time_start", false);
		Intent next = startAndWait();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
