/*
 * Drives the app's activities one after another under Robolectric, following each activity the app
 * starts, for a manual look rather than for assertions. Each screen reached is measured if needed,
 * drawn into a bitmap and saved as a numbered PNG, and its visible text is printed in tree order.
 * Between screens the loop keeps idling the main looper and reports new toasts and dialogs. It
 * ends once eight seconds of wall time pass without a new activity, toast or dialog.
 */
package com.mirarex.emenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirarex.emenu.stub.OrderingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start (README): Robolectric, the host, launches the manifest's launcher activity (or the one named by
 * -Demenu.activity=MainActivity), runs its looper until the screen waits for the user, and on each screen it
 * reaches prints the text shown and saves a PNG under target/screens. The ordering-server stand-in runs in-process
 * on 127.0.0.1 unless -Demenu.server=none; the device's Wi-Fi address is 127.0.0.5, so the scan stays on loopback.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

	/**
	 * This path is relative to the working directory, so the PNGs land under target when the run
	 * starts from the project root.
	 */
	private final File screens = new File("target/screens");
	/**
	 * Running count used as the two-digit file prefix, so the files sort in the order the screens
	 * appeared.
	 */
	private int shown;
	/**
	 * The last toast and dialog are remembered so they are not reported again on every pass of the
	 * loop.
	 */
	private String lastToast;
	private Dialog lastDialog;

	@Test
	public void start() throws Exception {
		// Any value of emenu.server other than none, including unset, starts the server on the
		// port the tests use.
		OrderingServer server = "none".equals(System.getProperty("emenu.server")) ? null : OrderingServer.start(17425);
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf(wifi).setConnectionInfo(info);
		screens.mkdirs();

		Activity current = launch(firstIntent(context));
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 8000) {
			// Each pass advances the looper clock by 200 ms and sleeps 100 ms of real time, so
			// posted delays run roughly twice as fast as the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
			// Each started intent is taken off the queue once and launched as the new current
			// activity.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				current = launch(next);
				quietSince = System.currentTimeMillis();
			} else if (report(current)) {
				quietSince = System.currentTimeMillis();
			}
		}
		System.out.println("== waiting for the user on " + current.getClass().getSimpleName());
		if (server != null) {
			// The server is stopped only after the quiet period, so late requests still get
			// answers.
			server.stop();
		}
	}

	private Intent firstIntent(Context context) throws Exception {
		String name = System.getProperty("emenu.activity");
		if (name != null && !name.isEmpty()) {
			// The property is a simple class name in the activity package; an unknown name throws
			// ClassNotFoundException.
			return new Intent(context, Class.forName("com.mirarex.emenu.activity." + name));
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Takes the first launcher match; if there is none, get(0) throws
		// IndexOutOfBoundsException.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		return new Intent(context, Class.forName(launcher.activityInfo.name));
	}

	private Activity launch(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the started component is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
		return activity;
	}

	/** Prints a new toast or dialog; true when there was one. */
	private boolean report(Activity activity) throws Exception {
		boolean changed = false;
		String toast = ShadowToast.getTextOfLatestToast();
		// Compared by text, so a new toast with the same text as the last one is not reported.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("== toast: " + toast);
			lastToast = toast;
			changed = true;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Compared by identity and only while showing, so a dialog that was already dismissed is
		// not saved.
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
			changed = true;
		}
		return changed;
	}

	private void save(View root, String name) throws Exception {
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== screen " + name + ":" + text);
		// A root that was never laid out is measured at exactly 1280 × 800, which matches the
		// w1280dp-h800dp mdpi qualifiers where one dp is one pixel.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The counter is incremented before use, so the first file is 01-<name>.png.
		File png = new File(screens, String.format("%02d-%s.png", ++shown, name));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png.getPath());
	}

	private void collect(View view, StringBuilder text) {
		// GONE and INVISIBLE views hide their whole subtree from the text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing; Buttons and EditTexts count too, since they extend TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
