/*
 * A full-screen, focusable popup for a clerk login with account and password fields, shown over an
 * OrderDetailActivity. The constructor finds the views in the given root, starts the panel
 * animation and routes clicks to onClick. Login sends both strings through
 * SocketRequestController.clerkLogin while the activity shows a loading dialog. On a success code
 * with state 1, the callback receives the account name and the popup closes; otherwise a toast
 * shows the error. setCallBack has to be called before a successful response arrives.
 */
package com.mirarex.emenu.view;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.OrderDetailActivity;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiClerkLogin;
import com.mirarex.emenu.utils.Constant;
import com.mirarex.emenu.utils.Utils;

/**
 * 登陆窗口
 */
public class WaiterPopupWindow extends PopupWindow implements View.OnClickListener
{

    private OrderDetailActivity context = null;

    private View mRootView = null;
    private Button mReturn;
    private Button mWaiterLogin;
    private EditText mWaiterPsw;
    private OrderDetailActivity.CallBack callBack;
    private EditText mWaiterAccount;
    private RelativeLayout panel;
    private RelativeLayout popupWindow;

    public WaiterPopupWindow(OrderDetailActivity context, View v)
    {
        super(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        mRootView = v;
        this.setOutsideTouchable(true);
        // Setting a background drawable together with setOutsideTouchable lets a touch outside the
        // content dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        // findView must run first, because initView uses the fields it sets.
        findView();
        initView();
    }

    private void findView()
    {
        // Every id has to exist in the given root view. Otherwise the field is null and initView
        // fails.
        popupWindow = (RelativeLayout) mRootView.findViewById(R.id.popup_window);
        popupWindow.setBackgroundResource(R.color.b_black);
        panel = (RelativeLayout) mRootView.findViewById(R.id.cs);
        mWaiterLogin = (Button) mRootView.findViewById(R.id.login_btn);
        mReturn = (Button) mRootView.findViewById(R.id.cancel_return);
        mWaiterAccount = (EditText) mRootView.findViewById(R.id.waiter_num_edit);
        mWaiterPsw = (EditText) mRootView.findViewById(R.id.waiter_password_edit);
    }

    private void initView()
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_disappear);
        panel.startAnimation(animation);

        mWaiterLogin.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        // Clicks on the backdrop also reach onClick. Its id matches none of the cases, so those
        // clicks are consumed with no effect.
        popupWindow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_return:
                dismiss();
                break;
            case R.id.login_btn:
                // The account is checked before the password, and only the first empty field is
                // reported. A value made only of spaces counts as filled.
                if (TextUtils.isEmpty(mWaiterAccount.getText().toString()))
                    Utils.toast(context, "账号不能为空");
                else if (TextUtils.isEmpty(mWaiterPsw.getText().toString()))
                    Utils.toast(context, "密码不能为空");
                else
                    getLoginState(mWaiterAccount.getText().toString(), mWaiterPsw.getText().toString());
                break;
            case R.id.personal_close:
                Utils.toast(context, "关闭");
                dismiss();
                break;
        }
    }

    public void setCallBack(OrderDetailActivity.CallBack callBack)
    {
        this.callBack = callBack;
    }



    private void getLoginState(final String userName, String password)
    {
        context.showCustomDialog(R.string.loading);
        SocketRequestController.clerkLogin(context, userName, password, new SocketResponseListener<ApiClerkLogin.ApiClerkLoginResponse>()
        {
            @Override
            public void onResult(ApiClerkLogin.ApiClerkLoginResponse response)
            {
                // A response has to pass two checks: the transport result code must be success,
                // and state 1 means the credentials were accepted.
                if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS)
                {
                    if (response.state == 1)
                    {
                        callBack.result(userName);
                        WaiterPopupWindow.this.dismiss();
                    }
                    else
                        Utils.toast(context, R.string.user_psw_error);
                }
                else
                    Utils.toast(context, response.getRetInfo());
                // The loading dialog is dismissed on every path, whatever the outcome of the
                // response.
                context.dismissCustomDialog();
            }
        });
    }

    /**
     * Ignores the view argument and just dismisses the popup.
     */
    public void onDestorys(View view){
        dismiss();
    }
}
