/*
 * Keeps a header view pinned above an expandable list. Every scroll and layout maps the first
 * visible row to its group and asks the adapter whether the header is hidden, shown or being
 * pushed up. The header is then placed and faded to match, and dispatchDraw paints it over the
 * rows. Touches that start on the header are swallowed and end in the adapter's click callback.
 * When the top group changes, a listener is told unless notices are paused; any touch-down or
 * non-idle scroll state turns them back on.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 顶部固定分组头的ExpandableListView（类似iPhone通讯录）。
 * 滚动时当前最上面的分组显示在固定的头部，下一个分组到达时把它顶上去；
 * 最上面的分组改变时通知OnGroupViewChangedListener，程序滚动前可暂停通知，用户再次触摸时自动恢复。
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	private static final int MAX_ALPHA = 255;

	/** 分组头状态：不显示 */
	private static final int HEADER_GONE = 0;
	/** 分组头状态：显示 */
	private static final int HEADER_VISIBLE = 1;
	/** 分组头状态：正被下一个分组顶上去 */
	private static final int HEADER_PUSHED_UP = 2;

	private IphoneTreeHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * Group shown in the header; it stays -1 until the first configureHeaderView, and a release on
	 * the header is not reported while it is negative.
	 */
	private int mHeaderGroupPosition = -1;
	/**
	 * Set when a press began inside the header, so the rest of that gesture is consumed instead of
	 * reaching the rows.
	 */
	private boolean mHeaderTouched;

	private OnGroupViewChangedListener mOnGroupViewChangedListener;
	private boolean mOnGroupViewChangedListenerEnabled = true;
	/**
	 * Last group reported; -1 makes the first update after construction or setAdapter always
	 * notify.
	 */
	private int mTopGroupPosition = -1;

	public IphoneTreeView(Context context) {
		this(context, null);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	/**
	 * 设置固定在顶部的分组头
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException unless the adapter also implements
		// IphoneTreeHeaderAdapter.
		mAdapter = (IphoneTreeHeaderAdapter) adapter;
		mTopGroupPosition = -1;
	}

	public void setOnGroupViewChangedListener(OnGroupViewChangedListener listener) {
		mOnGroupViewChangedListener = listener;
	}

	/**
	 * false：暂停分组变化的通知（如点击左侧分组列表后的程序滚动）；用户再次触摸或滚动列表时恢复
	 */
	public void setOnGroupViewChangedListenerEnabled(boolean enabled) {
		mOnGroupViewChangedListenerEnabled = enabled;
	}

	/**
	 * 把指定分组滚动到列表顶部
	 */
	public void scrollToGroupPosition(int groupPosition) {
		// The resulting scroll reaches onScroll and updateTopGroup, so the listener fires for the
		// new group unless notices were paused first.
		setSelectedGroup(groupPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not added as a child, so it is measured here with the list's own specs
			// and laid out by hand in onLayout.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			// Refreshes the header after layout as well, since rows can move without any scroll
			// callback.
			updateTopGroup(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			// Drawn after the rows so it covers them; whether it is drawn follows mHeaderVisible
			// as set by configureHeaderView.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 用户开始触摸，恢复分组变化的通知
			mOnGroupViewChangedListenerEnabled = true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 点击固定的分组头时交给适配器处理，不传给下面的条目
		if (mHeaderVisible && mHeaderView != null && mAdapter != null) {
			float x = ev.getX();
			float y = ev.getY();
			// Uses the header's current top and bottom, which move up while it is being pushed
			// off.
			boolean inHeader = x >= 0 && x <= mHeaderWidth && y >= mHeaderView.getTop()
					&& y <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inHeader) {
					mHeaderTouched = true;
					// Consuming the down keeps the row under the header from starting its own
					// press.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					if (inHeader && mHeaderGroupPosition >= 0) {
						mAdapter.onHeadViewClick(mHeaderGroupPosition,
								mAdapter.getHeadViewClickStatus(mHeaderGroupPosition));
					}
					// The up is consumed even when released outside the header, but only a release
					// inside it reports a click.
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// The flag is cleared and the cancel still goes on to the list.
				mHeaderTouched = false;
				break;
			default:
				if (mHeaderTouched) {
					// Moves and other actions of a header gesture are swallowed.
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only dragging or flinging leaves the idle state, so this resumes notices that were
		// paused before a programmatic scroll.
		if (scrollState != SCROLL_STATE_IDLE) {
			// 用户拖动或甩动列表
			mOnGroupViewChangedListenerEnabled = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		updateTopGroup(firstVisibleItem);
	}

	/**
	 * 根据第一个可见条目更新固定分组头，并在顶部分组改变时通知监听器
	 */
	private void updateTopGroup(int firstVisibleItem) {
		// No header is shown without data or laid-out rows.
		if (mAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0 || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packedPosition = getExpandableListPosition(firstVisibleItem);
		if (getPackedPositionType(packedPosition) == PACKED_POSITION_TYPE_NULL) {
			// Positions outside the groups and children, such as list headers or footers, leave
			// the header as it was.
			return;
		}
		int groupPosition = getPackedPositionGroup(packedPosition);
		int childPosition = getPackedPositionChild(packedPosition);
		configureHeaderView(groupPosition, childPosition);

		// Notifies only on a change, so scrolling within one group stays quiet.
		if (groupPosition != mTopGroupPosition) {
			mTopGroupPosition = groupPosition;
			if (mOnGroupViewChangedListenerEnabled && mOnGroupViewChangedListener != null) {
				mOnGroupViewChangedListener.onGroupViewChanged(groupPosition);
			}
		}
	}

	private void configureHeaderView(int groupPosition, int childPosition) {
		if (mHeaderView == null) {
			return;
		}
		mHeaderGroupPosition = groupPosition;
		// The adapter's return values must match the 0, 1 and 2 constants above.
		switch (mAdapter.getTreeHeaderState(groupPosition, childPosition)) {
		case HEADER_GONE:
			mHeaderVisible = false;
			break;
		case HEADER_VISIBLE:
			mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
			// Layout is redone only when the header has moved from the top, which avoids a
			// relayout on every scroll.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case HEADER_PUSHED_UP:
			// 分组最后一个条目的底边低于分组头高度时，分组头随之上移并变淡
			int bottom = getChildAt(0).getBottom();
			int y = 0;
			int alpha = MAX_ALPHA;
			// Example: with a header 60 px high and the first row's bottom at 40, y = −20 and
			// alpha = 255 × 40 / 60 = 170 in integer arithmetic; at bottom 0 the header is fully
			// off and alpha is 0. The zero-height check avoids dividing by zero.
			if (bottom < mHeaderHeight) {
				y = bottom - mHeaderHeight;
				alpha = mHeaderHeight > 0 ? MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight : MAX_ALPHA;
			}
			mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		// Any other state leaves visibility and position unchanged.
		default:
			break;
		}
	}

	/**
	 * 列表顶部的分组改变时回调
	 */
	public interface OnGroupViewChangedListener {
		void onGroupViewChanged(int groupPosition);
	}

	/**
	 * 提供固定分组头的适配器
	 */
	public interface IphoneTreeHeaderAdapter {
		/**
		 * @param groupPosition 顶部条目的分组
		 * @param childPosition 顶部条目在分组内的位置，-1 为分组条目本身
		 * @return 0 不显示分组头，1 显示，2 正被顶上去
		 */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/** 用分组数据填充分组头 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** 分组头被点击 */
		void onHeadViewClick(int groupPosition, int status);

		/**
		 * Its result is passed unchanged to onHeadViewClick as status.
		 */
		int getHeadViewClickStatus(int groupPosition);
	}
}
