/*
 * Writes CarteSpec rows to the content provider at EMenuContract.CarteSpec.CONTENT_URI and asks it
 * to update rows by a list of codes. bulkInsert maps each spec field to a column, several under
 * names that differ from the model's (cs_pricemember becomes cs_price_member, cs_iscombo becomes
 * cs_is_combo), so both ends must use these keys. updateSoldOutState sends only selection
 * arguments and leaves what gets changed to the provider.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.mirarex.emenu.model.CarteSpec;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.List;

public class ApiCarteSpecDb {
    private static final String TAG = "ApiCarteSpecDb";

    private Context mContext;

    public ApiCarteSpecDb(Context context) {
        mContext = context;
    }

    public int bulkInsert(List<CarteSpec> carteSpecs) {

        if(carteSpecs == null || carteSpecs.size() < 1) {
            return -1;
        }

        Log.i(TAG, "carteSpecs.size() = " + carteSpecs.size());

        ContentValues[] values = new ContentValues[carteSpecs.size()];
        for(int i=0; i<carteSpecs.size(); i++) {

            ContentValues value = new ContentValues();

            CarteSpec carteSpec = carteSpecs.get(i);

            Log.i(TAG, "carteSpec = " + carteSpec);

            // 商品规格id
            value.put("cs_id", carteSpec.cs_id);

            // 商品id
            value.put("c_id", carteSpec.c_id);

            // 商品属性id
            value.put("cp_id", carteSpec.cp_id);

            // 可售状态
            value.put("cs_state", carteSpec.cs_state);

            // 零售价
            value.put("cs_price", carteSpec.cs_price);

            // 会员价
            value.put("cs_price_member", carteSpec.cs_pricemember);

            // 是否套餐
            value.put("cs_is_combo", carteSpec.cs_iscombo);

            // 是否下架
            value.put("cs_off_shelve", carteSpec.cs_offshelve);

            // 是否称重
            value.put("cs_is_weigh", carteSpec.cs_isweigh);

            // 编号
            value.put("cs_code", carteSpec.cs_code);

            // 单位
            value.put("cs_spec", carteSpec.cs_spec);

            values[i] = value;
        }

        // 插入数据
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.bulkInsert(EMenuContract.CarteSpec.CONTENT_URI, values);

    }

    /**
     * Returns -1 for a null or empty list; otherwise each Integer is turned into its decimal text,
     * for example 1024 becomes "1024", and the array goes to update with no values and no
     * selection string, so the provider alone decides how the codes are matched and what is
     * changed.
     */
    public int updateSoldOutState(List<Integer> csCodes) {

        if(csCodes == null || csCodes.size() < 1) {
            return -1;
        }

        Log.i(TAG, "csCodes.size() = " + csCodes.size());

        String[] selectionArgs = new String[csCodes.size()];
        for(int i=0; i<csCodes.size(); i++) {
            selectionArgs[i] = csCodes.get(i) + "";
        }

        ContentResolver resolver = mContext.getContentResolver();
        return resolver.update(EMenuContract.CarteSpec.CONTENT_URI, null, null, selectionArgs);
    }
}
