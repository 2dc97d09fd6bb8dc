/*
 * Serves the menu database to the rest of the app: plain table URIs map through a UriMatcher whose
 * codes are indexes into TABLES, while dish URIs read the view_dish view through queryDish with a
 * fixed filter and ordering. Searches are recognized by string prefix before matching and turned
 * into escaped LIKE clauses. Every write path resolves its table through table(), which rejects
 * the view and unknown URIs, and then calls notifyDish, so cursors watching the dish URI reload
 * when one of the first four tables changes.
 */
package com.mirarex.emenu.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * EMenuContract 各 URI 的内容提供者，数据存于 EMenuDBHelper 的 emenu.db。
 * 批量插入整表替换（同一事务内先删后插）；Dish 只读 view_dish，顺序固定。
 */
public class EMenuProvider extends ContentProvider {

	private static final String TAG = "EMenuProvider";

	/** 下标即 UriMatcher 的匹配码 */
	private static final String[] TABLES = { "carte", "carte_spec", "carte_type", "carte_property",
			"make_method", "make_taste", "combo_carte", "combo_group", "table_info", "table_type",
			"dynamic_info" };

	/** 写这几张表后通知菜品视图的读者 */
	private static final int DISH_TABLES = 4;

	/**
	 * These codes lie above TABLES.length, so table() rejects them for writes and only query
	 * handles them.
	 */
	private static final int DYNAMIC_INFO_ID = 100;
	private static final int DISH = 101;
	private static final int DISH_ID = 102;

	/** 菜品视图的列；英文名为空时给空串（搜索高亮要对它调用 indexOf） */
	private static final String[] DISH_COLUMNS = { "_id", "c_id", "ct_id", "cs_id", "cp_id",
			"ct_parent_id", "c_comments", "c_like", "cs_state", "cs_price", "cs_price_member",
			"c_special", "cs_is_combo", "cs_off_shelve", "cs_is_weigh", "c_code", "c_name",
			"IFNULL(c_ename,'') AS c_ename", "c_unit", "mm_names", "mt_names", "c_remark", "cp_name",
			"cs_code", "cs_spec", "pinyin_full_spell", "pinyin_initial_spell" };

	/**
	 * 只给出真正的菜品规格行：没有菜的分类行和没有规格的菜（c_name 为 NULL）不出现，
	 * 没有编号的规格也不出现（详情页的查询会去掉它们，列表与详情的位置须一致）
	 */
	private static final String DISH_FILTER = "c_name IS NOT NULL AND cs_code IS NOT NULL AND cs_code <> ''";

	private static final String DISH_ORDER = "_id, cs_id";

