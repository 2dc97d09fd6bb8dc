/*
 * A FrameLayout that stacks a NumberProgressBar it creates itself under the EditText declared in
 * its layout, and sets the visibility of both from one of four state constants. setState stores
 * the state and refreshes visibility, and the listener receives the stored state after every
 * refresh, including the refresh at inflation. toggle and isShowing read the stored state, while
 * show and hide forward to the progress bar without changing that state.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SearchBar extends FrameLayout {

    /**
     * 搜索条完全显示状态
     */
    public static final int STATE_SHOW = 0;
    /**
     * 搜索条完全隐藏状态
     */
    public static final int STATE_HIDE = 1;
    /**
     * 搜索条正在从隐藏状态向完全显示状态转换
     */
    public static final int STATE_MOVE_2_SHOW = 2;
    /**
     * 搜索条正在从显示状态向完全隐藏状态转换
     */
    public static final int STATE_MOVE_2_HIDE = 3;

    /**
     * Starts hidden, so right after inflation both children are GONE until setState is called.
     */
    private int mState = STATE_HIDE;

    private NumberProgressBar mProgressBar = null;
    private EditText mSearchET = null;

    private OnAnimationFinishedListener mListener;

    /**
     * Called with the stored state after every visibility refresh, not only when a transition
     * ends; setState(STATE_MOVE_2_SHOW) also calls it, with 2.
     */
    public interface OnAnimationFinishedListener {
        public void onAnimationFinished(int state);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new NumberProgressBar(context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        mProgressBar.setLayoutParams(param);
        // Added at index 0 in the constructor, before the inflater appends the XML children, so
        // the first child declared in the layout ends up at index 1.
        addView(mProgressBar, 0);
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must run after onFinishInflate, because updateUIByState uses the search field found there. A
     * value outside the four constants leaves visibility unchanged but still reaches the listener.
     */
    public void setState(int state) {
        mState = state;
        updateUIByState();
    }

    // 在这个地方初始化各查找View
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Depends on the EditText being the first child in the layout, because index 0 is the
        // progress bar added in the constructor.
        mSearchET = (EditText) this.getChildAt(1);
        Log.v("kc", "child. count-->" + getChildCount());
        updateUIByState();
    }

    private void updateUIByState() {
        if (mState == STATE_HIDE) {
            mProgressBar.setVisibility(View.GONE);
            mSearchET.setVisibility(View.GONE);
        } else if (mState == STATE_SHOW) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchET.setVisibility(View.VISIBLE);
        } else if (mState == STATE_MOVE_2_SHOW || mState == STATE_MOVE_2_HIDE) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchET.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onAnimationFinished(mState);
        }
    }

    public EditText getEditText() {
        return mSearchET;
    }

    public void show() {
        mProgressBar.show();
    }

    public void hide() {
        mProgressBar.hide();
    }

    /**
     * Decides from the stored state only. Because show and hide leave that state as it is,
     * repeated toggles take the same branch until setState is called.
     */
    public void toggle() {
        if (mState == STATE_SHOW || mState == STATE_MOVE_2_SHOW) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return mState == STATE_SHOW || mState == STATE_MOVE_2_SHOW;
    }

}
