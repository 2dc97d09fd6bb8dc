/*
 * Horizontal row of diner-count choices built from an adapter. Tapping one shows its arrow, hides
 * the other arrows and reports that item's text to the listener. Each child gets its index as its
 * tag, and setItemChecked uses the tag to find the chosen child.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.HorizontalScrollViewAdapter;

/**
 * 就餐人数选择显示控件
 *
 */
public class NumberChooseView extends LinearLayout {

	private int mPersonLayoutHeight;
	private OnPersonNumberChoosedListener mListener;

	public NumberChooseView(Context context) {
		this(context, null);
	}

	public NumberChooseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberChooseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPersonLayoutHeight = context.getResources().getDimensionPixelSize(R.dimen.order_detail_person_choose_layout_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAdapter(HorizontalScrollViewAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			// Each item gets the fixed height from the dimension resource and its own width.
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, mPersonLayoutHeight));
			// setAdapter appends without clearing, so calling it twice gives two children for each
			// index.
			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					setItemChecked((Integer) view.getTag());
				}
			});
		}
	}

	public void setItemChecked(int childIndex) {
		Log.i("byl", "childIndex = "+childIndex);
		// Every child must carry an Integer tag and contain iv_arrow and tv_data, as those built
		// in setAdapter do. The listener fires only for the matching child, and only if one is
		// set.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			View ivArrow = child.findViewById(R.id.iv_arrow);
			TextView tvData = (TextView) child.findViewById(R.id.tv_data);
			if ((Integer) child.getTag() == childIndex) {
				ivArrow.setVisibility(View.VISIBLE);

				if (mListener != null) {
					mListener.onPersonNumberChoosed(tvData.getText().toString());
				}
			} else {
				ivArrow.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setOnPersonNumberChoosedListener(OnPersonNumberChoosedListener listener) {
		this.mListener = listener;
	}

	public interface OnPersonNumberChoosedListener {
		public void onPersonNumberChoosed(String number);
	}

}
