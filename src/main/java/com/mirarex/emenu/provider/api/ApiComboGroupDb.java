/*
 * Stores and reads combo groups, each tied to a spec through cs_id and holding a count and a name.
 * bulkInsert copies ComboGroup objects into ContentValues rows and inserts them at
 * EMenuContract.ComboGroup.CONTENT_URI. getComboGroup lists every group for one cs_id and
 * getComboGroupInfo fetches one group by cg_id. A group's cg_id is the same key
 * ApiComboCarteDb.getComboCarte filters on, so a caller can list a spec's groups here and then
 * fetch each group's items there.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.ComboGroup;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

public class ApiComboGroupDb {
    private static final String TAG = "ApiComboGroupDb";

    private Context mContext;

    public ApiComboGroupDb(Context context) {
        mContext = context;
    }

    public int bulkInsert(List<ComboGroup> comboGroups) {

        // Returns -1 for a null or empty list; otherwise the provider's own count is returned.
        if(comboGroups == null || comboGroups.size() < 1) {
            return -1;
        }

        Log.i(TAG, "comboGroups.size() = " + comboGroups.size());

        ContentValues[] values = new ContentValues[comboGroups.size()];
        for(int i=0; i<comboGroups.size(); i++) {

            ContentValues value = new ContentValues();

            ComboGroup comboGroup = comboGroups.get(i);

            Log.i(TAG, "comboGroup = " + comboGroup);

            // 套餐组id
            value.put("cg_id", comboGroup.cg_id);

            // 商品规格id
            value.put("cs_id", comboGroup.cs_id);

            // 套餐商品数量
            value.put("cg_count", comboGroup.cg_count);

            // 套餐组名称
            value.put("cg_name", comboGroup.cg_name);

            values[i] = value;
        }

        // 插入数据
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.bulkInsert(EMenuContract.ComboGroup.CONTENT_URI, values);

    }

    // 根据cs_id获取该商品的套餐组数据
    public static List<ComboGroup> getComboGroup(Context context, int cs_id) {

        ContentResolver resolver = context.getContentResolver();
        // The spec id is sent as text, for example 35 becomes "35", in the selection arguments.
        Cursor cursor = resolver.query(EMenuContract.ComboGroup.CONTENT_URI,
                null,
                "cs_id=?",
                new String[] {cs_id + ""},
                null);

        List<ComboGroup> comboGroups = new ArrayList<>();
        // No cursor means an empty list, so callers never get null from this method.
        if(cursor == null) {
            return comboGroups;
        }

        while(cursor.moveToNext()) {
            // Ids and cg_count are read with getInt and the name with getString, each column
            // looked up by name.
            ComboGroup comboGroup = new ComboGroup();

            // 套餐组id
            comboGroup.cg_id = cursor.getInt(cursor.getColumnIndex("cg_id"));

            // 商品规格id
            comboGroup.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));

            // 套餐商品数量
            comboGroup.cg_count = cursor.getInt(cursor.getColumnIndex("cg_count"));

            // 套餐组名称
            comboGroup.cg_name = cursor.getString(cursor.getColumnIndex("cg_name"));

            // 添加至list
            comboGroups.add(comboGroup);
        }

        cursor.close();

        return comboGroups;
    }

    // 根据cg_id获取该条套餐组数据
    public static ComboGroup getComboGroupInfo(Context context, int cg_id) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(EMenuContract.ComboGroup.CONTENT_URI,
                null,
                "cg_id=?",
                new String[] {cg_id + ""},
                null);

        ComboGroup comboGroup = null;
        // Only the first row matching cg_id is used; with no match or no cursor the method returns
        // null, which callers must check.
        if(cursor != null && cursor.moveToFirst()) {
            comboGroup = new ComboGroup();

            // 套餐组id
            comboGroup.cg_id = cursor.getInt(cursor.getColumnIndex("cg_id"));

            // 商品规格id
            comboGroup.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));

            // 套餐商品数量
            comboGroup.cg_count = cursor.getInt(cursor.getColumnIndex("cg_count"));

            // 套餐组名称
            comboGroup.cg_name = cursor.getString(cursor.getColumnIndex("cg_name"));
        }

        // Closes the cursor in both the found and not-found cases.
        if(cursor != null) {
            cursor.close();
        }

        return comboGroup;
    }
}
