/*
 * Receives the year, month and day of a date the user clicks.
 */
package com.lorvidor.calendar.util;

public interface SelectionListener {
    // 日历选择监听
    public void onDateClicked(int year, int month, int day);
}
