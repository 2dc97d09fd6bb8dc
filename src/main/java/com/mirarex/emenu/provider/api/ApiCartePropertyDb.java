/*
 * Copies each CarteProperty's id and name into a ContentValues row and inserts the whole list
 * through the content resolver at EMenuContract.CarteProperty.CONTENT_URI in a single bulkInsert
 * call.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.mirarex.emenu.model.CarteProperty;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.List;

public class ApiCartePropertyDb {
    private static final String TAG = "ApiCartePropertyDb";

    private Context mContext;

    public ApiCartePropertyDb(Context context) {
        mContext = context;
    }

    public int bulkInsert(List<CarteProperty> carteProperties) {

        // A null or empty list returns -1 without touching the resolver; otherwise the result is
        // whatever count the provider's bulkInsert reports.
        if(carteProperties == null || carteProperties.size() < 1) {
            return -1;
        }

        Log.i(TAG, "carteProperties.size() = " + carteProperties.size());

        ContentValues[] values = new ContentValues[carteProperties.size()];
        for(int i=0; i<carteProperties.size(); i++) {

            ContentValues value = new ContentValues();

            CarteProperty carteProperty = carteProperties.get(i);

            Log.i(TAG, "carteProperty = " + carteProperty);

            // 商品属性id
            value.put("cp_id", carteProperty.cp_id);

            // 商品属性名称
            value.put("cp_name", carteProperty.cp_name);

            // Every slot is filled before the call, so the array holds no null entries.
            values[i] = value;
        }

        // 插入数据
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.bulkInsert(EMenuContract.CarteProperty.CONTENT_URI, values);

    }
}
