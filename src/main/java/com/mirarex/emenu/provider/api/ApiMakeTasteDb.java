/*
 * Stores make taste entries (code, name, remark) through the content provider and reads them all
 * back. bulkInsert writes the same three column names that getMakeTastes reads, so entries come
 * back with the fields they were saved with.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.MakeTaste;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

public class ApiMakeTasteDb {
	
	private static final String TAG = "ApiMakeTasteDb";

	private Context mContext;

	/**
	 * Initializes an instance
	 * 
	 * @param context
	 */
	public ApiMakeTasteDb(Context context) {
		mContext = context;
	}

	/**
	 * Saving informations of make taste
	 * 
	 * @param makeTastes
	 * @return the number of rows were inserted
	 */
	public int bulkInsert(List<MakeTaste> makeTastes) {
		// -1 marks a null or empty list, for which no insert is attempted; otherwise the count is
		// whatever the provider's bulkInsert reports.
		if(makeTastes == null || makeTastes.size() < 1) return -1;
		
		Log.i(TAG, "makeTastes.size() = " + makeTastes.size());

		// The array is sized to the list so the loop fills every slot, and the provider gets one
		// batch rather than one call per row.
		ContentValues[] values = new ContentValues[makeTastes.size()];
		for (int i = 0; i < makeTastes.size(); ++i) {
			ContentValues value = new ContentValues();
			MakeTaste makeTaste = makeTastes.get(i);
			
			Log.i(TAG, "makeTaste = " + makeTaste);

			value.put("mt_code", makeTaste.mt_code);
			value.put("mt_name", makeTaste.mt_name);
			value.put("mt_remark", makeTaste.mt_remark);

			values[i] = value;
		}

		ContentResolver resolver = mContext.getContentResolver();
		return resolver.bulkInsert(EMenuContract.MakeTaste.CONTENT_URI, values);
	}
	
	public static final List<MakeTaste> getMakeTastes(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// No selection or sort order, so every row comes back in the provider's default order; the
		// result is an empty list, never null, when no cursor is returned.
		Cursor cursor = resolver.query(EMenuContract.MakeTaste.CONTENT_URI, null, null, null, null);
		List<MakeTaste> makeTastes = new ArrayList<MakeTaste>();
		if(cursor != null) {
			while(cursor.moveToNext()) {
				MakeTaste makeTaste = new MakeTaste();
				makeTaste.mt_code = cursor.getString(cursor.getColumnIndex("mt_code"));
				makeTaste.mt_name = cursor.getString(cursor.getColumnIndex("mt_name"));
				makeTaste.mt_remark = cursor.getString(cursor.getColumnIndex("mt_remark"));
				makeTastes.add(makeTaste);
			}
			cursor.close();
		}
		return makeTastes;
	}
}
