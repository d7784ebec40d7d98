package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.enneahedron.calendar.R;
import com.google.android.material.tabs.TabLayout;
import com.lorvidor.calendar.util.DateListener;
import com.lorvidor.calendar.util.ScheduleAnimation;
import com.lorvidor.calendar.util.ScheduleGestureListener;
import com.lorvidor.calendar.util.ScheduleListener;
import com.lorvidor.calendar.util.ScheduleState;
import com.lorvidor.calendar.util.SelectionListener;

/**
 * The calendar tab's body: the week bar, the month grid and the news part under it. A vertical drag
 * that starts on the grid moves the news part over it, between OPEN (the whole month) and CLOSE
 * (only the selected week); on release the move finishes to the nearer state.
 */
public class ScheduleLayout extends LinearLayout implements ScheduleListener, SelectionListener {

    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private MonthView monthView;
    private DateListener dateListener;
    private float fold;
    private float downX, downY;
    private boolean dragging;

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScheduleGestureListener(this));
        // Taps and swipes belong to the grid: a drag soon after one must not be taken for a double tap.
        gestureDetector.setOnDoubleTapListener(null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        monthView = findViewById(R.id.mvMonth);
        monthView.setListeners(this, this);
    }

    public void setOnCalendarClickListener(DateListener listener) {
        dateListener = listener;
    }

    /** Month 0-11. */
    public void setSelectedDate(int year, int month, int day) {
        monthView.setSelectedDate(year, month, day);
    }

    /** Positive distances fold the grid towards CLOSE, negative ones unfold it towards OPEN. */
    public void scrollBy(float distance) {
        int max = monthView.getMaxFold();
        fold = Math.max(0, Math.min(max, fold + distance));
        monthView.setFold(fold);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            gestureDetector.onTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY < monthView.getBottom()) {
            float dy = Math.abs(ev.getY() - downY);
            dragging = dy > touchSlop && dy > Math.abs(ev.getX() - downX);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(ev);
            return downY < monthView.getBottom();
        }
        gestureDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            int max = monthView.getMaxFold();
            if (fold > 0 && fold < max) {
                // Given the state it leaves, the animation moves a tenth of the way each frame to the other.
                startAnimation(new ScheduleAnimation(this, fold > max / 2f ? ScheduleState.OPEN : ScheduleState.CLOSE,
                        max / 10f));
            }
        }
        return true;
    }

    @Override
    public void onDateClicked(int year, int month, int day) {
        dateListener.onDateSelected(year, month, day);
    }

    @Override
    public void onDayChanged(int year, int month, int day) {
        dateListener.onDateSelected(year, month, day);
    }

    @Override
    public void onWeekChanged(int year, int month, int day) {
        dateListener.onDateSelected(year, month, day);
    }

    @Override
    public void onMonthChanged(int year, int month, int day) {
        dateListener.onDateSelected(year, month, day);
    }

    public TabLayout getTabLayout() {
        return findViewById(R.id.tabs);
    }

    public ViewPager getViewPager() {
        return findViewById(R.id.viewpager);
    }

    public LinearLayout getLoadAgainLayout() {
        return findViewById(R.id.ll_load_again);
    }

    public LinearLayout getContentLayout() {
        return findViewById(R.id.ll_content);
    }

    public TextView getLoadAgainButton() {
        return findViewById(R.id.btn_load_again);
    }
}
