/*
 * Stores make method entries (code, name, remark) through the content provider and reads them all
 * back. bulkInsert writes the same three column names that getMakeMethods reads, so entries come
 * back with the fields they were saved with.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.MakeMethod;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

public class ApiMakeMethodDb {
	
	private static final String TAG = "ApiMakeMethodDb";

	private Context mContext;

	/**
	 * Initializes an instance
	 * 
	 * @param context
	 */
	public ApiMakeMethodDb(Context context) {
		mContext = context;
	}

	/**
	 * Saving information of make method.
	 * 
	 * @param makeMethods
	 * @return the number of rows were inserted
	 */
	public int bulkInsert(List<MakeMethod> makeMethods) {
		// -1 marks a null or empty list, for which no insert is attempted; otherwise the count is
		// whatever the provider's bulkInsert reports.
		if(makeMethods == null || makeMethods.size() < 1) return -1;
		
		Log.i(TAG, "makeMethods.size() = " + makeMethods.size());
		
		// The array is sized to the list so the loop fills every slot, and the provider gets one
		// batch rather than one call per row.
		ContentValues[] values = new ContentValues[makeMethods.size()];
		for (int i = 0; i < makeMethods.size(); ++i) {
			ContentValues value = new ContentValues();
			MakeMethod makeMethod = makeMethods.get(i);
			
			Log.i(TAG, "makeMethod = " + makeMethod);

			value.put("mm_code", makeMethod.mm_code);
			value.put("mm_name", makeMethod.mm_name);
			value.put("mm_remark", makeMethod.mm_remark);

			values[i] = value;
		}

		ContentResolver resolver = mContext.getContentResolver();
		return resolver.bulkInsert(EMenuContract.MakeMethod.CONTENT_URI, values);
	}
	
	public static final List<MakeMethod> getMakeMethods(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// No selection or sort order, so every row comes back in the provider's default order; the
		// result is an empty list, never null, when no cursor is returned.
		Cursor cursor = resolver.query(EMenuContract.MakeMethod.CONTENT_URI, null, null, null, null);
		List<MakeMethod> makeMethods = new ArrayList<MakeMethod>();
		if(cursor != null) {
			while(cursor.moveToNext()) {
				MakeMethod makeMethod = new MakeMethod();
				makeMethod.mm_code = cursor.getString(cursor.getColumnIndex("mm_code"));
				makeMethod.mm_name = cursor.getString(cursor.getColumnIndex("mm_name"));
				makeMethod.mm_remark = cursor.getString(cursor.getColumnIndex("mm_remark"));
				makeMethods.add(makeMethod);
			}
			cursor.close();
		}
		return makeMethods;
	}
}
