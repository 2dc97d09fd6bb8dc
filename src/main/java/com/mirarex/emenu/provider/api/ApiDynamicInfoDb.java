/*
 * Writes dynamic info records to the content provider in one batch and reads one of them back.
 * bulkInsert turns each DynamicInfo into ContentValues and hands the whole array to the provider
 * in a single call. getCarteComment reads the di_content of the row found by the fixed id and key
 * constants. Only bulkInsert needs an instance, whose Context it uses.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mirarex.emenu.model.DynamicInfo;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.List;

public class ApiDynamicInfoDb {
	
	private static final String TAG = "ApiDynamicInfoDb";
	
	/**
	 * Id appended to the dynamic info URI when reading the carte comment; it is combined with
	 * CARTE_COMMENT_DI_KEY as the selection.
	 */
	private static final int CARTE_COMMENT_M_ID = 551;
	private static final String CARTE_COMMENT_DI_KEY = "commentarycarte";

	private Context mContext;

	/**
	 * Initializes an instance
	 * 
	 * @param context
	 */
	public ApiDynamicInfoDb(Context context) {
		mContext = context;
	}

	/**
	 * Saving dynamic informations
	 * 
	 * @param dynamicInfos
	 * @return the number of rows were inserted
	 */
	public int bulkInsert(List<DynamicInfo> dynamicInfos) {
		// A null or empty list returns -1 without touching the provider, so -1 means nothing was
		// sent, apart from any count the provider reports.
		if(dynamicInfos == null || dynamicInfos.size() < 1) return -1;
		
		Log.i(TAG, "dynamicInfos.size() = " + dynamicInfos.size());
		
		ContentValues[] values = new ContentValues[dynamicInfos.size()];
		for (int i = 0; i < dynamicInfos.size(); ++i) {
			ContentValues value = new ContentValues();
			DynamicInfo dynamicInfo = dynamicInfos.get(i);
			
			Log.i(TAG, "dynamicInfo = " + dynamicInfo);

			value.put("di_code", dynamicInfo.di_code);
			value.put("m_id", dynamicInfo.m_id);
			value.put("di_key", dynamicInfo.di_key);
			value.put("di_name", dynamicInfo.di_name);
			value.put("di_content", dynamicInfo.di_content);
			value.put("di_parameters", dynamicInfo.di_parameters);

			values[i] = value;
		}

		ContentResolver resolver = mContext.getContentResolver();
		return resolver.bulkInsert(EMenuContract.DynamicInfo.CONTENT_URI, values);
	}

	/**
	 * Get carte comment
	 * 
	 * @param context
	 * @return carte comment
	 */
	public static String getCarteComment(Context context) {
		String carteComment = null;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(EMenuContract.DynamicInfo.CONTENT_URI, CARTE_COMMENT_M_ID);
		Cursor cursor = resolver.query(uri, null, "di_key=?", new String[] {CARTE_COMMENT_DI_KEY}, null);
		// The result stays null when no cursor or no matching row comes back; only the first row's
		// content is read.
		if (cursor != null && cursor.moveToFirst()) {
			carteComment = cursor.getString(cursor.getColumnIndex("di_content"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return carteComment;
	}
}
