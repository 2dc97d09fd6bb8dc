/*
 * Animated pill-shaped bar that grows leftward from the right edge as its progress moves between 0
 * and 1000. show and hide run one ValueAnimator from the current progress to one end over 500 ms.
 * Each step feeds setProgress, which redraws, and the end callback tells the parent, which must be
 * a SearchBar, whether the bar is fully shown or hidden. onLayout fixes the vertical band, and
 * onDraw recomputes the horizontal extent from the progress on each frame.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mirarex.emenu.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class NumberProgressBar extends View {

	private static final String TAG = "NumberProgressBar";

	private int height = 0;
	private static final int DEFAULT_HEIGHT = 35;
	private static final int MAX = 1000;
	private static final int DURATION = 500;

	private Rect mFrameRect = new Rect();
	private Rect mEntityRect = new Rect();

	private int mProgress;

	private ShapeDrawable mFrameDrawable;
	private ShapeDrawable mEntityDrawable;

	private ValueAnimator mAnimator = null;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initValues();

		mAnimator = ValueAnimator.ofInt(0, MAX);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer progress = (Integer) animation.getAnimatedValue();
				// Each step adds one before setProgress clamps, so an animated 0 draws as 1 and
				// 1000 stays 1000.
				setProgress(progress + 1);
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ValueAnimator va = (ValueAnimator) animation;
				Integer progress = (Integer) va.getAnimatedValue();
				SearchBar bar = (SearchBar) getParent();
				// Checks the animator's own last value rather than mProgress, so an animation that
				// stops before either end sets no state.
				if (progress == MAX) {
					bar.setState(SearchBar.STATE_SHOW);
				} else if (progress == 0) {
					bar.setState(SearchBar.STATE_HIDE);
				}
			}
		});
	}

	public float dp2px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds when the caller casts to int: 35 dp at density 1.5 gives 52.5 + 0.5 =
		// 53.
		return dp * scale + 0.5f;
	}

	private void initValues() {
		// height must be set first, because initDrawable derives the corner radii from it.
		height = (int) dp2px(DEFAULT_HEIGHT);
		mFrameDrawable = initDrawable();
		Paint paint = mFrameDrawable.getPaint();
		paint.setColor(getResources().getColor(R.color.search_frame_color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp2px(1));

		mEntityDrawable = initDrawable();
		int entityColor = Color.WHITE;
		paint = mEntityDrawable.getPaint();
		paint.setColor(entityColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(dp2px(1));
	}

	private ShapeDrawable initDrawable() {
		final int corn = height / 2;
		final int topCorn = height / 2;
		// Every corner radius is half the bar height, so the ends are fully rounded.
		RoundRectShape shape = new RoundRectShape(new float[] { topCorn, corn, topCorn, corn, topCorn, corn, topCorn, corn }, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.setDither(true);
		Paint paint = drawable.getPaint();
		paint.setDither(true);
		paint.setAntiAlias(true);

		return drawable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.v("kc", "progress bar  onMeasure");
		setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
	}

	private int measure(int measureSpec, boolean isWidth) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		// Under AT_MOST, width takes the larger of minimum-plus-padding and the limit, so a 600 px
		// limit gives 600. Height takes the smaller, keeping the bar at its own height when there
		// is room.
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
			result += padding;
			if (mode == MeasureSpec.AT_MOST) {
				if (isWidth) {
					result = Math.max(result, size);
				} else {
					result = Math.min(result, size);
				}
			}
		}
		Log.v("kc", "isWidht-->" + isWidth + "   mode-->" + getModeStr(mode) + "   size-->" + size);
		return result;
	}

	private String getModeStr(int mode) {
		return mode == MeasureSpec.AT_MOST ? "at_most" : mode == MeasureSpec.EXACTLY ? "exactly" : mode == MeasureSpec.UNSPECIFIED ? "unspecified" : "null";
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return 150;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		calculateDrawRectF();

		// The fill is drawn before the outline so the stroke stays visible on top.
		mEntityDrawable.draw(canvas);
		mFrameDrawable.draw(canvas);
	}

	public void show() {
		// Starting from the current progress lets a show continue from a half-finished hide.
		mAnimator.setIntValues(mProgress, MAX);
		mAnimator.start();
		setVisibility(View.VISIBLE);
		SearchBar bar = (SearchBar) getParent();
		bar.setState(SearchBar.STATE_MOVE_2_SHOW);

	}

	public void hide() {
		Log.i(TAG, "mProgress = " + mProgress);
		// The bar stays visible while it shrinks.
		setVisibility(View.VISIBLE);
		mAnimator.setIntValues(mProgress, 0);
		mAnimator.start();
		SearchBar bar = (SearchBar) getParent();
		bar.setState(SearchBar.STATE_MOVE_2_HIDE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only the vertical band is set here, centred: a view 80 px tall with a 53 px bar gives
		// top 40 - 26 = 14 and bottom 40 + 26 = 66. calculateDrawRectF sets the horizontal edges.
		mFrameRect.set(0, getHeight() / 2 - height / 2, 0, getHeight() / 2 + height / 2);
	}

	private void calculateDrawRectF() {
		float spanWidth = getWidth() / (float) MAX;
		// A width of 600 and progress 500 give a span of 0.6 and a start of 600 - 300 = 300, so
		// the bar covers the right half.
		float drawStart = getWidth() - (mProgress * spanWidth);
		if (drawStart < 0) {
			drawStart = 0;
		}
		mFrameRect.set((int) drawStart, mFrameRect.top, getWidth(), mFrameRect.bottom);
		mFrameDrawable.setBounds(mFrameRect);
		mEntityDrawable.setBounds(mFrameRect);
	}

	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		// Redraws only when the clamped value changes.
		if (mProgress != progress) {
			mProgress = progress;
			invalidate();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		// The superclass state and the progress are stored under keys "1" and "2", and
		// onRestoreInstanceState reads them back.
		b.putParcelable("1", super.onSaveInstanceState());
		b.putInt("2", mProgress);

		Log.v("kc", "onSaveInstanceState mProgress-->" + mProgress);

		return b;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			super.onRestoreInstanceState((Parcelable) bundle.get("1"));

			mProgress = bundle.getInt("2");

		}
		Log.v("kc", "onRestoreInstanceState mProgress-->" + mProgress);
	}

}
