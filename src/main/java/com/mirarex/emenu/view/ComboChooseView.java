/*
 * A layout that shows one combo's choices: a ListView of combo groups and an IphoneTreeView with
 * each group expanded to its items, the two kept in step by position. setComboData resets the
 * adapters, wires the views and starts a thread that loads the groups, drops those with no items
 * and posts both lists to the handler. The handler, bound to the thread that built the view, shows
 * the result only if its combo id is still current. Tapping a group scrolls the tree to it, and
 * scrolling the tree reports the visible group, which is highlighted in the list after a 100 ms
 * pause. Done asks the item adapter to add the order and tells the listener only when that
 * succeeds.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarex.emenu.R;
import com.mirarex.emenu.adapter.ComboCarteListAdapter;
import com.mirarex.emenu.adapter.ComboGroupListAdapter;
import com.mirarex.emenu.model.ComboGroup;
import com.mirarex.emenu.order.ComboGroupItem;
import com.mirarex.emenu.provider.api.ApiComboGroupDb;
import com.mirarex.emenu.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComboChooseView extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, IphoneTreeView.OnGroupViewChangedListener {
	private static final String TAG = "ComboActivity";
	private ListView mLvComboGroup;
	private IphoneTreeView mItvComboCarte;
	private Context mContext;

	private static final int MSG_INIT_DATA = 0x99;
	private static final int MSG_UPDATE_COMBO_GROUP = 0x0100;

	private List<ComboGroup> mComboGroups;
	private ComboGroupListAdapter mComboGroupAdapter;
	private TextView mTvEmptyView;
	private OnOperatorListener mOnOperatorListener;
	/**
	 * -1 until setComboData runs; the handler compares each finished load against this id.
	 */
	private int mComboCsId = -1;
	private ComboCarteListAdapter mComboCarteListAdapter;
	/**
	 * Both lists are assigned only in handleMessage, on the handler's thread, and hold groups and
	 * items at matching indexes.
	 */
	private List<ComboGroupItem> mComboGroupItems;

	public ComboChooseView(Context context) {
		this(context, null, 0);
	}

	public ComboChooseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ComboChooseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 负责设置子控件的测量模式和大小 根据所有子控件设置自己的宽和高
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 负责设置子控件的位置
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Runs on every setComboData call, so click listeners are set again and a new loader thread
	 * starts each time. The id is stored first so the handler can recognise the newest load.
	 */
	private void init(String combo_name, double combo_price, int combo_cs_id) {
		mComboCsId = combo_cs_id;
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tvComboName = (TextView) findViewById(R.id.tv_combo_name);
		// The combo_price string must take a floating-point placeholder, and its text is appended
		// directly after the name.
		String comboPrice = mContext.getResources().getString(
				R.string.combo_price, combo_price);
		tvComboName.setText(combo_name + comboPrice);
		findViewById(R.id.tv_done).setOnClickListener(this);
		mTvEmptyView = (TextView) findViewById(R.id.tv_empty);
		mLvComboGroup = (ListView) findViewById(R.id.lv_combo_group);
		mItvComboCarte = (IphoneTreeView) findViewById(R.id.itv_combo_carte);
		mItvComboCarte.setHeaderView(LayoutInflater.from(mContext).inflate(
				R.layout.combo_carte_list_group_view, mItvComboCarte, false));
		mItvComboCarte.setGroupIndicator(null);

		// 设置监听
		mItvComboCarte.setOnGroupViewChangedListener(this);

		// 子线程初始化数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				filterOffShelveCombo(combo_cs_id);
			}
		}).start();
	}

	/**
	 * Hands null to both adapters before a new combo loads. They are still null before the first
	 * successful load, hence the checks.
	 */
	private void clearData() {
		if (mComboGroupAdapter != null) {
			mComboGroupAdapter.setData(null);
		}

		if (mComboCarteListAdapter != null) {
			mComboCarteListAdapter.setData(null);
		}
	}

	private void filterOffShelveCombo(int comboCsId) {
		// The lists are built here and handed to the handler's thread in the message, so a second
		// load running at the same time cannot mix into them.
		List<ComboGroup> comboGroups = ApiComboGroupDb.getComboGroup(mContext, comboCsId);

		List<ComboGroupItem> comboGroupItems = new ArrayList<ComboGroupItem>();
		ComboGroupItem comboGroupItem;
		// An explicit Iterator lets groups without items be removed from comboGroups during the
		// loop. This keeps the two lists aligned, so group i in the list matches group i in the
		// tree, which the position-based scrolling and highlighting rely on.
		Iterator<ComboGroup> iterator = comboGroups.iterator();
		ComboGroup comboGroup;
		while (iterator.hasNext()) {
			comboGroup = iterator.next();
			comboGroupItem = new ComboGroupItem(mContext, comboGroup);
			comboGroupItem.initComboCarteItems(comboGroupItem.cg_id);
			if (comboGroupItem.mComboCarteItems.size() > 0) {
				comboGroupItems.add(comboGroupItem);
			} else {
				iterator.remove();
			}
		}

		// arg1 carries the combo id this load was for. obj carries both lists in this order and is
		// read back by index in handleMessage.
		mHandler.obtainMessage(MSG_INIT_DATA, comboCsId, 0,
				new Object[] { comboGroups, comboGroupItems }).sendToTarget();
	}

	/**
	 * If either list is empty, the empty text and a toast are shown and the method returns before
	 * any new adapter is made.
	 */
	private void initData() {
		if (mComboGroups.size() < 1 || mComboGroupItems.size() < 1) {
			Utils.toast(mContext, R.string.combo_data_empty);
			mTvEmptyView.setVisibility(View.VISIBLE);
			return;
		}
		mTvEmptyView.setVisibility(View.GONE);

		mComboGroupAdapter = new ComboGroupListAdapter(mContext, mComboGroups);
		mLvComboGroup.setAdapter(mComboGroupAdapter);
		mLvComboGroup.setOnItemClickListener(this);
		// Starts with the first group checked, matching the top of the tree.
		mLvComboGroup.setItemChecked(0, true);
		mLvComboGroup.smoothScrollToPosition(0);

		mComboCarteListAdapter = new ComboCarteListAdapter(mContext,
				mItvComboCarte, mComboGroupItems, mComboCsId);
		mItvComboCarte.setAdapter(mComboCarteListAdapter);

		// 展开所有ComboGroup
		int groupCount = mItvComboCarte.getCount();
		for (int i = 0; i < groupCount; i++) {
			mItvComboCarte.expandGroup(i);
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT_DATA:
				// Only the combo set last is shown: a load of a combo replaced meanwhile is dropped,
				// and a pending one of the same combo too, so quick repeated loads run initData once.
				if (msg.arg1 == mComboCsId) {
					mHandler.removeMessages(MSG_INIT_DATA);
					// Unpacked in the order filterOffShelveCombo packed them: groups first, then
					// items.
					mComboGroups = (List<ComboGroup>) ((Object[]) msg.obj)[0];
					mComboGroupItems = (List<ComboGroupItem>) ((Object[]) msg.obj)[1];
					initData();
				}
				break;
			case MSG_UPDATE_COMBO_GROUP:
				highLightItem(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Drops any pending highlight from an earlier tree scroll so it cannot override the tapped
		// position.
		mHandler.removeMessages(MSG_UPDATE_COMBO_GROUP);
		highLightItem(position);

		// Group-change callbacks are switched off before the programmatic scroll, which keeps the
		// groups passed on the way from being highlighted in turn.
		mItvComboCarte.setOnGroupViewChangedListenerEnabled(false);
		mItvComboCarte.scrollToGroupPosition(position);

	}

	/**
	 * Shared by taps and by delayed tree-scroll updates. It needs mComboGroupAdapter, which exists
	 * once initData has filled the views.
	 */
	private void highLightItem(int position) {
		mLvComboGroup.smoothScrollToPositionFromTop(position, 0);
		mLvComboGroup.setItemChecked(position, true);
		mComboGroupAdapter.highLightItem(position);
	}

	@Override
	public void onGroupViewChanged(int groupPosition) {
		Log.i(TAG, "groupPosition = " + groupPosition);
		// The message is obtained before removeMessages, which only drops queued messages, so this
		// one survives. Each report cancels the previous one and waits 100 ms, so during a fling
		// only the group still visible 100 ms after the last change is highlighted.
		Message msg = mHandler.obtainMessage(MSG_UPDATE_COMBO_GROUP);
		msg.arg1 = groupPosition;
		mHandler.removeMessages(MSG_UPDATE_COMBO_GROUP);
		mHandler.sendMessageDelayed(msg, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_done:
			addComboOrder();
			break;
		case R.id.iv_back:
			if (mOnOperatorListener != null) {
				mOnOperatorListener.onBackClicked();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until a load has built the item adapter. The listener hears about done only
	 * when the adapter reports the order as added.
	 */
	private void addComboOrder() {
		if (mComboCarteListAdapter == null) {
			return;
		}

		if (mComboCarteListAdapter.addComboOrder()) {
			if (mOnOperatorListener != null) {
				mOnOperatorListener.onDoneClicked();
			}
		}
	}

	/**
	 * Enables or disables the back button, looked up by id on each call.
	 */
	public void setBackViewState(boolean state) {
		findViewById(R.id.iv_back).setEnabled(state);
	}

	public void setDoneViewState(boolean state) {
		findViewById(R.id.tv_done).setEnabled(state);
	}

	public void setOnOperatorListener(OnOperatorListener listener) {
		this.mOnOperatorListener = listener;
	}

	public interface OnOperatorListener {
		public void onBackClicked();

		public void onDoneClicked();
	}

	/**
	 * The entry point for showing a combo; the layout's children must already exist, since init
	 * finds them with findViewById. Calling it again with another id makes the handler drop any
	 * load still running for the old one.
	 */
	public void setComboData(String combo_name, double combo_price,
			int combo_cs_id) {
		clearData();
		init(combo_name, combo_price, combo_cs_id);
	}
}
