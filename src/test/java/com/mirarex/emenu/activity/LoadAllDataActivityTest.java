/*
 * Runs LoadAllDataActivity's load chain against the running server, with no network, and with the
 * server stopped. The download-finished button is enabled only at the chain's end, so
 * finishWhenEnabled is the shared wait. After it, the progress bar, a dish row, a dish image file
 * and the next screen are checked. A failure shows a prompt popup whose confirm button retries.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.provider.EMenuContract;
import com.mirarex.emenu.utils.PreferenceUtils;
import com.mirarex.emenu.utils.Utils;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the 13-step load chain fills the database and downloads the images; a failed step offers retry. */
public class LoadAllDataActivityTest extends ServerTestBase {

	private LoadAllDataActivity mActivity;

	/**
	 * Polls until the finish button is enabled, then returns it so it can be clicked.
	 */
	private Button finishWhenEnabled() throws Exception {
		final Button finish = (Button) mActivity.findViewById(R.id.download_finished_btn);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return finish.isEnabled();
			}
		});
		return finish;
	}

	@Test
	public void wholeChainFillsDatabaseAndOpensHome() throws Exception {
		mActivity = Robolectric.buildActivity(LoadAllDataActivity.class).setup().get();
		Button finish = finishWhenEnabled();
		SeekBar bar = (SeekBar) mActivity.findViewById(R.id.vertical_Seekbar);
		// A full run must leave the seek bar at its maximum.
		assertEquals(bar.getMax(), bar.getProgress());

		Cursor dishes = mContext.getContentResolver().query(EMenuContract.Dish.CONTENT_URI, null,
				"c_id=?", new String[] { "101" }, null);
		// Dish c_id 101 must be in the provider after the run, with its name as the server sent
		// it.
		assertTrue(dishes.moveToFirst());
		assertEquals("宫保鸡丁(例)", dishes.getString(dishes.getColumnIndex("c_name")));
		dishes.close();
		// The image's file URI is turned into a path, and a length above zero shows that the
		// download wrote bytes.
		assertTrue(new File(Uri.parse(Utils.getDishImageUri(101)).getPath()).length() > 0);

		finish.performClick();
		Intent home = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The default passed here is true, so the check fails if the flag was never written as
		// false.
		assertFalse(PreferenceUtils.getBoolean(mContext, "is_first_time_start", true));
	}

	@Test
	public void noNetworkOffersRetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and Wi-Fi disconnected, the activity must toast the Wi-Fi error
		// and show its popup instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		mActivity = Robolectric.buildActivity(LoadAllDataActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(mActivity.getString(R.string.wifi_error), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void failedStepOffersRetry() throws Exception {
		// With the server stopped a step fails; the wait polls for the popup to be both present
		// and showing.
		stopServer();
		mActivity = Robolectric.buildActivity(LoadAllDataActivity.class).setup().get();
		final PopupWindow[] prompt = new PopupWindow[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				prompt[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return prompt[0] != null && prompt[0].isShowing();
			}
		});
		TextView title = (TextView) prompt[0].getContentView().findViewById(R.id.title);
		assertEquals(mActivity.getString(R.string.prompt), title.getText().toString());

		// Restarting the server before confirm lets the retried chain run to its end, and confirm
		// must close the popup at once.
		startServer();
		prompt[0].getContentView().findViewById(R.id.confirm_btn).performClick();
		assertFalse(prompt[0].isShowing());
		finishWhenEnabled();
	}
}
