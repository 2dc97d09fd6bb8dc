/*
 * Builds, without showing it, a spinner progress dialog with no title bar and the given message.
 * It cannot be cancelled with back, so it stays until code dismisses it.
 */
package com.mirarex.emenu.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.mirarex.emenu.R;

public class ShowProgressDialogUtils {
	public static ProgressDialog getNoTitleProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.anim.loading));
		return dialog;
	}
}
