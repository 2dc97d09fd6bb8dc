/*
 * Full-screen payment popup that slides its panel in when it is created. When the submit button is
 * tapped with at least one order, it requests an Alipay QR code on a background thread while a
 * loading dialog shows. The worker stores the response in a field and posts a message code to the
 * handler, which draws the QR image or shows the error text on the main thread. Tapping the
 * popup_window view plays the slide-out animation and dismisses the popup when it ends.
 */
package com.mirarex.emenu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.mirarex.emenu.R;
import com.mirarex.emenu.activity.OrderDetailActivity;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.pay.AlipayResponse;
import com.mirarex.emenu.pay.CreateQR;
import com.mirarex.emenu.pay.HotspotRABAlipay;
import com.mirarex.emenu.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayPopupWindow extends PopupWindow implements View.OnClickListener {

	/** 上下文 */
	private OrderDetailActivity mContext = null;
	private View mRootView = null;
	private ImageView alipayQrcode;
	private OrderManager mOrderManager = null;
	private RelativeLayout panel;
	private RelativeLayout popupWindow;
	private AlipayResponse alipayResponse;

	public PayPopupWindow(OrderDetailActivity context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mContext = context;
		mRootView = contentView;
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);

		findView();
		initView();
	}

	private void findView() {
		alipayQrcode = (ImageView) mRootView.findViewById(R.id.alipay_qrcode);
		panel = (RelativeLayout) mRootView.findViewById(R.id.rlrl);
		popupWindow = (RelativeLayout) mRootView.findViewById(R.id.popup_window);
	}

	private void initView() {
		mRootView.findViewById(R.id.submit_alipay_qrcode).setOnClickListener(this);
		mOrderManager = OrderManager.getInstance();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.out_righttoleft);
		// The slide-in runs once, when the popup is built.
		panel.startAnimation(animation);
		popupWindow.setOnClickListener(this);

	}

	/********************** 以下是点击事件 **********************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_alipay_qrcode:
			aliPay();
			break;
		case R.id.popup_window:
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_lefttoright);
			panel.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Dismissal waits for the slide-out to finish, so the panel is seen leaving.
					PayPopupWindow.this.dismiss();
				}
			});
			break;
		}
	}

	private void aliPay() {
		// With no orders the tap does nothing.
		if (OrderManager.getInstance().getOrdersCount()>0) {
			mContext.showCustomDialog(R.string.loading);
			// The payment request runs off the main thread. Results go back through handler
			// messages 4 (QR code), 5 (detail error) and 6 (general error).
			new Thread() {
				public void run() {
					// The restaurant name preference becomes the payment subject, and a fixed
					// default is used when it is missing.
					String subject = PreferenceUtils.getString(mContext, "restaurant_name", "店铺名称");
					// The fee is the order's total, as the order screen shows it.
					float total_fee = Float.parseFloat(mOrderManager.getTotalPriceStr());
					alipayResponse = new HotspotRABAlipay(mContext, getOutTradeCode("hycf"), total_fee, "不传明细", subject).qrCodeRequest();
					mContext.dismissCustomDialog();
					// A gateway refusal ("F") sends message 6; otherwise validate picks 4 for a
					// usable QR code or 5 for a detail error.
					if ("F".equals(alipayResponse.getIs_success())) {
						handler.sendEmptyMessage(6); // 网关拒绝：提示在主线程弹出
					} else {
					if (validate(alipayResponse))
						handler.sendEmptyMessage(4);
					else
						handler.sendEmptyMessage(5); // 账户异常
				}
				};
			}.start();
		}
	}

	/**
	 * Created with no Looper argument on the thread that builds the popup, so messages run on that
	 * thread and can touch the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				try {
					// If QR encoding throws, the image is left unchanged.
					alipayQrcode.setImageBitmap(CreateQR.Create2DCode(alipayResponse.getQr_code()));
				} catch (WriterException e) {
				}
				break;
			case 5:
				mContext.toast(alipayResponse.getDetail_error_des());
				break;
			case 6:
				mContext.toast(alipayResponse.getError());
				break;
			}
		}
	};

	private boolean validate(AlipayResponse alipayResponse) {
		// Success needs a response, no detail error code, and is_success equal to "T".
		return alipayResponse != null && alipayResponse.getDetail_error_code() == null && "T".equals(alipayResponse.getIs_success());
	}

	@SuppressLint("SimpleDateFormat")
	private String getOutTradeCode(String signCode) {
		// Wi-Fi is switched on if it is off, and the last octet of its IP address ends the code.
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = intToIp(ipAddress);
		// The code is the sign code, then "A", then a 15-digit timestamp with a 12-hour hour
		// field, then the octet; an IP a.b.c.d contributes d.
		return new StringBuilder().append(signCode).append("A").append(new SimpleDateFormat("yyMMddhhmmssSSS").format(new Date())).append(ip.split("\\.")[3]).toString();
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}
}
