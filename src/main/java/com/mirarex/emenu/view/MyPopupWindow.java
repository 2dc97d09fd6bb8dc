/*
 * Popup listing recommended items; its width comes from a dimension resource, and it fills the
 * height and takes focus. The constructor binds the list to an adapter with no data, then asks the
 * server for recommendations, and fills the adapter only when the response code is success. The
 * back button dismisses it, and the recommend button passes the click to the hosting context
 * before dismissing.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.RecommendListAdapter;
import com.mirarex.emenu.socket.SocketRequestController;
import com.mirarex.emenu.socket.SocketResponseListener;
import com.mirarex.emenu.socket.api.ApiGetRecommend;
import com.mirarex.emenu.utils.Constant;

public class MyPopupWindow extends PopupWindow implements View.OnClickListener {

	/** 上下文 */
	private Context mContext = null;
	private View mRootView = null;
	private ListView mListView;
	private RecommendListAdapter mRecommendListAdapter;

	public MyPopupWindow(Context context, View contentView) {
		super(contentView, context.getResources().getDimensionPixelSize(R.dimen.recommend_popup_window_width), ViewGroup.LayoutParams.MATCH_PARENT, true);
		mContext = context;
		mRootView = contentView;
		setOutsideTouchable(true);
		// An empty background drawable lets outside touches dismiss the popup on platform versions
		// that need a background for that.
		setBackgroundDrawable(new BitmapDrawable());

		setAnimationStyle(R.style.popup_amim);
		initViews();
		getRecommends();
	}

	private void initViews() {
		mListView = (ListView) mRootView.findViewById(R.id.list);
		mRootView.findViewById(R.id.back).setOnClickListener(this);
		mRootView.findViewById(R.id.recommend).setOnClickListener(this);

		mRecommendListAdapter = new RecommendListAdapter(mContext, null);
		mListView.setAdapter(mRecommendListAdapter);
	}

	private void getRecommends() {
		SocketRequestController.getRecommends(mContext, false, new SocketResponseListener<ApiGetRecommend.ApiGetRecommendResponse>() {

			@Override
			public void onResult(ApiGetRecommend.ApiGetRecommendResponse response) {
				// On any other code the list stays empty.
				if (response.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
					mRecommendListAdapter.setData(response.list);
				}
			}
		});
	}

	/********************** 以下是点击事件 **********************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dismiss();
			break;

		case R.id.recommend:
			((View.OnClickListener) mContext).onClick(v);
			dismiss();
			break;
		}
	}

}
