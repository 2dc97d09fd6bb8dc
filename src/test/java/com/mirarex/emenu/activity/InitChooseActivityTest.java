package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: a table picked in TableNumActivity (types and tables fetched from the server) is bound. */
public class InitChooseActivityTest extends ServerTestBase {

	@Test
	public void picksTableFromTableNumAndStoresIt() throws Exception {
		InitChooseActivity choose = Robolectric.buildActivity(InitChooseActivity.class).setup().get();
		choose.findViewById(R.id.init_choose_table).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(choose).getNextStartedActivityForResult();
		assertEquals(TableNumActivity.class.getName(), forResult.intent.getComponent().getClassName());

		final TableNumActivity tables = Robolectric.buildActivity(TableNumActivity.class, forResult.intent)
				.setup().get();
		final GridView[] grid = new GridView[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				grid[0] = (GridView) tables.findViewById(R.id.tableGridView);
				return grid[0] != null && grid[0].getChildCount() > 0;
			}
		});
		grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);
		assertTrue(tables.isFinishing());
		Intent result = shadowOf(tables).getResultIntent();
		TableInfo picked = (TableInfo) result.getSerializableExtra("tableInfo");
		assertEquals(((TextView) grid[0].getChildAt(1)).getText().toString(), picked.ti_name);

		shadowOf(choose).receiveResult(forResult.intent, shadowOf(tables).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		choose.findViewById(R.id.choose_table_input_submit).performClick();
		assertEquals(LoadAllDataActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", PreferenceUtils.getString(mContext, "bind_table", null));
		assertEquals(picked.ti_name, PreferenceUtils.getString(mContext, "table_num", null));
		assertEquals(picked.ti_code, PreferenceUtils.getString(mContext, "table_code", null));
	}
}
