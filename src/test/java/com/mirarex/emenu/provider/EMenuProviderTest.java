/*
 * Builds a two-dish menu through the ApiCarte*Db bulk inserts and then queries the EMenuContract
 * URIs through the ContentResolver. The menu has one sub-category under a parent, one property,
 * and one spec per dish. load() must run before any query, and it runs twice so the counts show
 * whether a second bulk insert replaces rows or adds to them. count() and searchNames() each open
 * and close their own cursor, so every check is a fresh query.
 */
package com.mirarex.emenu.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirarex.emenu.model.Carte;
import com.mirarex.emenu.model.CarteProperty;
import com.mirarex.emenu.model.CarteSpec;
import com.mirarex.emenu.model.CarteType;
import com.mirarex.emenu.provider.api.ApiCarteDb;
import com.mirarex.emenu.provider.api.ApiCartePropertyDb;
import com.mirarex.emenu.provider.api.ApiCarteSpecDb;
import com.mirarex.emenu.provider.api.ApiCarteTypeDb;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider rules the jobs rest on: reloads replace, search by pinyin and English name, sold-out update. */
@RunWith(RobolectricTestRunner.class)
public class EMenuProviderTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Only dish 101 gets an English name; 102's ename stays null, so the "mapo" search must match
	 * it by something other than an English name.
	 */
	private static Carte carte(int c_id, String name, String ename) {
		Carte c = new Carte();
		c.c_id = c_id;
		// Every dish goes under sub-category 11, whose parent 1 is what the "ct_parent_id = 1"
		// Dish query selects.
		c.ct_id = 11;
		c.c_name = name;
		c.c_ename = ename;
		return c;
	}

	private static CarteSpec spec(int cs_id, int c_id, String code) {
		CarteSpec s = new CarteSpec();
		s.cs_id = cs_id;
		s.c_id = c_id;
		s.cp_id = 1;
		s.cs_code = code;
		// Both specs share the spec text 例, so searching 例 matches both dishes and each name reads
		// back as name(例).
		s.cs_spec = "例";
		return s;
	}

	private void load() {
		CarteType top = new CarteType();
		top.ct_id = 1;
		CarteType sub = new CarteType();
		sub.ct_id = 11;
		sub.ct_parentid = 1;
		new ApiCarteTypeDb(mContext).bulkInsert(Arrays.asList(top, sub));
		CarteProperty property = new CarteProperty();
		property.cp_id = 1;
		new ApiCartePropertyDb(mContext).bulkInsert(Arrays.asList(property));
		new ApiCarteDb(mContext).bulkInsert(Arrays.asList(carte(101, "宫保鸡丁", "kung pao chicken"),
				carte(102, "麻婆豆腐", null)));
		new ApiCarteSpecDb(mContext).bulkInsert(Arrays.asList(spec(1001, 101, "80001"), spec(1002, 102, "80002")));
	}

	private int count(Uri uri, String selection, String... args) {
		// An empty args array is passed as null, so a selection without "?" runs with no
		// arguments.
		Cursor c = mContext.getContentResolver().query(uri, null, selection, args.length == 0 ? null : args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private String searchNames(String term) {
		// The term is appended to the search URI, so searchNames("") queries the bare search URI,
		// which the test expects to return no rows.
		Cursor c = mContext.getContentResolver().query(Uri.parse(EMenuContract.Dish.CONTENT_URI_SEARCH + term),
				null, null, null, null);
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) {
			names.append(c.getString(c.getColumnIndex("c_name"))).append(';');
		}
		c.close();
		return names.toString();
	}

	@Test
	public void reloadReplacesSearchMatchesAndSoldOutMarks() throws Exception {
		load();
		// The second load is what checks replacement: with 2 dishes, duplicated rows would make
		// the next counts 4.
		load();
		assertEquals(2, count(EMenuContract.Carte.CONTENT_URI, null));
		assertEquals(2, count(EMenuContract.Dish.CONTENT_URI, "ct_parent_id =?", "1"));

		assertEquals("宫保鸡丁(例);", searchNames("gbjd"));
		assertEquals("宫保鸡丁(例);", searchNames("pao"));
		assertEquals("麻婆豆腐(例);", searchNames("mapo"));
		assertEquals("宫保鸡丁(例);麻婆豆腐(例);", searchNames("例"));
		assertEquals("", searchNames(""));

		// 80002 is spec 1002's cs_code, so only that spec should change; the next two counts
		// expect it at state 1 and the other spec still at 0.
		new ApiCarteSpecDb(mContext).updateSoldOutState(Arrays.asList(80002));
		assertEquals(1, count(EMenuContract.Dish.CONTENT_URI, "cs_state=1 AND cs_id=?", "1002"));
		assertEquals(1, count(EMenuContract.Dish.CONTENT_URI, "cs_state=0"));
	}
}
