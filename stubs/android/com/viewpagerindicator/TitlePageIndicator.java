/*
 * Unlike the library's TitlePageIndicator, this stub draws only the current title, with no
 * neighbouring titles or footer, reads no styled attributes and ignores touches.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Stand-in for ViewPagerIndicator's TitlePageIndicator (served only as sources, without classes):
 * shows the current page's title from the pager's adapter, centred.
 */
public class TitlePageIndicator extends PagerFollower {

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getFontSpacing() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (current >= pageCount()) {
            return;
        }
        CharSequence title = pager.getAdapter().getPageTitle(current);
        if (title != null) {
            float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(title.toString(), getWidth() / 2f, y, paint);
        }
    }
}
