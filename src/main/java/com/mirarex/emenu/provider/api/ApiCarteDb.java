/*
 * Turns a list of Carte items into ContentValues rows and hands them in one batch to the content
 * provider at EMenuContract.Carte.CONTENT_URI. Each row copies the item's fields under fixed
 * column keys and adds two spelling columns derived from c_name through PinYinUtils, so the stored
 * row carries more than the model itself. The method returns the provider's count, or -1 when
 * there was nothing to insert.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.mirarex.emenu.model.Carte;
import com.mirarex.emenu.provider.EMenuContract;
import com.mirarex.emenu.utils.PinYinUtils;

import java.util.List;

/**
 * 商品表
 */
public class ApiCarteDb {
    private static final String TAG = "ApiCarteDb";

    private Context mContext;

    public ApiCarteDb(Context context) {
        mContext = context;
    }

    /**
     * Returns -1 for a null or empty list, which differs from any row count the provider reports,
     * so callers can tell a batch that was never sent from one that inserted zero rows.
     */
    public int bulkInsert(List<Carte> cartes) {

        if(cartes == null || cartes.size() < 1) {
            return -1;
        }

        Log.i(TAG, "cartes.size() = " + cartes.size());

        // One slot per item, filled in list order, so values[i] always matches cartes.get(i) and
        // no slot is left null.
        ContentValues[] values = new ContentValues[cartes.size()];
        for(int i=0; i<cartes.size(); i++) {

            ContentValues value = new ContentValues();

            Carte carte = cartes.get(i);

            Log.i(TAG, "carte = " + carte);

            // 商品id
            value.put("c_id", carte.c_id);

            // 商品类型id
            value.put("ct_id", carte.ct_id);

            // 商品评论数量
            value.put("c_comments", carte.c_comments);

            // 点赞数量
            value.put("c_like", carte.c_like);

            // 是否特殊商品
            value.put("c_special", carte.c_special);

            // 编码
            value.put("c_code", carte.c_code);

            // 中文名称
            value.put("c_name", carte.c_name);

            // 英文名称
            value.put("c_ename", carte.c_ename);

            // 做法
            value.put("mm_names", carte.mm_names);

            // 口味
            value.put("mt_names", carte.mt_names);

            // 备注
            value.put("c_remark", carte.c_remark);

            // 全拼
            value.put("pinyin_full_spell", PinYinUtils.getFullSpell(carte.c_name));

            // 首字母
            value.put("pinyin_initial_spell", PinYinUtils.getInitialSpell(carte.c_name));

            values[i] = value;
        }

        // 插入数据
        ContentResolver resolver = mContext.getContentResolver();
        return resolver.bulkInsert(EMenuContract.Carte.CONTENT_URI, values);

    }
}
