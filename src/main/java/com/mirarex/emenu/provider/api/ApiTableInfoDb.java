/*
 * Saves table records to the content provider in one batch and reads back the tables of one type.
 * bulkInsert maps each TableInfo to ContentValues and sends the whole array in a single call, and
 * getTableInfos filters rows by tt_id and rebuilds TableInfo objects from the same columns. Only
 * bulkInsert needs an instance, whose Context it uses.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.TableInfo;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

public class ApiTableInfoDb {
	
	private static final String TAG = "ApiTableInfoDb";

	private Context mContext;

	/**
	 * Initializes an instance
	 * 
	 * @param context
	 */
	public ApiTableInfoDb(Context context) {
		mContext = context;
	}

	/**
	 * Saving information of tables
	 * 
	 * @param tableInfos
	 * @return the number of rows were inserted
	 */
	public int bulkInsert(List<TableInfo> tableInfos) {
		// -1 marks a null or empty list, for which no insert is attempted; otherwise the count is
		// whatever the provider's bulkInsert reports.
		if (tableInfos == null || tableInfos.size() < 1) return -1;
		
		Log.i(TAG, "tableInfos.size() = " + tableInfos.size());
		
		ContentValues[] values = new ContentValues[tableInfos.size()];
		for (int i = 0; i < tableInfos.size(); ++i) {
			ContentValues value = new ContentValues();
			TableInfo tableInfo = tableInfos.get(i);
			
			Log.i(TAG, "tableInfo = " + tableInfo);

			value.put("ti_id", tableInfo.ti_id);
			value.put("tt_id", tableInfo.tt_id);
			// The model field ti_seatcount is stored under the column ti_seat_count, and
			// getTableInfos reads it back from that same column name, so both places must change
			// together.
			value.put("ti_seat_count", tableInfo.ti_seatcount);
			value.put("ti_state", tableInfo.ti_state);
			value.put("ti_code", tableInfo.ti_code);
			value.put("ti_name", tableInfo.ti_name);

			values[i] = value;
		}

		ContentResolver resolver = mContext.getContentResolver();
		return resolver.bulkInsert(EMenuContract.TableInfo.CONTENT_URI, values);
	}

	public static List<TableInfo> getTableInfos(Context context, int tt_id) {
		ContentResolver resolver = context.getContentResolver();
		// Only rows whose tt_id matches are returned; tt_id 2, for example, is bound as "2". An
		// empty list comes back when none match or no cursor is returned.
		Cursor cursor = resolver.query(EMenuContract.TableInfo.CONTENT_URI, null,
				"tt_id=?", new String[] { "" + tt_id }, null);
		List<TableInfo> tableInfos = new ArrayList<TableInfo>();
		if(cursor != null) {
			while (cursor.moveToNext()) {
				TableInfo tableInfo = new TableInfo();
				tableInfo.ti_id = cursor.getInt(cursor.getColumnIndex("ti_id"));
				tableInfo.tt_id = cursor.getInt(cursor.getColumnIndex("tt_id"));
				tableInfo.ti_seatcount = cursor.getInt(cursor.getColumnIndex("ti_seat_count"));
				tableInfo.ti_state = cursor.getInt(cursor.getColumnIndex("ti_state"));
				tableInfo.ti_code = cursor.getString(cursor.getColumnIndex("ti_code"));
				tableInfo.ti_name = cursor.getString(cursor.getColumnIndex("ti_name"));
				tableInfos.add(tableInfo);
			}
			cursor.close();
		}
		return tableInfos;
	}
}
