package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.TableType;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps TableType objects to and from rows at the table type content URI, using the columns tt_id,
 * tt_code and tt_name.
 */
public class ApiTableTypeDb {

	private static final String TAG = "ApiTableTypeDb";

	private Context mContext;

	public ApiTableTypeDb(Context context) {
		mContext = context;
	}

	/**
	 * Convert list of table_type into content values array, and insert into
	 * database
	 * 
	 * @param types
	 *            List of table_type
	 * @return Number of rows inserted, or -1 if the list is null or empty
	 */
	public int bulkInsert(List<TableType> types) {
		// A null or empty list returns -1 without calling the resolver, so -1 means nothing was
		// attempted, unlike a resolver result of 0.
		if (types != null && types.size() >= 1) {
			Log.i(TAG, "tableTypes.size() = " + types.size());
			ContentValues[] cvArray = new ContentValues[types.size()];
			for (int i = 0; i < types.size(); i++) {
				ContentValues values = new ContentValues();
				TableType tableType = types.get(i);
				Log.i(TAG, "tableType = " + tableType);
				values.put("tt_id", tableType.tt_id);
				values.put("tt_code", tableType.tt_code);
				values.put("tt_name", tableType.tt_name);
				cvArray[i] = values;
			}
			ContentResolver resolver = mContext.getContentResolver();
			return resolver.bulkInsert(EMenuContract.TableType.CONTENT_URI, cvArray);
		}
		return -1;
	}

	/**
	 * Return the list of table type items fetched from database
	 */
	public static List<TableType> getTableTypes(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// No projection, selection or sort order is given, so every column and row comes back in
		// the provider's order.
		Cursor cursor = resolver.query(EMenuContract.TableType.CONTENT_URI, null, null, null,
				null);
		List<TableType> types = new ArrayList<TableType>();
		TableType type;

		// A null cursor gives an empty list, never null. The cursor is closed only after all rows
		// are read.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				type = new TableType();
				type.tt_id = cursor.getInt(cursor.getColumnIndex("tt_id"));
				type.tt_code = cursor.getString(cursor.getColumnIndex("tt_code"));
				type.tt_name = cursor.getString(cursor.getColumnIndex("tt_name"));
				types.add(type);
			}
			cursor.close();
		}
		return types;
	}
}
