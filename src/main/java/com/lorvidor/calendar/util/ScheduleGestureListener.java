/*
 * Turns drag gestures from a GestureDetector into vertical scrolls of a ScheduleLayout.
 */
package com.lorvidor.calendar.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorvidor.calendar.ui.ScheduleLayout;

public class ScheduleGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ScheduleLayout scheduleLayout;

    public ScheduleGestureListener(ScheduleLayout scheduleLayout) {
        this.scheduleLayout = scheduleLayout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scheduleLayout.scrollBy(distanceY);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
