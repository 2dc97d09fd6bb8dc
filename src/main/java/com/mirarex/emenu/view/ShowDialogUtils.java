package com.mirarex.emenu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class ShowDialogUtils {

    /**
     * 创建支付窗口
     * @param context
     * @param resource
     * @param width
     * @param height
     * @param isBackgroundDark
     * @param callBack
     * @return
     */
    public static PopupWindow createPopupWindowPay(Context context, int resource, int width, int height, boolean isBackgroundDark, ICallBack callBack){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent at inflation, the layout root's own layout_* attributes are dropped. The
        // window size comes only from width and height.
        View pwm = inflater.inflate(resource, null, false);
        return new PopupWindow(pwm, width, height, true);
    }
}
