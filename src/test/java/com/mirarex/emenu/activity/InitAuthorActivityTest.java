/*
 * Submits a licence code on InitAuthorActivity, waits for the refusal toast, then taps the
 * register link. A refusal leaves the activity open, and the link starts an ACTION_VIEW intent
 * whose data is the website string resource.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the licence code is sent with request 179, which the stand-in refuses; the link opens the website. */
public class InitAuthorActivityTest extends ServerTestBase {

	@Test
	public void licenceRefusedAndRegisterLinkOpensWebsite() throws Exception {
		final InitAuthorActivity activity = Robolectric.buildActivity(InitAuthorActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.author_code_edit)).setText("ABCD-1234");
		activity.findViewById(R.id.author_input_submit).performClick();
		final String refused = activity.getString(R.string.license_id_error);
		// The reply is handled asynchronously, so the wait polls until the latest toast is exactly
		// the licence-error text.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return refused.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused code must not close the screen.
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.register_bt).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(activity.getString(R.string.website), web.getData().toString());
	}
}
