/*
 * Draws a one-row header of weekday names from the calendar_week string array across seven equal
 * columns. Each name is centred horizontally and vertically in its cell. Text colour and size in
 * sp come from XML attributes, defaulting to a blue and 13.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.enneahedron.calendar.R;

/**
 * 日历的星期计的view
 * 
 */
public class WeekBarView extends View {
	private int textColor;
	private int textSizeScale;
	private String[] weekNames;
	private DisplayMetrics displayMetrics;

	public WeekBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WeekBarView);

		textColor = a.getColor(R.styleable.WeekBarView_week_text_color,
				Color.parseColor("#4588E3"));
		textSizeScale = a.getInteger(R.styleable.WeekBarView_week_text_size,
				13);
		weekNames = context.getResources().getStringArray(R.array.calendar_week);

		a.recycle();

	}

	private Paint paint;

	private void initPaint() {
		displayMetrics = getResources().getDisplayMetrics();
		paint = new Paint();
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize((textSizeScale * displayMetrics.scaledDensity));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Column width is a seventh of the view width, using integer division. For a width of 700
		// and a name 30 pixels wide, n is 35, so name i starts at x = 100 * i + 35.
		int w = width / 7;
		for (int i = 0; i < weekNames.length; i++) {
			String text = weekNames[i];
			int n = (w - (int) paint.measureText(text)) / 2;
			// ascent is negative, so subtracting half of ascent plus descent from the middle
			// height puts the text's vertical centre at the middle of the view.
			canvas.drawText(text, w * i + n,
					(int) (height / 2 - (paint.ascent() + paint.descent()) / 2),
					paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Under AT_MOST, a fixed 300dp by 30dp is used. Other modes keep the size the parent gave.
		if (widthMode == MeasureSpec.AT_MOST) {
			widthSize = (int) (300 * displayMetrics.density);
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			heightSize = (int) (30 * displayMetrics.density);
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	public WeekBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// readAttributes must run before initPaint, which reads textColor and textSizeScale.
		// initPaint also sets displayMetrics, which onMeasure needs.
		readAttributes(context, attrs);
		initPaint();
	}

}
