/*
 * A full-screen popup for entering the weight of a weighed dish, shown over an
 * OrderDetailActivity. The constructor stores the unit, finds the views and limits input to digits
 * and a dot. setCallBack then fills in the dish name and any weight already set. Confirm parses
 * the text, accepts only values above 0 and below 1000, hides the soft keyboard, and passes the
 * raw text and the unit to the callback before dismissing.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.OrderDetailActivity;
import com.mirarex.emenu.adapter.OrderPayAdapter;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.utils.NumUtil;
import com.mirarex.emenu.utils.Utils;

/**
 * 称重菜品窗口
 */
public class WeighPopupWindow extends PopupWindow implements View.OnClickListener
{

    private OrderDetailActivity context = null;

    private View mRootView = null;

    private TextView mConfirm;
    private TextView mCancel;
    private EditText editWeigh;

    private TextView mCarteName;
    private TextView mUnit;
    private RelativeLayout panel;
    private OrderPayAdapter.CallBacks callBack;
    private String unit;

    private RelativeLayout popupWindow;
    private ImageView clearInput;

    /**
     * unit may be null or empty, in which case the unit text from the layout is left unchanged.
     */
    public WeighPopupWindow(OrderDetailActivity context, View v, String unit)
    {
        super(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.unit = unit;
        mRootView = v;
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        findView();
        initView();
    }

    private void findView()
    {
        popupWindow = (RelativeLayout) mRootView.findViewById(R.id.popup_window);
        panel = (RelativeLayout) mRootView.findViewById(R.id.rlrl);
        mConfirm = (TextView) mRootView.findViewById(R.id.confirm);
        mCancel = (TextView) mRootView.findViewById(R.id.cancel);
        editWeigh = (EditText) mRootView.findViewById(R.id.edit_weigh);
        mCarteName = (TextView) mRootView.findViewById(R.id.name);
        mUnit = (TextView) mRootView.findViewById(R.id.unit);
        clearInput = (ImageView) mRootView.findViewById(R.id.clear_input);
    }

    private void initView()
    {
        if (!TextUtils.isEmpty(unit))
            mUnit.setText("" + unit);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_disappear);
        panel.startAnimation(animation);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        clearInput.setOnClickListener(this);
        popupWindow.setOnClickListener(this);
        editWeigh.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // Only digits and '.' get through the key filter. A lone dot or several dots still pass,
        // and confirm rejects them when Double.parseDouble throws.
        editWeigh.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {
                        '1', '2', '3',
                        '4', '5', '6',
                        '7', '8', '9', '0', '.'
                };
                return numberChars;
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel:
                // Hides the keyboard by using the window token of the clicked view, since the
                // weight field may have opened it.
                InputMethodManager imms = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imms.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                break;
            case R.id.confirm:
                // The empty check runs first so that an empty field gets its own message instead
                // of the parse-error toast.
                if (TextUtils.isEmpty(editWeigh.getText()))
                {
                    Utils.toast(context, "还没有输入重量哦");
                    return;
                }
                try {
                    Double weigh = Double.parseDouble(editWeigh.getText().toString());
                    // The bounds are exclusive: 0.5 and 999.9 are accepted, while 0 and 1000 are
                    // rejected. A minus sign cannot be typed.
                    if (weigh <= 0) {
                        Utils.toast(context, "称重菜品重量必须大于0");
                        return;
                    }
                    if (weigh >= 1000) {
                        Utils.toast(context, "重量必须在1000以内");
                        return;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast(context,"输入的重量不合法,请重新输入！");
                    return;
                }

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Passes the text exactly as typed, not the parsed number, so "05" goes to the
                // callback as "05".
                callBack.resultWeigh(editWeigh.getText().toString(), unit);
                dismiss();
                break;
            case R.id.personal_close:
                Utils.toast(context, "关闭");
                dismiss();
                break;
            case R.id.clear_input:
                editWeigh.setText("");
                break;
        }
    }

    /**
     * Must be called before confirm, because the callback is used there. orderItem must have a
     * dish. A weight above 0 is prefilled from NumUtil.filterLastZero, with the cursor placed at
     * the end of that text.
     */
    public void setCallBack(OrderPayAdapter.CallBacks callBack, OrderItem orderItem)
    {
        this.callBack = callBack;
        mCarteName.setText("" + orderItem.dish.c_name);
        if (orderItem.weight > 0)
        {
            editWeigh.setText("" + NumUtil.filterLastZero(orderItem.weight));
            editWeigh.setSelection((NumUtil.filterLastZero(orderItem.weight) + "").length());
        }
    }

}
