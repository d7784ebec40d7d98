package com.lorvidor.calendar.util;

import android.content.Context;

import com.lorvidor.calendar.ui.MonthView;

public class DataCleaner {

    /**
     * With holiday set, drops the holiday marks the calendar read from the previous holiday.json,
     * so the grid reads the file anew when it next draws.
     */
    public static void clearData(Context context, boolean holiday) {
        if (holiday) {
            MonthView.clearHolidays();
        }
    }
}
