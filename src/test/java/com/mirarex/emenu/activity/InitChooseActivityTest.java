/*
 * Picks a table on InitChooseActivity through TableNumActivity, then submits and checks that
 * LoadAllDataActivity starts and that the choice is stored in preferences.
 */
package com.mirarex.emenu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 4: a table picked in TableNumActivity (types and tables fetched from the server) is bound. */
public class InitChooseActivityTest extends ServerTestBase {

	@Test
	public void picksTableFromTableNumAndStoresIt() throws Exception {
		InitChooseActivity choose = Robolectric.buildActivity(InitChooseActivity.class).setup().get();
		choose.findViewById(R.id.init_choose_table).performClick();
		// pickTable returns the chosen table, so its name and code can be compared with what was
		// saved.
		TableInfo picked = pickTable(choose);
		choose.findViewById(R.id.choose_table_input_submit).performClick();
		assertEquals(LoadAllDataActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		// bind_table is saved as the string "0", while table_num and table_code hold the picked
		// table's name and code.
		assertEquals("0", PreferenceUtils.getString(mContext, "bind_table", null));
		assertEquals(picked.ti_name, PreferenceUtils.getString(mContext, "table_num", null));
		assertEquals(picked.ti_code, PreferenceUtils.getString(mContext, "table_code", null));
	}
}
