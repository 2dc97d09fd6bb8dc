/*
 * Stores and reads product type rows through the content provider at
 * EMenuContract.CarteType.CONTENT_URI. bulkInsert copies each CarteType into a ContentValues row,
 * renaming ct_parentid to the ct_parent_id column. The static getCarteTypes reads back only rows
 * whose ct_parent_id is 0 and rebuilds CarteType objects from the same four columns. Both sides
 * must agree on these column names, since reads look columns up by name.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirarex.emenu.model.CarteType;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品类型表
 */
public class ApiCarteTypeDb {
    private static final String TAG = "ApiCarteTypeDb";

    private Context mContext;

    public ApiCarteTypeDb(Context context) {
        mContext = context;
    }

    public int bulkInsert(List<CarteType> carteTypes) {

        // A null or empty list returns -1 and nothing is sent to the resolver.
        if(carteTypes == null || carteTypes.size() < 1) {
            return -1;
        }

        Log.i(TAG, "carteTypes.size() = " + carteTypes.size());

        ContentValues[] values = new ContentValues[carteTypes.size()];
        for(int i=0; i<carteTypes.size(); i++) {

            ContentValues value = new ContentValues();

            CarteType carteType = carteTypes.get(i);

            Log.i(TAG, "carteType = " + carteType);

            // 商品类型id
            value.put("ct_id", carteType.ct_id);

            // 上级商品类型id
            value.put("ct_parent_id", carteType.ct_parentid);

            // 编码
            value.put("ct_code", carteType.ct_code);

            // 名称
            value.put("ct_name", carteType.ct_name);

            values[i] = value;
        }

        // 插入数据
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.bulkInsert(EMenuContract.CarteType.CONTENT_URI, values);

    }

    // 查询所有最顶层的商品类型，即ct_parent_id = 0的
    public static List<CarteType> getCarteTypes(Context context) {

        ContentResolver resolver = context.getContentResolver();
        // The parent id 0 is passed as the text "0" in the selection arguments rather than written
        // into the selection string.
        Cursor cursor = resolver.query(EMenuContract.CarteType.CONTENT_URI,
                                        null,
                                        "ct_parent_id=?",
                                        new String[] {0 + ""},
                                        null);

        List<CarteType> carteTypes = new ArrayList<>();
        // A null cursor skips the loop, so the method returns an empty list instead of failing;
        // the same happens when no row matches.
        while(cursor != null && cursor.moveToNext()) {

            CarteType carteType = new CarteType();

            // 商品类型id
            carteType.ct_id = cursor.getInt(cursor.getColumnIndex("ct_id"));

            // 上级商品类型id
            carteType.ct_parentid = cursor.getInt(cursor.getColumnIndex("ct_parent_id"));

            // 编码
            carteType.ct_code = cursor.getString(cursor.getColumnIndex("ct_code"));

            // 名称
            carteType.ct_name = cursor.getString(cursor.getColumnIndex("ct_name"));

            carteTypes.add(carteType);
        }

        // Closed only after every row has been copied out into CarteType objects.
        if(cursor != null) {
            cursor.close();
        }

        return carteTypes;
    }
}
