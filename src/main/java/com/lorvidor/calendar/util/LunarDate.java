package com.lorvidor.calendar.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;

/**
 * A solar date (month 1-12) with its Chinese lunar date.
 */
public class LunarDate {

    /** Indexed by Calendar.DAY_OF_WEEK; index 0 is unused. */
    public static final String[] weekNames = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** The twelve double hours at 1 to 12; index 0 is unused. */
    public static final String[] hourNames = {"", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    final Lunar lunar;
    private final Date time;

    public LunarDate(int year, int month, int day) {
        lunar = Solar.fromYmd(year, month, day).getLunar();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        time = calendar.getTime();
    }

    public LunarDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** For example 丙午马年 冬月初八. */
    public String getLunarText() {
        return lunar.getYearInGanZhi() + lunar.getYearShengXiao() + "年 " + lunar.getMonthInChinese() + "月"
                + lunar.getDayInChinese();
    }

    /** For example 丙午年冬月初八. */
    public String getLunarTitle() {
        return lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /** For example 农历冬月初八, or 农历闰六月初八 in a leap month. */
    public String getLunarDateText() {
        return "农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /** The ganzhi year, month and day, for example 丙午年 庚子月 壬寅日. */
    public String getYearText() {
        return lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日";
    }

    public Date getTime() {
        return time;
    }
}
