/*
 * Defines the content URIs of EMenuProvider, one per table under a shared authority, plus the
 * read-only dish view and its search prefix; the provider's UriMatcher registers the same path
 * names.
 */
package com.mirarex.emenu.provider;

import android.net.Uri;

/**
 * EMenuProvider 的 URI：content://com.mirarex.emenu.provider/<表名>
 */
public class EMenuContract {

	/**
	 * Must match the authority the provider is registered under, because both these URIs and the
	 * provider's UriMatcher are built from it.
	 */
	public static final String AUTHORITY = "com.mirarex.emenu.provider";

	private static final String BASE = "content://" + AUTHORITY + "/";

	public static class Carte {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "carte");
	}

	public static class CarteProperty {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "carte_property");
	}

	public static class CarteSpec {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "carte_spec");
	}

	public static class CarteType {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "carte_type");
	}

	public static class ComboCarte {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "combo_carte");
	}

	public static class ComboGroup {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "combo_group");
	}

	/**
	 * DynamicInfo/# 中的数字为 m_id
	 */
	public static class DynamicInfo {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "dynamic_info");
	}

	public static class MakeMethod {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "make_method");
	}

	public static class MakeTaste {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "make_taste");
	}

	public static class TableInfo {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "table_info");
	}

	public static class TableType {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "table_type");
	}

	/**
	 * 菜品视图 view_dish（只读）。Dish/# 中的数字为 _id；搜索时在 CONTENT_URI_SEARCH 后直接拼接搜索词
	 */
	public static class Dish {
		public static final Uri CONTENT_URI = Uri.parse(BASE + "dish");
		/**
		 * Kept as a String rather than a Uri because the search term is appended to it;
		 * EMenuProvider recognizes searches by this exact string prefix, e.g. CONTENT_URI_SEARCH +
		 * Uri.encode(term).
		 */
		public static final String CONTENT_URI_SEARCH = BASE + "dish/search/";
	}
}
