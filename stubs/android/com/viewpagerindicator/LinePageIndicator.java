/*
 * Unlike the library's LinePageIndicator, this stub reads no styled attributes from attrs, draws
 * with fixed density-based sizes and does not react to touches.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Stand-in for ViewPagerIndicator's LinePageIndicator (served only as sources, without classes):
 * one short line per page, centred, the current page's line opaque and the others faint.
 */
public class LinePageIndicator extends PagerFollower {

    private final float lineWidth;
    private final float gap;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gap = 4 * density;
        paint.setStrokeWidth(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (paint.getStrokeWidth() * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float start = (getWidth() - count * lineWidth - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == current ? 255 : 80);
            float x = start + i * (lineWidth + gap);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
        }
    }
}
