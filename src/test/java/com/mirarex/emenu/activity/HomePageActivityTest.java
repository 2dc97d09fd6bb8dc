/*
 * Runs HomePageActivity's scan against the running server and then with the server stopped. With
 * the server up, the scan toasts the server's address and shows panel lin_pag2, where a table is
 * picked through TableNumActivity and a licence code is sent. With the server down, the scan ends
 * on lin_pag3.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.TableInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the older start page: scan panels, table choice and the licence code (refused by the stand-in). */
public class HomePageActivityTest extends ServerTestBase {

	/**
	 * A panel counts as shown only when VISIBLE; INVISIBLE and GONE both read false.
	 */
	private static boolean shown(HomePageActivity a, int panel) {
		return a.findViewById(panel).getVisibility() == View.VISIBLE;
	}

	@Test
	public void scanFindsServerThenTableAndRefusedLicence() throws Exception {
		loadAllData();
		final HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		waitUntil(() -> shown(a, R.id.lin_pag2));
		assertEquals(SERVER_IP, ShadowToast.getTextOfLatestToast());

		// 选桌台：TableNumActivity 返回所选桌台，名字显示在 open_table_list 上
		a.findViewById(R.id.open_table_list).performClick();
		TableInfo table = pickTable(a);
		// The table name arrives asynchronously, so the wait compares the picked table's ti_name
		// with the button's text.
		waitUntil(() -> table.ti_name.equals(((TextView) a.findViewById(R.id.open_table_list)).getText().toString()));

		// 授权码：服务器拒绝（state 0），不进入授权成功面板
		((EditText) a.findViewById(R.id.author_code_edit)).setText("1234");
		final int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.i_dianC_author).performClick();
		// Counting toasts before the click makes the wait end on the reply's toast rather than an
		// older one.
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertTrue(ShadowToast.showedToast("0"));
		assertTrue(shown(a, R.id.lin_pag2));
	}

	@Test
	public void scanWithoutServerShowsNotFoundPanel() throws Exception {
		stopServer();
		final HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		waitUntil(() -> shown(a, R.id.lin_pag3));
	}
}
