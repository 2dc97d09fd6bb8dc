/*
 * A TextView that draws a diagonal gray line, two pixels wide and anti-aliased, across its text.
 */
package com.mirarex.emenu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mirarex.emenu.R;

/**
 * 带有删除线的TextView
 */
public class SlashLineTextView extends TextView {

    private Paint mPaintSlashLine = new Paint();

    public SlashLineTextView(Context context) {
        // Both shorter constructors pass down to the three-argument one, so the paint setup runs
        // for every entry point.
        this(context, null);
    }

    public SlashLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlashLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintSlashLine.setColor(context.getResources().getColor(R.color.combo_text_light_gray));
        mPaintSlashLine.setStrokeWidth(2);
        mPaintSlashLine.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the line sits above the text. It runs from the left edge at
        // a quarter of the height to the right edge at three quarters. For a 100×40 view, that is
        // from (0,10) to (100,30).
        canvas.drawLine(0, getMeasuredHeight() / 4, getMeasuredWidth(), getMeasuredHeight() * 3 / 4, mPaintSlashLine);
    }
}
