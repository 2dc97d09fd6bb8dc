/*
 * Keeps the app's local SQLite copy of menu data: dishes, their specs and properties, categories,
 * cooking methods, tastes, combo groups and items, tables and table types, dynamic info and
 * comments, plus a view joining dishes with specs. SQLiteOpenHelper runs onCreate when the
 * database file is first created and onUpgrade when the stored version is older than DB_VERSION.
 * Upgrading drops and rebuilds every table, so all local rows are lost.
 */
package com.mirarex.emenu.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库信息保存在.db文件中，实现对手机数据库的基本操作
 * 
 */
public class EMenuDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	private static final String DB_NAME = "emenu.db";

	/**
	 * Raising this number makes each existing install run onUpgrade on its next open, which wipes
	 * all stored data.
	 */
	private static final int DB_VERSION = 18;

	public EMenuDBHelper(Context context) {
		// Opens emenu.db at DB_VERSION with the default cursor factory.
		this(context, DB_NAME, null, DB_VERSION);
	}

	public EMenuDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table has its own _id row key, while columns such as c_id and ct_id hold separate
		// ids that the view joins on; no foreign key constraints are declared.
		db.execSQL("CREATE TABLE carte(_id INTEGER PRIMARY KEY,c_id INTEGER,ct_id INTEGER,"
				+ "c_comments INTEGER,c_like INTEGER,c_special INTEGER,c_code TEXT,c_name TEXT,"
				+ "c_ename TEXT,c_unit TEXT,mm_names TEXT,mt_names TEXT,c_remark TEXT,pinyin_full_spell TEXT,pinyin_initial_spell TEXT)");
		// SQLite stores BOOLEAN columns as integers, so the flags read back as 0 or 1.
		db.execSQL("CREATE TABLE carte_spec(_id INTEGER PRIMARY KEY,cs_id INTEGER,c_id INTEGER,cp_id INTEGER,"
				+ "cs_state INTEGER,cs_price DOUBLE,cs_price_member DOUBLE,cs_is_combo BOOLEAN,cs_off_shelve BOOLEAN,cs_is_weigh BOOLEAN,"
				+ "cs_code TEXT,cs_spec TEXT)");
		db.execSQL("CREATE TABLE carte_type(_id INTEGER PRIMARY KEY,ct_id INTEGER,ct_parent_id INTEGER,"
				+ "ct_code TEXT,ct_name TEXT)");
		db.execSQL("CREATE TABLE carte_property(_id INTEGER PRIMARY KEY,cp_id INTEGER,cp_name TEXT)");
		db.execSQL("CREATE TABLE make_method(_id INTEGER PRIMARY KEY,mm_code TEXT,mm_name TEXT,"
				+ "mm_remark TEXT)");
		db.execSQL("CREATE TABLE make_taste(_id INTEGER PRIMARY KEY,mt_code TEXT,mt_name TEXT,"
				+ "mt_remark TEXT)");
		db.execSQL("CREATE TABLE combo_carte(_id INTEGER PRIMARY KEY,ccar_id INTEGER,cs_id INTEGER,cg_id INTEGER,"
				+ "ccar_min DOUBLE,ccar_max DOUBLE,ccar_price DOUBLE)");
		db.execSQL("CREATE TABLE combo_group(_id INTEGER PRIMARY KEY,cg_id INTEGER,cs_id INTEGER,"
				+ "cg_count INTEGER,cg_name TEXT)");
		db.execSQL("CREATE TABLE table_info(_id INTEGER PRIMARY KEY,ti_id INTEGER,tt_id INTEGER,"
				+ "ti_seat_count INTEGER,ti_state INTEGER,ti_code TEXT,ti_name TEXT)");
		db.execSQL("CREATE TABLE table_type(_id INTEGER PRIMARY KEY,tt_id INTEGER,"
				+ "tt_code TEXT,tt_name TEXT)");
		db.execSQL("CREATE TABLE dynamic_info(_id INTEGER PRIMARY KEY,di_code INTEGER,m_id INTEGER,di_key TEXT,"
				+ "di_name TEXT,di_content TEXT,di_parameters TEXT)");
		db.execSQL("CREATE TABLE comment(_id INTEGER PRIMARY KEY,cc_id INTEGER,"
				+ "c_id INTEGER,cc_content TEXT,cc_input_date TEXT)");

		// 创建菜谱视图
		String sql = "CREATE VIEW view_dish AS SELECT c._id,c.c_id,ct.ct_id,cs_id,cp.cp_id,ct_parent_id,c_comments,c_like,cs_state,cs_price,cs_price_member,c_special,"
				+ "cs_is_combo,cs_off_shelve,cs_is_weigh,c_code,c_name||'('||cs_spec||')' AS c_name,c_ename,c_unit,mm_names,"
				+ "mt_names,c_remark,cp_name,cs_code,cs_spec,pinyin_full_spell,pinyin_initial_spell FROM carte_type ct "
				+ "LEFT JOIN carte c ON ct.ct_id = c.ct_id "
				+ "LEFT JOIN carte_spec cs ON c.c_id = cs.c_id "
				+ "LEFT JOIN carte_property cp ON cs.cp_id= cp.cp_id";
		// The view starts from carte_type with left joins, so a category with no dishes still
		// gives one row with null dish columns, and a dish with several specs gives one row per
		// spec. c_name becomes name plus spec, e.g. "Rice" and "Large" give "Rice(Large)"; a null
		// cs_spec makes the whole c_name null.
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS carte");
		db.execSQL("DROP TABLE IF EXISTS carte_spec");
		db.execSQL("DROP TABLE IF EXISTS carte_type");
		db.execSQL("DROP TABLE IF EXISTS carte_property");
		db.execSQL("DROP TABLE IF EXISTS make_method");
		db.execSQL("DROP TABLE IF EXISTS make_taste");
		db.execSQL("DROP TABLE IF EXISTS combo_carte");
		db.execSQL("DROP TABLE IF EXISTS combo_group");
		db.execSQL("DROP TABLE IF EXISTS table_info");
		db.execSQL("DROP TABLE IF EXISTS table_type");
		db.execSQL("DROP TABLE IF EXISTS dynamic_info");
		db.execSQL("DROP TABLE IF EXISTS comment");
		// The view must be dropped too, or the CREATE VIEW in onCreate would fail because
		// view_dish already exists.
		db.execSQL("DROP VIEW IF EXISTS view_dish");
		// Rebuilds the schema empty in the upgraded version.
		onCreate(db);
	}
}
