/*
 * Draws count dots in a centred row and fills the one at current; initIndicator and setCurrentPage
 * store their values and redraw.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page, centred in a row; the current page's dot is filled.
 */
public class XCircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void initIndicator(int count, int current) {
        this.count = count;
        setCurrentPage(current);
    }

    public void setCurrentPage(int index) {
        current = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height and centres are four radii apart. With width 200,
        // height 20 and three dots, the centres land at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // A current outside 0 to count - 1 leaves every dot outlined.
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
