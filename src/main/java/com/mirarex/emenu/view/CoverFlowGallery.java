/*
 * Lays adapter items out in one horizontal row that the user drags sideways, scaling each item by
 * how far its left edge is from a fixed center x, and on finger lift animates so that an item's
 * left edge lands on that center. Both finger drags and the snap animation go through
 * scrollGallery, which clamps mGalleryLeft and requests a layout. onLayout then drops children
 * that left the view into a reuse list, fills gaps from the adapter, and positionItems places the
 * children edge to edge from mGalleryLeft + mGalleryLeftOffset. A Scroller drives snaps through
 * computeScroll, feeding its current x back in as if it were a finger position.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.mirarex.emenu.R;

import java.util.LinkedList;

public class CoverFlowGallery extends ViewGroup {
    private static final String TAG = "CoverFlowGallery";

    private static final int LAYOUT_MODE_RIGHT = 0;
    private static final int LAYOUT_MODE_LEFT = 1;

    /**
     * Where item 0's left edge would sit if every item were laid out; it starts at mCenterPosition
     * so item 0 is centered, and scrollGallery keeps it between a lower bound and mCenterPosition.
     */
    private int mGalleryLeft;
    /**
     * Item 0's virtual left at the down event; each drag step adds the finger's travel to it.
     */
    private int mGalleryLeftStart;
    /**
     * Total stride of items left of the first child that are not children, added when one is
     * dropped and subtracted when one is added back, so mGalleryLeft + this is the first child's
     * left.
     */
    private int mGalleryLeftOffset;
    /**
     * Adapter indices of the first and last child; -1 for the last means no child yet, so filling
     * starts at item 0.
     */
    private int mFirstItemPosition;
    private int mLastItemPosition = -1;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchMode = TOUCH_MODE_IDLE;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    /**
     * Views removed from layout, handed back to the adapter as convertView, oldest first.
     */
    private final LinkedList<View> mCachedItemViews = new LinkedList<>();

    /**
     * The x at which the selected item's left edge rests; also the start value of mGalleryLeft.
     */
    private int mCenterPosition;
    /**
     * When 0, each child's measured width is used instead (see getItemWidth).
     */
    private int mItemWidth;
    private int mItemHeight;
    private int mItemPadding;
    /**
     * Scale lost per stride of distance from the center; see scaleView.
     */
    private float mItemUnselectedScale;

    private int mTouchSlop;
    /**
     * Down point, used only to test the slop in startScrollIfNeeded.
     */
    private int mMotionX;
    private int mMotionY;

    /**
     * Set by scrollToPosition so the next onLayout keeps the children it added instead of
     * refilling.
     */
    private boolean mIsInit = false;

    private OnTouchListener mOnTouchListener;

    /**
     * In pixels per second, as the tracker computes velocity over 1000 ms.
     */
    private static final int VELOCITY_THRESHOLD = 100;

    private Adapter mAdapter;

    private static final int TOUCH_MODE_IDLE = -1;
    private static final int TOUCH_MODE_SCROLL_ENABLE = 0;

    /**
     * Passed to OnTouchListener; startTouch reports only TOUCH_POSITION_BLANK.
     */
    private static final int TOUCH_POSITION_BLANK = -1;
    private static final int TOUCH_POSITION_LEFT_CHILD = 0;
    private static final int TOUCH_POSITION_CENTER_CHILD = 1;
    private static final int TOUCH_POSITION_RIGHT_CHILD = 2;

    private static final String TAG_TOUCH_EVENT = "CoverFlowGallery_TouchEvent";
    private static final String TAG_SCROLL = "CoverFlowGallery_Scroll";
    private float mItemUnselectedAlpha;

    /**
     * Attributes are read by index in order: center, item width, item height, padding, unselected
     * scale, unselected alpha. Dimensions default to 0 and floats to 1; without attrs all stay 0.
     */
    public CoverFlowGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverFlowGallery);
            mCenterPosition = typedArray.getDimensionPixelSize(0, 0);
            mItemWidth = typedArray.getDimensionPixelSize(1, 0);
            mItemHeight = typedArray.getDimensionPixelSize(2, 0);
            mItemPadding = typedArray.getDimensionPixelSize(3, 0);
            mItemUnselectedScale = typedArray.getFloat(4, 1f);
            mItemUnselectedAlpha = typedArray.getFloat(5, 1f);
            typedArray.recycle();
        }

        Log.i(TAG, "mCenterPosition = " + mCenterPosition + ", mItemWidth = " + mItemWidth + ", mItemHeight = "
                + mItemHeight + ", mItemPadding = " + mItemPadding + ", mItemUnselectedScale = " + mItemUnselectedScale
                + ", mItemUnselectedAlpha = " + mItemUnselectedAlpha);

        // Runs last because it copies the just-read mCenterPosition into mGalleryLeft.
        initGallery(context);
    }

    public CoverFlowGallery(Context context) {
        this(context, null);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface OnTouchListener {
        /**
         * @param position 1代表中间的元素，0-最左端的元素，2-最右端的元素，-1-不在元素范围内
         */
        void onTouch(int position);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;

        // With no children left, the next onLayout refills from the adapter, from item 0 where
        // mGalleryLeft puts it. The old adapter's views are not offered to the new one, and a
        // running snap stops.
        mScroller.forceFinished(true);
        mFirstItemPosition = 0;
        mGalleryLeftOffset = 0;
        mCachedItemViews.clear();
        removeAllViewsInLayout();
        // removeAllViewsInLayout skips its own layout request, so this one triggers the refill.
        requestLayout();
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /**
     * Returns the band of the first child whose hit rect holds the touch, judged by its left edge.
     * Example with center 200 and stride 320: left 530 is right (530 > 520), left 210 is center,
     * left 150 is left; no hit gives TOUCH_POSITION_BLANK.
     */
    private int getTouchPosition(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int childCount = getChildCount();

        /*
        Rect rect：
        An object that specifies the coordinates of a rectangle.
        There is a variety of methods for conveniently manipulating rectangles.
        Note that most methods do not check to see that the coordinates are appropriate; i.e., left less than right, top less than bottom, etc.
        The sort() method will swap the coordinates appropriately for this purpose.
        Note, however, that the methods union and intersect do verify that the argument rectangles are appropriately formed.
         */
        Rect rect = new Rect();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);

            // The child's bounds in this view's coordinates, as the touch point is.
            v.getHitRect(rect);

            /*
            Returns true if the specified x,y location is contained within this Rect. The left and top are considered to be inside,
            while the right and bottom are not. This means that for a x,y to be contained: left <= x < right and top <= y < bottom.
            An empty rectangle never contains any point.
             */
            if (rect.contains(touchX, touchY)) {
                int left = v.getLeft();

                if (left > (mCenterPosition + getItemWidth(v))) { // 靠近右边的元素
                    return TOUCH_POSITION_RIGHT_CHILD;
                } else if (left > mCenterPosition) { // 刚好处于中间的那一个元素
                    return TOUCH_POSITION_CENTER_CHILD;
                } else { // 靠近左边的那几个元素
                    return TOUCH_POSITION_LEFT_CHILD;
                }
            }
        }

        return TOUCH_POSITION_BLANK;
    }

    private void initGallery(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mGalleryLeft = mCenterPosition;
        mTouchSlop = viewConfiguration.getScaledTouchSlop(); // touch事件

        Log.i(TAG,"mTouchSlop = "+mTouchSlop);

        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Children are measured UNSPECIFIED, as when they are added during layout, so each keeps
            // its own size.
            childView.measure(0, 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Three cases: right after scrollToPosition the children it built are only positioned; with no
     * children the row is filled rightward from mGalleryLeft; otherwise children are trimmed and
     * gaps filled first.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }

        if(mIsInit == true){
            mIsInit = false;
        }
        else {
            Log.i(TAG, "getChildCount() = " + getChildCount());
            if (getChildCount() == 0) {
                mLastItemPosition = -1;
                Log.i(TAG, "mGalleryLeft = " + mGalleryLeft);
                // Offset 0 because there are no children to move yet; edges are tested where the
                // items will be placed.
                fillGalleryRight(mGalleryLeft, 0);
            } else {
                // How far this layout moves the children from where they sit now. Example:
                // mGalleryLeft -760, mGalleryLeftOffset 640, child 0 at -100 gives offset -20, so
                // every child moves 20 px left.
                final int offset = mGalleryLeft + mGalleryLeftOffset - getChildAt(0).getLeft();
                Log.i(TAG, "offset = " + offset);
                // Trimming before filling lets dropped views go to the cache and be reused by the
                // fill.
                removeNonVisibleViews(offset);
                fillGallery(offset);
            }
        }

        Log.i(TAG, "mGalleryLeft = " + mGalleryLeft + ",mGalleryLeftOffset = " + mGalleryLeftOffset + ",mFirstItemPosition = " + mFirstItemPosition + ",mLastItemPosition = " + mLastItemPosition);

        positionItems();

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int childCount = this.getChildCount();
        if (childCount == 0) { // 没有子元素时不处理触摸事件
            return false;
        }

        int movedDistance = 0;
        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Log.i(TAG_TOUCH_EVENT, "onTouchEvent() ---> MotionEvent.ACTION_DOWN");

                startTouch(event);

                // 继续执行 ACTION_MOVE 的处理，使按下事件也被速度监测者记录
            case MotionEvent.ACTION_MOVE:

                Log.i(TAG_TOUCH_EVENT, "onTouchEvent() ---> MotionEvent.ACTION_MOVE, mTouchMode = " + mTouchMode);

                // mTouchMode is set by startTouch on the down event, so moves after an up or
                // cancel are ignored.
                if (mTouchMode == TOUCH_MODE_SCROLL_ENABLE) {
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(event); // 手速监测者，监测手指的移动的速度
                        mVelocityTracker.computeCurrentVelocity(1000); // 计算移动的速度。1000毫秒内可移动的距离
                    }

                    // Tested against the down point on every move, so once the slop is passed each
                    // later move scrolls while horizontal travel still exceeds vertical.
                    if (startScrollIfNeeded(event)) {
                        scrollGallery(x);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: // 父视图截走手势时同抬起处理
            case MotionEvent.ACTION_UP:

                Log.i(TAG_TOUCH_EVENT, "onTouchEvent() ---> MotionEvent.ACTION_UP");

                if (mTouchMode == TOUCH_MODE_SCROLL_ENABLE) {
                    // The velocity last computed during down/move; the up event is not added to
                    // the tracker.
                    int velocityX = (int) mVelocityTracker.getXVelocity(); // 获得横向的速度，单位为像素/秒
                    Log.i(TAG_TOUCH_EVENT, "velocityX = " + velocityX);
                    /*
                    down 100,up 120 ，则为正。负则向左滑动
                    down 100，up 80，为负值。正则向右滑动
                     */
                    movedDistance = x - mTouchStartX;
                    // A fast leftward flick shorter than an item goes to the next item, a fast
                    // rightward one to the previous, anything else to the nearest. Example: item
                    // width 300, moved -120 at -800 px/s takes the first branch; moved -400 snaps
                    // to the nearest.
                    if (velocityX < -VELOCITY_THRESHOLD && movedDistance < 0 && Math.abs(movedDistance) < mItemWidth) { // 向左移动|手指从右向左移动

                        Log.i(TAG_TOUCH_EVENT, "onTouchEvent() ---> scrollToRightItem()");

                        scrollToRightItem(x);
                    } else if (velocityX > VELOCITY_THRESHOLD && movedDistance > 0 && Math.abs(movedDistance) < mItemWidth) { // 向右移动|手指从左向右移动

                        Log.i(TAG_TOUCH_EVENT, "onTouchEvent() ---> scrollToLeftItem()");

                        scrollToLeftItem(x);
                    } else {

                        Log.i(TAG_TOUCH_EVENT, "onTouchEvent() ---> scrollToDestination()");

                        scrollToDestination(x);
                    }

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }

                // Always runs, so the check below returns false for up and cancel.
                endTouch();

                break;
        }
        // 处于可滚动状态时消费事件
        if (mTouchMode == TOUCH_MODE_SCROLL_ENABLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Left mode inserts at index 0 and right mode appends, keeping child order equal to adapter
     * order, which positionItems relies on. addViewInLayout with preventRequestLayout true avoids
     * another layout request while one is running.
     */
    private void addAndMeasureChild(final View child, final int layoutMode) {
        LayoutParams layoutParams = child.getLayoutParams();

        if (layoutParams == null) {
            // Plain ViewGroup.LayoutParams sized from the attributes, which may be 0.
            layoutParams = new LayoutParams(mItemWidth, mItemHeight);
        }

        final int index = layoutMode == LAYOUT_MODE_LEFT ? 0 : -1;
        addViewInLayout(child, index, layoutParams, true);

        // 0 即 UNSPECIFIED 的测量规格
        child.measure(0,0);
    }

    /**
     * The stride between item left edges: width plus padding, e.g. 300 + 20 = 320.
     */
    private int getItemWidth(final View pChild) { // 获得当前图片的实际宽度
        if (mItemWidth == 0) {
            return pChild.getMeasuredWidth() + mItemPadding;
        }
        return mItemWidth + mItemPadding;
    }

    private int getItemHeight(final View pChild) {
        if (mItemHeight == 0) {
            return pChild.getMeasuredHeight();
        }
        return mItemHeight;
    }

    /**
     * Only scaling is applied here.
     */
    private void setTransformation(final View view) {
        scaleView(view);
    }

    /**
     * 根据元素与中心位置的距离缩放元素。
     */
    private void scaleView(View view) {
        // Example: scale factor 0.4, center 200, stride 320: left 520 gives 1 - 0.4 × 320 / 320 =
        // 0.6; left 200 gives 1.
        int left = view.getLeft();
        // abs((left - mCenterPosition) / getItemWidth(view)):取差值，和控件的宽度的比例
        // Never below 0, where a negative scale would mirror the item.
        float scale = Math.max(0f, 1.0f - mItemUnselectedScale * Math.abs(left - mCenterPosition) / getItemWidth(view));

        Log.i(TAG, "scale = " + scale);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void alphaView(View view) {
        int left = view.getLeft();
        // abs((left - mCenterPosition) / getItemWidth(view)):取差值，和控件的宽度的比例
        float alpha = 1.0f - mItemUnselectedAlpha * Math.abs(left - mCenterPosition) / getItemWidth(view);

        Log.i(TAG, "alpha = " + alpha);

        view.setAlpha(alpha);
    }

    private void rotateView(View view) {
        int left = view.getLeft();
        // abs((left - mCenterPosition) / getItemWidth(view)):取差值，和控件的宽度的比例
        float rotation = Math.abs(left - mCenterPosition) * 90 / getItemWidth(view);

        Log.i(TAG, "rotation = " + rotation);

        view.setRotationY(rotation);
    }

    /**
     * 横向移动距离超过 touch slop 且大于纵向移动距离时才开始滚动
     */
    private boolean startScrollIfNeeded(MotionEvent event) {
        boolean scrolling = false;

        /* 判断是否因为轻轻的碰了一下屏幕，而交错的保存了一个位置而标志为移动的操作。*/

        int x = (int) (event.getX() - mMotionX);
        int y = (int)(event.getY() - mMotionY);

        int absX = Math.abs(x);
        int absY = Math.abs(y);
        // Example with slop 16: a move of 20 px across and 5 down scrolls; 20 across and 25 down
        // does not.
        if (absX > mTouchSlop && absX > absY) {
            scrolling = true;
            Log.i(TAG_TOUCH_EVENT,"startScrollIfNeeded() mTouchMode = "+mTouchMode);
        } else {
            scrolling = false;
            Log.i(TAG_TOUCH_EVENT,"startScrollIfNeeded() mTouchMode = "+mTouchMode);
        }

        return scrolling;
    }

    /**
     * x is a finger or scroller x; the gallery moves by its distance from the down x, so the row
     * tracks the finger wherever the drag started.
     */
    private void scrollGallery(int x) {
        Log.i(TAG_SCROLL, "scrollGallery x = " + x + ", mTouchStartX = " + mTouchStartX);
        int curDistance = x - mTouchStartX; // x向右移动时，curDistance值为正。向左移动时，其值为负。
        mGalleryLeft = mGalleryLeftStart + curDistance;
        Log.i(TAG_SCROLL, "mGalleryLeft = " + mGalleryLeft);
        // Item 0's left may not pass right of the center.
        if (mGalleryLeft > mCenterPosition)
            mGalleryLeft = mCenterPosition;
        // Scrolling is clamped so item 0 can't move right of the center and the last item can't
        // move left of it. This uses child 0's stride, which is the attribute width when set.
        // Example: center 200, stride 320, 5 items gives a lower bound of -1080.
        int minGalleryLeft = mCenterPosition - getItemWidth(getChildAt(0)) * (mAdapter.getCount() - 1);
        Log.i(TAG_SCROLL, "scrollGallery mGalleryLeft = " + mGalleryLeft + ", rightEdge = " + minGalleryLeft);
        if (mGalleryLeft < minGalleryLeft)
            mGalleryLeft = minGalleryLeft;
        // Nothing moves here; onLayout applies the new mGalleryLeft.
        requestLayout();
    }

    /**
     * Edges are read before the children move, so both fills add offset to test where they will
     * be.
     */
    private void fillGallery(final int offset) {
        //so what was previously the last item +1 will be the new item to get a size from
        int childCount = getChildCount();
        int lastChildPosition = childCount - 1;
        View lastChild = getChildAt(lastChildPosition);
        int rightEdge = lastChild.getRight();
        fillGalleryRight(rightEdge, offset);

        int firstChildPosition = 0;
        View firstChild = getChildAt(firstChildPosition);
        int leftEdge = firstChild.getLeft();
        fillGalleryLeft(leftEdge, offset);
    }

    /**
     * Adds earlier items while the shifted left edge still leaves a gap at x 0. Example: leftEdge
     * 40, offset 10, stride 320 adds one item, leftEdge becomes -280 and the loop stops.
     */
    private void fillGalleryLeft(int leftEdge, final int offset) {
        while (leftEdge + offset > 0 && mFirstItemPosition > 0) {
            mFirstItemPosition--;

            View leftChild = mAdapter.getView(mFirstItemPosition, getCachedView(), this);
            addAndMeasureChild(leftChild, LAYOUT_MODE_LEFT);

            int childWidth = getItemWidth(leftChild);
            leftEdge -= childWidth;
            // Keeps mGalleryLeft + mGalleryLeftOffset equal to the new first child's left.
            mGalleryLeftOffset -= childWidth;
        }
    }

    /**
     * Appends items until the shifted right edge reaches the view width or the adapter ends.
     * Example: width 1080, start 200, stride 320 adds three items (right edge 1160). With an empty
     * adapter nothing is added.
     */
    private void fillGalleryRight(int pRightEdge, final int pOffset) {
        Log.i(TAG, "mAdapter.getCount() = " + mAdapter.getCount());
        while (pRightEdge + pOffset < getWidth() && mLastItemPosition < mAdapter.getCount() - 1) {
            mLastItemPosition++;
            final View newRightChild = mAdapter.getView(mLastItemPosition, getCachedView(), this);
            addAndMeasureChild(newRightChild, LAYOUT_MODE_RIGHT);
            pRightEdge += getItemWidth(newRightChild);
        }
    }

    /**
     * Picks the child whose left edge is nearest the center (the earlier one on ties) and animates
     * that gap away. A child farther than the view width is never picked, leaving index 0. The row
     * moves left for a child right of center: left 260, center 200 gives distance -60 over 60 ms.
     */
    private void scrollToDestination(int startX){
        int destPosition = 0;
        int tempDistance = getWidth();

        for(int i = 0;i < getChildCount();i ++){
            View view = getChildAt(i);
            int left = view.getLeft();
            Log.i(TAG_SCROLL,"scrollToDestination() left = "+left+", distance = "+Math.abs(left - mCenterPosition));
            if(Math.abs(left - mCenterPosition) < tempDistance){
                destPosition = i;
                tempDistance = Math.abs(left - mCenterPosition);
            }
        }

        View destView = getChildAt(destPosition);
        int left = destView.getLeft();
        int distance = tempDistance;
        if(left > mCenterPosition){
            distance = (-1) * distance;
        }

        Log.i(TAG_SCROLL,"scrollToDestination() position = "+destPosition+", startX = "+startX+", distance = "+distance);

        // Starting at the finger x works because scrollGallery measures from mTouchStartX and
        // mGalleryLeftStart, which stay as set at the down event; a new down stops the scroller
        // first.
        mScroller.startScroll(startX,0,distance,0,Math.abs(distance));
        postInvalidate(); // 请求UI主线程刷新页面，会导致computeScroll()的调用。startScroll()来设置结束位置，postInvalidate()来接受读取

    }

    /**
     * Moves the row right by one stride less what the finger already moved. Example: width 300,
     * padding 20, moved 120 gives 200. With two children starting at item 0 it snaps to the
     * nearest instead.
     */
    private void scrollToLeftItem(int startX) {
        if(getChildCount() == 2 && mFirstItemPosition == 0){
            scrollToDestination(startX);
        }else {
            int curDistance = Math.abs(startX - mTouchStartX);
            int distance = mItemWidth + mItemPadding - curDistance;

            Log.i(TAG_SCROLL,"scrollToLeftItem startX = "+startX+", distance = "+distance);

            mScroller.startScroll(startX, 0, distance, 0, Math.abs(distance));
            postInvalidate(); // 请求UI主线程刷新页面，会导致computeScroll()的调用。startScroll()来设置结束位置，postInvalidate()来接受读取
        }
    }

    /**
     * Mirror of scrollToLeftItem: moves the row left, with the nearest snap when two children end
     * at the last item.
     */
    private void scrollToRightItem(int startX) {
        Log.i(TAG,"mLastItemPosition = "+mLastItemPosition+", mAdapter.getCount() = "+mAdapter.getCount());
        if(getChildCount() == 2 && mLastItemPosition == mAdapter.getCount() - 1){
            scrollToDestination(startX);
        }else {
            int curDistance = Math.abs(startX - mTouchStartX);
            int distance = mItemWidth + mItemPadding - curDistance;
            Log.i(TAG_SCROLL,"scrollToRightItem startX = "+startX+", distance = "+(-1 * distance));
            mScroller.startScroll(startX, 0, -1 * distance, 0, Math.abs(distance));
            postInvalidate(); // 请求UI主线程刷新页面，会导致computeScroll()的调用。startScroll()来设置结束位置，postInvalidate()来接受读取
        }
    }

    private void startTouch(MotionEvent event) { // 触摸起点

        Log.i(TAG_SCROLL, "startTouch()");

        // Stopping a snap leaves the row where it was last laid out, and the new drag starts from
        // there.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true); // 强制结束，跳到移动后的最终状态
        }
        mMotionX = mTouchStartX = (int) event.getX(); // 移动的起点是初次触摸点
        mMotionY = mTouchStartY = (int) event.getY(); // 移动的起点是初次触摸点

        // Item 0's virtual left. Example: child 0 at -120 with offset 640 gives -760.
        mGalleryLeftStart = getChildAt(0).getLeft() - mGalleryLeftOffset;
        mTouchMode = TOUCH_MODE_SCROLL_ENABLE;

        int touchPosition = getTouchPosition(event);

        Log.i(TAG_TOUCH_EVENT,"getTouchPosition(event) = "+touchPosition);

        switch (touchPosition){
            case TOUCH_POSITION_BLANK:
                if (mOnTouchListener != null) {
                    mOnTouchListener.onTouch(TOUCH_POSITION_BLANK);
                }
                break;
            default:
                break;
        }
    }

    private void endTouch(){
        mTouchMode = TOUCH_MODE_IDLE;
    }

    /**
     * First loop drops children whose right edge, once shifted, is left of x 0, skipped when the
     * last adapter item is already a child. Second loop drops children whose shifted left edge is
     * past the width, skipped while item 0 is a child. Each loop stops with one child left;
     * dropped views go to the cache.
     */
    private void removeNonVisibleViews(final int offset){ // remove与第一个元素和最后一个元素交集为0的元素
        int childCount = getChildCount();
        // if we're not at the end of the adapter, we can remove the first views
        if (mLastItemPosition != mAdapter.getCount() - 1 && childCount > 1) {
            // check if we need to remove any views
            // remember the gallery width is the width of the visible area
            View firstChild = getChildAt(0);

            while (firstChild != null && firstChild.getRight() + offset < 0) { // 超越最左端
                // remove the view and reset the offset and the first visible view
                removeViewInLayout(firstChild);
                childCount--;
                mCachedItemViews.addLast(firstChild);

                mFirstItemPosition++;
                // Adds the dropped stride so the remaining children keep their place.
                mGalleryLeftOffset += getItemWidth(firstChild);
                if (childCount > 1) {
                    firstChild = getChildAt(0);
                } else {
                    firstChild = null;
                }
            }
        }

        // if we're not at the start, we can remove the last views
        if (mFirstItemPosition != 0 && childCount > 1) {
            // check if we need to remove any views
            // remember the gallery width is the width of the visible area
            View lastChild = getChildAt(childCount-1);

            while (lastChild != null && lastChild.getLeft() + offset > getWidth()) { // 超越最右端
                // remove the view and reset the last visible view
                removeViewInLayout(lastChild);
                childCount--;
                mCachedItemViews.addLast(lastChild);

                mLastItemPosition--;
                if (childCount > 1) {
                    lastChild = getChildAt(childCount-1);
                } else {
                    lastChild = null;
                }
            }
        }
    }

    /**
     * Null when the cache is empty, so the adapter creates a new view.
     */
    private View getCachedView(){
        if(mCachedItemViews.size() != 0){
            return mCachedItemViews.removeFirst();
        }
        return null;
    }

    @Override
    public void computeScroll() {
        // Asked once: after the last step it answers false, so a second call would lose that step.
        boolean scrolling = mScroller.computeScrollOffset();
        Log.i(TAG_SCROLL, "mScroller.computeScrollOffset() = " + scrolling);

        if (scrolling) { // 数据刷新
            Log.i(TAG_SCROLL, "mScroller.getCurrX() = " + mScroller.getCurrX());
            // scrollGallery requests a layout, and the following draw calls this again until the
            // scroller ends.
            scrollGallery(mScroller.getCurrX());
        }
    }

    /**
     * Children are placed edge to edge at their stride with top 0. Example: mGalleryLeft -760,
     * offset 640 puts children at -120, 200, 520.
     */
    private void positionItems() {
        int left = mGalleryLeft + mGalleryLeftOffset;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            setTransformation(child);
            int width = getItemWidth(child);
            int height = getItemHeight(child);
            child.layout(left, 0, left + width, height);
            left += width;
            Log.i(TAG_SCROLL, "positionItems() left = " + left);
        }
    }

    /**
     * Builds children for position - 1, position and, if it exists, position + 1, and sets mIsInit
     * so the next onLayout only positions them. It requests no layout itself. Position 0 or less
     * does nothing; the adapter must be set.
     */
    public void scrollToPosition(int position){
        if(position > 0){
            mIsInit = true;

            mFirstItemPosition = position - 1;
            // Null convertView, so the adapter makes new views.
            View firstChild = mAdapter.getView(position - 1, null, this);
            addAndMeasureChild(firstChild, LAYOUT_MODE_RIGHT);

            View centerChild = mAdapter.getView(position, null, this);
            addAndMeasureChild(centerChild, LAYOUT_MODE_RIGHT);
            mLastItemPosition = position;

            if(position < mAdapter.getCount() - 1){
                View lastChild = mAdapter.getView(position + 1, null, this);
                addAndMeasureChild(lastChild, LAYOUT_MODE_RIGHT);
                mLastItemPosition = position + 1;
            }

            // Puts item `position`'s left on the center. Example: center 200, stride 320, position
            // 3 gives -760, and the offset 640 puts item 2 at -120 and item 3 at 200.
            mGalleryLeft = mCenterPosition - getItemWidth(firstChild) * position;
            if(position > 1){
                mGalleryLeftOffset = (position - 1) * getItemWidth(firstChild);
            }
        }
    }
}
