/*
 * Checks the settings screen against the test server: waiter login and logout, the waiter
 * confirmation switch, the server address form, tablet table binding, full data reload and reset
 * to first start. Every test starts with loaded data. Preferences such as is_login are set before
 * the screen is built, because the screen shows different views depending on them. TABLES and
 * COUNTS pair each database table with the row count the sample data yields after a reload.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.provider.EMenuDBHelper;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.socket.api.ApiClerkLogin.ApiClerkLoginParams;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** Job 14: waiter settings (login 101, switches, server address 175, tablet position, reload, reset). */
public class SettingActivityTest extends ServerTestBase {

	/**
	 * Same order as COUNTS: index i of one belongs to index i of the other.
	 */
	private static final String[] TABLES = { "carte", "carte_spec", "carte_type", "carte_property", "make_method",
			"make_taste", "combo_carte", "combo_group", "table_info", "table_type", "dynamic_info" };
	/**
	 * Expected rows after a full reload, e.g. 8 in carte and 9 in carte_spec.
	 */
	private static final long[] COUNTS = { 8, 9, 6, 2, 3, 3, 5, 2, 5, 2, 1 };

	@Before
	public void setUp() throws Exception {
		loadAllData();
	}

	private String text(SettingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The waiter number is fixed at 8001; only the password changes between attempts.
	 */
	private void login(SettingActivity a, String psw) {
		((EditText) a.findViewById(R.id.waiter_num_edit)).setText("8001");
		((EditText) a.findViewById(R.id.waiter_password_edit)).setText(psw);
		a.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void waiterLogsInAndOutAndSwitchesConfirmation() throws Exception {
		final SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		login(a, "0000");
		// Password 0000 is refused: the error toast appears and is_login stays false.
		waitUntil(() -> a.getString(R.string.user_psw_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PreferenceUtils.getBoolean(mContext, "is_login", false));
		// 工号与密码中的 < 和 & 按 XML 转义发送
		String xml = new SocketRequest(101, new ApiClerkLoginParams("80<01", "12&34")).generateXml();
		// Parsing throws on a bare < or &, so reading back the original text shows both fields
		// were escaped.
		Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		assertEquals("80<01", req.getElementsByTagName("id").item(0).getTextContent());
		assertEquals("12&34", req.getElementsByTagName("psw").item(0).getTextContent());
		login(a, "1234");
		// The login reply arrives asynchronously; the is_login view exists only after the screen
		// rebuilds as logged in.
		waitUntil(() -> a.findViewById(R.id.is_login) != null);
		assertEquals(a.getString(R.string.has_landed), text(a, R.id.is_login));
		assertEquals("8001", PreferenceUtils.getString(mContext, "waiter_num", null));
		// 有新版本标记时“检查更新”强制更新，Umeng 替身答复“无更新”，标记随之隐藏
		final View newVersion = a.findViewById(R.id.version_update_img);
		// The marker is shown by hand so the update check can be seen hiding it.
		newVersion.setVisibility(View.VISIBLE);
		a.findViewById(R.id.setting_check_update).performClick();
		waitUntil(() -> newVersion.getVisibility() == View.INVISIBLE);

		// Each tap toggles is_open_waiter_power, so two taps return it to false.
		a.findViewById(R.id.waiter_power_open_or_close).performClick();
		assertTrue(PreferenceUtils.getBoolean(mContext, "is_open_waiter_power", false));
		a.findViewById(R.id.waiter_power_open_or_close).performClick();
		assertFalse(PreferenceUtils.getBoolean(mContext, "is_open_waiter_power", true));

		a.findViewById(R.id.setting_waiter_login).performClick();
		// The logout line names the logged-in waiter; tapping it clears is_login and shows the
		// no_landing text.
		assertEquals("注销：服务员账号8001", text(a, R.id.logout));
		a.findViewById(R.id.logout).performClick();
		assertFalse(PreferenceUtils.getBoolean(mContext, "is_login", true));
		assertEquals(a.getString(R.string.no_landing), text(a, R.id.is_login));
	}

	@Test
	public void verifiesAndStoresServerAddress() throws Exception {
		PreferenceUtils.putBoolean(mContext, "is_login", true);
		PreferenceUtils.putString(mContext, "wx_server_ip", "127.0.0.9");
		PreferenceUtils.putBoolean(mContext, "is_conn_server", true);
		final SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		a.findViewById(R.id.setting_connect_server).performClick();
		EditText input = (EditText) a.findViewById(R.id.input_ip);
		// An octet of 300 is refused as illegal before any connection, and neither the address nor
		// the connection switch changes.
		input.setText("127.0.0.300");
		a.findViewById(R.id.save_ip_set).performClick();
		assertTrue(PreferenceUtils.getBoolean(mContext, "is_conn_server", false)); // the switch as shown
		assertEquals(a.getString(R.string.ip_address_illegal), ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.9", PreferenceUtils.getString(mContext, "wx_server_ip", null));
		input.setText("");
		a.findViewById(R.id.save_ip_set).performClick();
		assertEquals(a.getString(R.string.ip_address_no_empty), ShadowToast.getTextOfLatestToast());
		// an address where nothing answers does not replace the stored one
		input.setText("127.0.0.2");
		a.findViewById(R.id.save_ip_set).performClick();
		waitUntil(() -> a.getString(R.string.CONNECT_SERVER_FAILED).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("127.0.0.9", PreferenceUtils.getString(mContext, "wx_server_ip", null));

		input.setText(SERVER_IP);
		// The test server answers, so its address is stored and shown in the ip view.
		a.findViewById(R.id.save_ip_set).performClick();
		waitUntil(() -> a.findViewById(R.id.ip) != null);
		assertEquals(SERVER_IP, PreferenceUtils.getString(mContext, "wx_server_ip", null));
		assertEquals(SERVER_IP, text(a, R.id.ip));
	}

	@Test
	public void padPositionBindsTabletAndListsTables() throws Exception {
		PreferenceUtils.putBoolean(mContext, "is_login", true);
		// With bind_table "0", pad position opens IsBindTableActivity and finishes the settings
		// screen.
		PreferenceUtils.putString(mContext, "bind_table", "0");
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		a.findViewById(R.id.setting_pad_position).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IsBindTableActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());

		// Built from the captured intent so the binding screen gets the same extras.
		final IsBindTableActivity bind = Robolectric.buildActivity(IsBindTableActivity.class, next).setup().get();
		bind.findViewById(R.id.is_bind).performClick();
		// Binding stores "1" and the screen lists table types as tabs, 大厅 and 包间.
		assertEquals("1", PreferenceUtils.getString(mContext, "bind_table", null));
		final RadioGroup tabs = (RadioGroup) bind.findViewById(R.id.rg_nav_content);
		waitUntil(() -> tabs.getChildCount() == 2);
		assertEquals("大厅", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("包间", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		final ViewPager pager = (ViewPager) bind.findViewById(R.id.mViewPager);
		// Both conditions are polled because the pager switches page and lays out its two pages
		// asynchronously.
		waitUntil(() -> pager.getCurrentItem() == 1 && pager.getChildCount() == 2);
		// Names from every page go into a TreeSet, so page and grid order do not matter; the five
		// tables of both types must all appear.
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.tableGridView);
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				names.add(((TableInfo) grid.getAdapter().getItem(j)).ti_name);
			}
		}
		assertEquals(new TreeSet<String>(Arrays.asList("大厅1号", "大厅2号", "大厅3号", "牡丹厅", "芙蓉厅")), names);
	}

	@Test
	public void reloadsAllDataAndResetsTablet() throws Exception {
		// Every table is emptied directly so the reload must fill each one again.
		SQLiteDatabase db = new EMenuDBHelper(mContext).getWritableDatabase();
		for (String t : TABLES) {
			db.delete(t, null, null);
		}
		PreferenceUtils.putBoolean(mContext, "is_login", true);
		final SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		// no server: the update fails and offers retry; 取消 leaves no progress dialog behind
		stopServer();
		// With no server the update fails and an alert offers retry; its negative button cancels,
		// and idling the main looper runs the pending dismissals before checking no dialog still
		// shows.
		a.findViewById(R.id.setting_date_update).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		startServer();
		// After restart the reload succeeds and each table must hold exactly its COUNTS rows.
		a.findViewById(R.id.setting_date_update).performClick();
		waitUntil(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
		for (int i = 0; i < TABLES.length; i++) {
			assertEquals(TABLES[i], COUNTS[i], DatabaseUtils.queryNumEntries(db, TABLES[i]));
		}
		db.close();

		a.findViewById(R.id.setting_recovery_init).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the reset clears login, marks first start again and restarts at
		// InitPageActivity in a new, cleared task; the flags must equal exactly these two.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> a.isFinishing());
		assertTrue(PreferenceUtils.getBoolean(mContext, "is_first_time_start", true));
		assertFalse(PreferenceUtils.getBoolean(mContext, "is_login", false));
		Intent start = shadowOf(a).getNextStartedActivity();
		assertEquals(InitPageActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
	}
}
