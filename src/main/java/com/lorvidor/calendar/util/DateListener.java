package com.lorvidor.calendar.util;

/**
 * Receives the year, month and day when a calendar date is selected or scrolled to.
 */
public interface DateListener {
    // 日历选择监听
    public void onDateSelected(int year, int month, int day);

    // 日历滑动监听
    public void onDateScrolled(int year, int month, int day);
}
