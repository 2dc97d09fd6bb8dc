/*
 * Shows one combo's name and its deletable items in a grouped list that always stays expanded, and
 * passes the back and delete-all actions to an OnOperatorListener. The host calls
 * setComboDeleteData, which looks up child views by id, so the layout's children must already
 * exist by then. The listener is read from its field at click time, so it may be set before or
 * after the data. The delete-all button only empties the adapter; the adapter's empty callback is
 * what raises onAllDeleteClicked.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.ComboDeleteAdapter;

public class ComboDeleteView extends RelativeLayout {

	private Context mContext;

	public ComboDeleteView(Context context) {
		this(context, null, 0);
	}

	public ComboDeleteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ComboDeleteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Each call builds a fresh adapter and replaces the click listeners, so calling
	 * setComboDeleteData again rebinds the view to the new combo id.
	 */
	private void init(String combo_name, int combo_cs_id){
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBackClicked();
				}
			}
		});
		TextView tvComboName = (TextView) findViewById(R.id.tv_combo_name);
		ExpandableListView elvComboDeleteList = (ExpandableListView) findViewById(R.id.elv_combo_delete);
		tvComboName.setText(combo_name);
		final ComboDeleteAdapter comboDeleteAdapter = new ComboDeleteAdapter(
				mContext, combo_cs_id, new ComboDeleteAdapter.OnComboItemEmptyListener() {
					@Override
					public void onComboItemEmpty() {
						if (mListener != null) {
							mListener.onAllDeleteClicked();
						}
					}
				});
		elvComboDeleteList.setAdapter(comboDeleteAdapter);
		// Groups stay expanded: group clicks are consumed
		elvComboDeleteList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		// The group count is read once here. Expanding every group up front is what keeps the
		// items visible, since the group click listener above blocks toggling.
		for (int i = 0, count = comboDeleteAdapter.getGroupCount(); i < count; i++) {
			elvComboDeleteList.expandGroup(i);
		}
		findViewById(R.id.tv_delete_all).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Emptying the adapter tells the listener once, through onComboItemEmpty.
						comboDeleteAdapter.deleteAll();
					}
				});
	}

	/**
	 * A disabled view delivers no clicks, so this gates onBackClicked without detaching the
	 * listener.
	 */
	public void setBackViewState(boolean state) {
		findViewById(R.id.iv_back).setEnabled(state);
	}

	public void setAllDeleteViewState(boolean state) {
		findViewById(R.id.tv_delete_all).setEnabled(state);
	}
	
	private OnOperatorListener mListener;

	public void setOnOperatorListener(OnOperatorListener listener) {
		mListener = listener;
	}

	public void setComboDeleteData(String combo_name, int combo_cs_id) {
		init(combo_name, combo_cs_id);
	}

	public interface OnOperatorListener {
		public abstract void onAllDeleteClicked();

		public abstract void onBackClicked();
	}
}