	/**
	 * Four placeholders bound to the same LIKE pattern; the backslash escape lets a literal % or _
	 * in the term match only itself.
	 */
	private static final String SEARCH_WHERE = "(c_name LIKE ? ESCAPE '\\' OR c_ename LIKE ? ESCAPE '\\'"
			+ " OR pinyin_full_spell LIKE ? ESCAPE '\\' OR pinyin_initial_spell LIKE ? ESCAPE '\\')";

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Each table name is registered with its own index as its code, so reordering TABLES
		// changes both the codes and which tables count as dish tables.
		for (int i = 0; i < TABLES.length; i++) {
			sMatcher.addURI(EMenuContract.AUTHORITY, TABLES[i], i);
		}
		sMatcher.addURI(EMenuContract.AUTHORITY, "dynamic_info/#", DYNAMIC_INFO_ID);
		sMatcher.addURI(EMenuContract.AUTHORITY, "dish", DISH);
		sMatcher.addURI(EMenuContract.AUTHORITY, "dish/#", DISH_ID);
	}

	private EMenuDBHelper mDBHelper;

	@Override
	public boolean onCreate() {
		mDBHelper = new EMenuDBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		String uriString = uri.toString();
		// Checked before the UriMatcher because dish/search/... is not registered there and would
		// otherwise fall through to table(), which throws.
		if (uriString.startsWith(EMenuContract.Dish.CONTENT_URI_SEARCH)) {
			// 搜索词是前缀之后的全部文字，按 URL 编码解码（调用方用 Uri.encode 编码），空词不返回任何行
			String term = Uri.decode(uriString.substring(EMenuContract.Dish.CONTENT_URI_SEARCH.length()));
			String where = DISH_FILTER + " AND " + (term.length() == 0 ? "0" : SEARCH_WHERE);
			// Backslash is escaped first so the escapes added for % and _ are not doubled; e.g.
			// the term 50% becomes the pattern %50\%%.
			String like = "%" + term.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
			String[] args = term.length() == 0 ? null : new String[] { like, like, like, like };
			// The caller's selection is ANDed in parentheses and its arguments appended after the
			// four search arguments, matching the placeholder order.
			return queryDish(db, projection, and(where, selection), concat(args, selectionArgs), sortOrder);
		}
		int match = sMatcher.match(uri);
		switch (match) {
		case DISH:
			return queryDish(db, projection, and(DISH_FILTER, selection), selectionArgs, sortOrder);
		case DISH_ID:
			// The id from the path is bound as the first argument because _id=? precedes the
			// caller's selection in the combined clause.
			return queryDish(db, projection, and(DISH_FILTER + " AND _id=?", selection),
					concat(new String[] { uri.getLastPathSegment() }, selectionArgs), sortOrder);
		case DYNAMIC_INFO_ID:
			// DynamicInfo/# 的数字为 m_id
			return db.query("dynamic_info", projection, and("m_id=?", selection),
					concat(new String[] { uri.getLastPathSegment() }, selectionArgs), null, null,
					sortOrder == null ? "_id" : sortOrder);
		default:
			// Unknown URIs reach table() here and fail with IllegalArgumentException; plain tables
			// default to _id order.
			return db.query(table(match, uri), projection, selection, selectionArgs, null, null,
					sortOrder == null ? "_id" : sortOrder);
		}
	}

	private Cursor queryDish(SQLiteDatabase db, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = db.query("view_dish", projection == null ? DISH_COLUMNS : projection,
				selection, selectionArgs, null, null, sortOrder == null ? DISH_ORDER : sortOrder);
		// Every dish cursor, including searches and single dishes, watches the dish URI, so one
		// notifyDish refreshes them all.
		cursor.setNotificationUri(getContext().getContentResolver(), EMenuContract.Dish.CONTENT_URI);
		return cursor;
	}

	/**
	 * 整表替换：同一事务内删除旧行再插入新行
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int match = sMatcher.match(uri);
		String table = table(match, uri);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			// Deleting before inserting makes the call a full replacement: an empty values array
			// leaves the table empty, and rows whose insert fails are simply not counted.
			db.delete(table, null, null);
			for (ContentValues value : values) {
				if (db.insert(table, null, value) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Notification comes after endTransaction, so readers reload only once the new contents
		// are committed.
		notifyDish(match);
		return count;
	}

	/**
	 * CarteSpec 且 values 为 null：把 selectionArgs 中编号的规格标为估清（cs_state = 1）
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = sMatcher.match(uri);
		String table = table(match, uri);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		int count;
		if (values == null && "carte_spec".equals(table)) {
			// With no codes nothing is marked and no notification is sent.
			if (selectionArgs == null || selectionArgs.length == 0) {
				return 0;
			}
			// One placeholder per code, e.g. two codes give cs_code IN (?,?).
			StringBuilder in = new StringBuilder("cs_code IN (?");
			for (int i = 1; i < selectionArgs.length; i++) {
				in.append(",?");
			}
			in.append(")");
			ContentValues soldOut = new ContentValues();
			soldOut.put("cs_state", 1);
			count = db.update(table, soldOut, in.toString(), selectionArgs);
		} else {
			count = db.update(table, values, selection, selectionArgs);
		}
		notifyDish(match);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sMatcher.match(uri);
		// Returns the uri with the new row id appended; a failed insert returns -1, which is
		// appended unchanged.
		long id = mDBHelper.getWritableDatabase().insert(table(match, uri), null, values);
		notifyDish(match);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = sMatcher.match(uri);
		int count = mDBHelper.getWritableDatabase().delete(table(match, uri), selection, selectionArgs);
		notifyDish(match);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** 可写的表名；菜品视图和未知 URI 抛出 IllegalArgumentException */
	private static String table(int match, Uri uri) {
		// Any code outside the TABLES range, including NO_MATCH (-1) and the dish codes, is
		// rejected.
		if (match < 0 || match >= TABLES.length) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}

	private void notifyDish(int match) {
		// Only codes 0 to 3 (carte, carte_spec, carte_type, carte_property) notify; a write to
		// make_method, code 4, does not.
		if (match < DISH_TABLES) {
			getContext().getContentResolver().notifyChange(EMenuContract.Dish.CONTENT_URI, null);
		}
	}

	private static String and(String where, String selection) {
		// Returns where unchanged for a null or empty selection; otherwise wraps the selection in
		// parentheses so an OR inside it cannot escape the fixed filter.
		return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
	}

	private static String[] concat(String[] first, String[] second) {
		// A null side returns the other array itself; e.g. {"7"} and {"a","b"} give {"7","a","b"}.
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}
}
