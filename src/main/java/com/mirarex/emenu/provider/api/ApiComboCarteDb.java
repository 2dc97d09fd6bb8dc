/*
 * Stores and reads combo item rows, each tying a spec (cs_id) to a combo group (cg_id) with a
 * starting quantity, an ending quantity and an added price. bulkInsert turns ComboCarte objects
 * into ContentValues rows and inserts them at EMenuContract.ComboCarte.CONTENT_URI. Three static
 * readers query the same URI by cg_id, by ccar_id or by cs_id and rebuild ComboCarte objects
 * column by column. The reader for a single ccar_id returns null when nothing matches, while the
 * two list readers return an empty list.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.ComboCarte;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

public class ApiComboCarteDb {
    private static final String TAG = "ApiComboCarteDb";

    private Context mContext;

    public ApiComboCarteDb(Context context) {
        mContext = context;
    }

    public int bulkInsert(List<ComboCarte> comboCartes) {

        // Returns -1 for a null or empty list so nothing is sent to the provider.
        if(comboCartes == null || comboCartes.size() < 1) {
            return -1;
        }

        Log.i(TAG, "comboCartes.size() = " + comboCartes.size());

        ContentValues[] values = new ContentValues[comboCartes.size()];
        for(int i=0; i<comboCartes.size(); i++) {

            ContentValues value = new ContentValues();

            ComboCarte carte = comboCartes.get(i);

            Log.i(TAG, "comboCarte = " + carte);

            // 套餐商品id
            value.put("ccar_id", carte.ccar_id);

            // 商品规格id
            value.put("cs_id", carte.cs_id);

            // 套餐组id
            value.put("cg_id", carte.cg_id);

            // 起始数量
            value.put("ccar_min", carte.ccar_min);

            // 结束数量
            value.put("ccar_max", carte.ccar_max);

            // 加价
            value.put("ccar_price", carte.ccar_price);

            values[i] = value;
        }

        // 插入数据
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.bulkInsert(EMenuContract.ComboCarte.CONTENT_URI, values);

    }

    // 根据cg_id获取套餐组组内的商品
    public static List<ComboCarte> getComboCarte(Context context, int cg_id) {

        ContentResolver resolver = context.getContentResolver();
        // The group id goes in as text, for example cg_id 7 becomes "7", matched through the ?
        // placeholder.
        Cursor cursor = resolver.query(EMenuContract.ComboCarte.CONTENT_URI,
                                        null,
                                        "cg_id=?",
                                        new String[] {cg_id + ""},
                                        null);

        List<ComboCarte> comboCartes = new ArrayList<>();
        // With no cursor the empty list is returned at once, so callers can iterate the result
        // without a null check.
        if(cursor == null) {
            return comboCartes;
        }

        while(cursor.moveToNext()) {
            // Each row becomes a fresh ComboCarte; ids are read as ints and the two quantities and
            // the price as doubles, each column found by name.
            ComboCarte comboCarte = new ComboCarte();

            // 套餐商品id
            comboCarte.ccar_id = cursor.getInt(cursor.getColumnIndex("ccar_id"));

            // 商品规格id
            comboCarte.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));

            // 套餐组id
            comboCarte.cg_id = cursor.getInt(cursor.getColumnIndex("cg_id"));

            // 起始数量
            comboCarte.ccar_min = cursor.getDouble(cursor.getColumnIndex("ccar_min"));

            // 结束数量
            comboCarte.ccar_max = cursor.getDouble(cursor.getColumnIndex("ccar_max"));

            // 加价
            comboCarte.ccar_price = cursor.getDouble(cursor.getColumnIndex("ccar_price"));

            // 添加至List
            comboCartes.add(comboCarte);
        }

        // Closed after the loop, once every matching row has been copied into its own ComboCarte.
        cursor.close();

        return comboCartes;
    }

    // 根据ccar_id获取该条商品数据
    public static ComboCarte getComboCarteInfo(Context context, int ccar_id) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(EMenuContract.ComboCarte.CONTENT_URI,
                null,
                "ccar_id=?",
                new String[] {ccar_id + ""},
                null);

        ComboCarte comboCarte = null;
        // Only the first matching row is read; if ccar_id matches several rows the rest are
        // ignored, and if none match comboCarte stays null.
        if(cursor != null && cursor.moveToFirst()) {
            comboCarte = new ComboCarte();

            // 套餐商品id
            comboCarte.ccar_id = cursor.getInt(cursor.getColumnIndex("ccar_id"));

            // 商品规格id
            comboCarte.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));

            // 套餐组id
            comboCarte.cg_id = cursor.getInt(cursor.getColumnIndex("cg_id"));

            // 起始数量
            comboCarte.ccar_min = cursor.getDouble(cursor.getColumnIndex("ccar_min"));

            // 结束数量
            comboCarte.ccar_max = cursor.getDouble(cursor.getColumnIndex("ccar_max"));

            // 加价
            comboCarte.ccar_price = cursor.getDouble(cursor.getColumnIndex("ccar_price"));
        }

        // The cursor is closed whether or not a row was found, but only when the query returned
        // one.
        if(cursor != null) {
            cursor.close();
        }

        return comboCarte;
    }

    // 根据cs_id获取该商品所有的套餐信息
    public static List<ComboCarte> getComboCarteByCsId(Context context, int cs_id) {

        ContentResolver resolver = context.getContentResolver();
        // Same lookup as getComboCarte but keyed on cs_id, giving every combo entry that points at
        // this spec across all groups.
        Cursor cursor = resolver.query(EMenuContract.ComboCarte.CONTENT_URI,
                null,
                "cs_id=?",
                new String[] {cs_id + ""},
                null);

        List<ComboCarte> comboCartes = new ArrayList<>();
        // A null cursor yields an empty list, never null.
        if(cursor == null) {
            return comboCartes;
        }

        while(cursor.moveToNext()) {
            ComboCarte comboCarte = new ComboCarte();

            // 套餐商品id
            comboCarte.ccar_id = cursor.getInt(cursor.getColumnIndex("ccar_id"));

            // 商品规格id
            comboCarte.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));

            // 套餐组id
            comboCarte.cg_id = cursor.getInt(cursor.getColumnIndex("cg_id"));

            // 起始数量
            comboCarte.ccar_min = cursor.getDouble(cursor.getColumnIndex("ccar_min"));

            // 结束数量
            comboCarte.ccar_max = cursor.getDouble(cursor.getColumnIndex("ccar_max"));

            // 加价
            comboCarte.ccar_price = cursor.getDouble(cursor.getColumnIndex("ccar_price"));

            // 添加至List
            comboCartes.add(comboCarte);
        }

        // Closed only after all rows are copied out.
        cursor.close();

        return comboCartes;
    }
}
