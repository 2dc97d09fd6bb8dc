/*
 * Stacks a front and a back layout, each inflated from a resource id, and lets the user drag the
 * back view up and down by a bar image inside it. onMeasure measures both children and reads the
 * bar height, and onLayout places the back view below the front one so that they overlap by that
 * height. A touch that starts on the bar is intercepted. Each move shifts the back view's Y
 * through scrollBackView, which clamps it between 0 (open) and view height minus bar height
 * (closed). On release, the view either flings or snaps, driven by a Scroller whose steps
 * computeScroll feeds back into scrollBackView.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.mirarex.emenu.R;

public class SwipeView extends FrameLayout
{
    private static final String TAG = "SwipeView";

    private static final String TAG_TOUCH_EVENT = TAG + "_TouchEvent";

    /**
     * isScrollBarTouched sets the touch mode on each ACTION_DOWN, and the mode holds until the
     * next down. onTouchEvent moves the view and consumes events only while scrolling is enabled.
     */
    private static final int TOUCH_MODE_IDLE = -1;
    private static final int TOUCH_MODE_SCROLL_ENABLED = 0;

    /**
     * Measured in pixels per second, because the velocity is computed with a unit of 1000 ms.
     */
    private static final int VELOCITY_THRESHOLD = 100;

    private View mFrontView;
    private View mBackView;

    private ImageView mBar;

    private int mViewWidth;
    private int mViewHeight;

    private int mBarHeight;

    private int mLastTouchX;
    private int mLastTouchY;

    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;

    private int mTouchMode = TOUCH_MODE_IDLE;

    /**
     * Holds the last Scroller Y that has already been applied, so computeScroll can turn the
     * Scroller's absolute positions into deltas.
     */
    private int mLastScrollY;

    public static final int BACK_VIEW_STATE_CLOSED = 0;     //BackView closed
    /**
     * The listener receives one of these two values. The field starts out as open.
     */
    public static final int BACK_VIEW_STATE_OPEN = -1;      //BackView open
    private int mBackViewState = BACK_VIEW_STATE_OPEN;

    private OnScrollListener mScrollListener;

    private int mFrontViewResourceId;
    private int mBackViewResourceId;

    public interface OnScrollListener
    {
        void onScrollFinished(int currentState);
    }

    /**
     * Both ids must be nonzero, or init throws.
     */
    public SwipeView(Context context, int frontResourceId, int backResourceId)
    {
        super(context);
        mFrontViewResourceId = frontResourceId;
        mBackViewResourceId = backResourceId;
        init(null);
    }

    public SwipeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inflates the front view and then the back view, and adds them in that order. The front is
     * therefore child 0 and the back is child 1, which onLayout relies on when stacking them.
     */
    private void init(AttributeSet attrs)
    {
        if (attrs != null)
        {
            // 属性下标依次为：宽、高、前景布局、背景布局
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.SwipeView);
            mViewWidth = typedArray.getDimensionPixelSize(0, 0);
            mViewHeight = typedArray.getDimensionPixelSize(1, 0);
            // A missing front or back layout reads as 0 and triggers the exception below. On the
            // resource-id constructor, width and height stay 0: both views then fill this one, and
            // onMeasure takes mViewHeight from its measured height.
            mFrontViewResourceId = typedArray.getResourceId(2, 0);
            mBackViewResourceId = typedArray.getResourceId(3, 0);
            typedArray.recycle();
        }

        if (mFrontViewResourceId == 0 || mBackViewResourceId == 0)
            throw new IllegalArgumentException(
                    "please config " + "swipe:swipeViewBack" + " and " + "swipe:swipeViewFront");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        mFrontView = inflater.inflate(mFrontViewResourceId, null);
        mBackView = inflater.inflate(mBackViewResourceId, null);
        // A zero size, which is the default when the attribute is missing, becomes MATCH_PARENT.
        int width = mViewWidth == 0 ? LayoutParams.MATCH_PARENT : mViewWidth;
        int height = mViewHeight == 0 ? LayoutParams.MATCH_PARENT : mViewHeight;
        addView(mFrontView, new FrameLayout.LayoutParams(width, height));
        addView(mBackView, new FrameLayout.LayoutParams(width, height));

        mScroller = new Scroller(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Log.i(TAG, "onMeasure()");

        // Each child gets this view's own specs unchanged, so a MATCH_PARENT child takes the full
        // available size.
        for (int i = 0; i < getChildCount(); i++)
        {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The back layout must contain an ImageView with id bar. It is looked up on every measure,
        // after the back view has been measured, so its measured height is current.
        mBar = (ImageView) mBackView.findViewById(R.id.bar);
        mBarHeight = mBar.getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a back view that matches its parent replaces mViewHeight with the measured height;
        // a fixed height from the attributes is kept.
        if (mBackView.getLayoutParams().height == LayoutParams.MATCH_PARENT)
            mViewHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int nextTop = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View childView = getChildAt(i);
            childView.layout(0, nextTop, childView.getMeasuredWidth(), nextTop + childView.getMeasuredHeight());
            // The next child starts one bar height above the previous child's bottom. Example:
            // front 800 tall, bar 40: the front spans 0 to 800 and the back starts at 760, so only
            // its bar overlaps the front.
            nextTop += childView.getMeasuredHeight() - mBarHeight;
        }
    }

    /**
     * 判断此次触摸事件是否在ScrollBar上
     *
     * @param ev 触摸事件
     * @return boolean值，是否在ScrollBar上
     */
    private boolean isScrollBarTouched(MotionEvent ev)
    {
        // Raw screen coordinates are tested against the bar's global visible rect, so both sides
        // are in screen space. Setting mTouchMode here is what enables onTouchEvent for the rest
        // of the gesture.
        int touchX = (int) ev.getRawX();
        int touchY = (int) ev.getRawY();
        Rect rect = new Rect();
        mBar.getGlobalVisibleRect(rect);
        if (rect.contains(touchX, touchY))
            mTouchMode = TOUCH_MODE_SCROLL_ENABLED;
        else
            mTouchMode = TOUCH_MODE_IDLE;

        Log.i("byl", "rect.left = " + rect.left + "," +
                "rect.top = " + rect.top + "" +
                "rect.right = " + rect.right + "" +
                "rect.bottom = " + rect.bottom + ", " +
                "touchX = " + touchX + ", " +
                "touchY = " + touchY + ", " +
                "mTouchMode = " + mTouchMode);

        if (mTouchMode == TOUCH_MODE_SCROLL_ENABLED)
            return true;
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            // Only ACTION_DOWN decides. Returning true sends the rest of the gesture to
            // onTouchEvent; otherwise the children receive it.
            case MotionEvent.ACTION_DOWN:
                //按在ScrollBar上时拦截触摸事件，由本View处理
                return isScrollBarTouched(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int touchY;
        int deltaY;
        // A view-local Y is enough, since only differences between events are used.
        touchY = (int) event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                Log.i(TAG_TOUCH_EVENT, "onTouchEvent -----> MotionEvent.ACTION_DOWN");
                mLastTouchY = touchY;

                //call once
                if (mVelocityTracker == null)
                    mVelocityTracker = VelocityTracker.obtain();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                Log.i(TAG_TOUCH_EVENT, "onTouchEvent -----> MotionEvent.ACTION_MOVE");
                if (mTouchMode == TOUCH_MODE_SCROLL_ENABLED)
                {
                    //track velocity
                    if (mVelocityTracker != null)
                    {
                        mVelocityTracker.addMovement(event);
                        //compute velocity
                        mVelocityTracker.computeCurrentVelocity(1000);
                    }
                    // A positive delta means the finger moved down, which pushes the back view
                    // toward the closed position.
                    deltaY = touchY - mLastTouchY;
                    Log.i(TAG, "deltaY = " + deltaY);
                    scrollBackView(deltaY);
                    mLastTouchY = touchY;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                Log.i(TAG_TOUCH_EVENT, "onTouchEvent -----> MotionEvent.ACTION_UP");
                if (mTouchMode == TOUCH_MODE_SCROLL_ENABLED)
                {
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    Log.i(TAG, "velocityY = " + velocityY);
                    // Example: a release at 350 px/s downward animates to closed, one at -350 px/s
                    // animates to open, and one at 50 px/s is left to snapBackToDestination.
                    if (velocityY > VELOCITY_THRESHOLD)
                        scrollBackToPosition(mViewHeight - mBarHeight);
                    else if (velocityY < -VELOCITY_THRESHOLD)
                        scrollBackToPosition(0);
                    else
                        snapBackToDestination();

                    //release VelocityTracker object
                    if (mVelocityTracker != null)
                    {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }
                break;
            }
        }
        // The whole gesture is consumed only in scroll mode, so touches that did not start on the
        // bar fall through to other handlers.
        if (mTouchMode == TOUCH_MODE_SCROLL_ENABLED)
            return true;
        return false;
    }

    private void scrollBackView(int deltaY)
    {
        Log.i("byl", "scrollBackView deltaY = " + deltaY
                + ", mBackView.getY() = " + mBackView.getY()
                + ", mViewHeight = " + mViewHeight);
        int positionY = (int) mBackView.getY();
        positionY += deltaY;
        // Clamps at each edge and sets the state and bar image. The listener fires on every call
        // that lands on an edge, so dragging repeatedly against an edge notifies it repeatedly.
        if (positionY <= 0)
        {
            positionY = 0;
            mBackViewState = BACK_VIEW_STATE_OPEN;
            mBar.setImageResource(R.drawable.pull_down_bar);
            if (mScrollListener != null)
                mScrollListener.onScrollFinished(BACK_VIEW_STATE_OPEN);
        }
        else if (positionY >= mViewHeight - mBarHeight)
        {
            positionY = mViewHeight - mBarHeight;
            mBackViewState = BACK_VIEW_STATE_CLOSED;
            mBar.setImageResource(R.drawable.pull_up_bar);
            if (mScrollListener != null)
                mScrollListener.onScrollFinished(BACK_VIEW_STATE_CLOSED);
        }
        else
            mBar.setImageResource(R.drawable.pull_middle_bar);

        Log.i("byl", "positionY = " + positionY);
        mBackView.setY(positionY);
    }

    private void snapBackToDestination()
    {
        Log.i(TAG, "snapBackToDestination");
        int destinationPosition = 0;
        int currentPosition = (int) mBackView.getY();
        // Past half the view height the view goes closed; otherwise it goes open. Example: height
        // 800 and bar 40: Y 450 snaps to 760, while Y 300 snaps to 0.
        if (Math.abs(currentPosition) > mViewHeight / 2)
            destinationPosition = mViewHeight - mBarHeight;
        scrollBackToPosition(destinationPosition);
    }

    private void scrollBackToPosition(int relativePosition)
    {
        int startX, startY, dx, dy;
        int currentViewMarginTop = (int) mBackView.getY();
        startX = 0;
        startY = currentViewMarginTop;
        dx = 0;
        dy = relativePosition - startY;

        // Takes one millisecond per pixel, so a 760 px move lasts 760 ms.
        int duration = Math.abs(dy);

        mScroller.startScroll(startX, startY, dx, dy, duration);

        // Resets the reference point so the first computeScroll delta is measured from the current
        // Y.
        mLastScrollY = startY;
        // Requests a redraw, which leads the framework to call computeScroll and begin the
        // animation.
        postInvalidate();
    }

    /**
     * 滚动回弹
     */
    @Override
    public void computeScroll()
    {
        // On each frame, the Scroller's absolute Y becomes a delta through scrollBackView, which
        // applies the clamp and the bar image again. Invalidating keeps the frames coming until
        // the Scroller finishes.
        if (mScroller.computeScrollOffset())
        {
            Log.i(TAG, "computeScroll() -----> mScroller.getCurrY() = " + mScroller.getCurrY());

            int currY = mScroller.getCurrY();
            int deltaY = currY - mLastScrollY;

            scrollBackView(deltaY);

            postInvalidate();
            mLastScrollY = currY;
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener)
    {
        mScrollListener = scrollListener;
    }

    /**
     * Jumps to the position without animation and without notifying the listener. Before the first
     * measure mBar is still null, so the call does nothing.
     */
    public void closeBackView()
    {
        if (mBackView != null && mBar != null)
        {
            mBackView.setY(mViewHeight - mBarHeight);
            mBackViewState = BACK_VIEW_STATE_CLOSED;
            mBar.setImageResource(R.drawable.pull_up_bar);
        }
    }

    public void openBackView()
    {
        if (mBackView != null && mBar != null)
        {
            mBackView.setY(0);
            mBackViewState = BACK_VIEW_STATE_OPEN;
            mBar.setImageResource(R.drawable.pull_down_bar);
        }
    }

}
