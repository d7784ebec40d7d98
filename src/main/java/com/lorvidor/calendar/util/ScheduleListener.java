package com.lorvidor.calendar.util;

/**
 * Reports the year, month and day when the shown day, week or month changes.
 */
public interface ScheduleListener {
    void onDayChanged(int year, int month, int day);

    void onWeekChanged(int year, int month, int day);

    void onMonthChanged(int year, int month, int day);
}
