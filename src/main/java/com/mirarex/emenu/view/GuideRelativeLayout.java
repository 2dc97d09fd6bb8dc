/*
 * Draws a translucent grey overlay with a soft-edged oval hole cut through it, plus a hand image
 * inside the hole, to point at one area of the screen. setBlankArea supplies the hole's rectangle
 * and triggers a redraw; until it is called, onDraw adds nothing. The constructor prepares both
 * paints, the status bar height used to shift the rectangle, and the hand bitmap.
 */
package com.mirarex.emenu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mirarex.emenu.R;

import java.lang.reflect.Field;

public class GuideRelativeLayout extends RelativeLayout {

	private Rect mBlankRect = null;
	private Paint mTransparentPaint = null;
	private Paint mBgPaint = null;
	private int statusBar = 0;
	private Bitmap mHandBitmap;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GuideRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A software layer is needed for the CLEAR transfer mode and the blur mask filter to
			// take effect, so the oval erases this view's own grey fill instead of painting
			// transparent colour over it.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		mTransparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTransparentPaint.setColor(Color.TRANSPARENT);
		mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mTransparentPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));

		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setColor(Color.argb(200, 60, 60, 60));

		statusBar = getStatusBarHeight(context);
		if (statusBar == 0) {
			statusBar = 25;
		}
		mHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
	}

	public void setBlankArea(Rect rect) {
		mBlankRect = rect;
		// The caller's Rect is changed in place, so passing the same object again shifts it a
		// second time.
		mBlankRect.top = mBlankRect.top - statusBar;
		mBlankRect.bottom = mBlankRect.bottom - 30;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBlankRect != null) {
			canvas.save();
			canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
			mBlankRect.set(mBlankRect.left, mBlankRect.top, mBlankRect.right, mBlankRect.bottom);
			canvas.drawOval(new RectF(mBlankRect), mTransparentPaint);

			canvas.restore();

			// Hand position: with left 100, right 300, top 50 and bottom 250, x is 400 / 2.5 = 160
			// and y is 50 + 200 / 4 = 100, using integer division.
			canvas.drawBitmap(mHandBitmap, (mBlankRect.left + mBlankRect.right) / 2.5f, mBlankRect.top + (mBlankRect.bottom - mBlankRect.top) / 4, null);
		}
	}

	/**
	 * 获得状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {

		int statusHeight = 0;

		try {
			// Reads the status bar dimension id from the platform's internal resource class by
			// reflection; any failure returns 0, which the constructor replaces with 25 pixels.
			Class<?> c = Class.forName("com.android.internal.R$dimen");

			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

}
