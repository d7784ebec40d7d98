/*
 * Moves a ScheduleLayout open or closed over 300 ms with a decelerating curve by calling scrollBy
 * on every animation frame.
 */
package com.lorvidor.calendar.util;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lorvidor.calendar.ui.ScheduleLayout;

public class ScheduleAnimation extends Animation {

    private ScheduleLayout schedule;
    private ScheduleState state;
    private float distance;

    public ScheduleAnimation(ScheduleLayout schedule, ScheduleState state, float distance) {
        this.schedule = schedule;
        this.state = state;
        this.distance = distance;
        setDuration(300);
        setInterpolator(new DecelerateInterpolator(1.5f));
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // OPEN scrolls by +distance on each frame and any other state by -distance; the step is
        // the same on every frame.
        if (this.state == ScheduleState.OPEN) {
            schedule.scrollBy(distance);
        } else {
            schedule.scrollBy(-distance);
        }
    }
}
