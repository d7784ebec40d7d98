/*
 * ScheduleAnimation scrolls by a positive distance for OPEN and a negative one for CLOSE.
 */
package com.lorvidor.calendar.util;

public enum ScheduleState {
    OPEN,//日程表当前状态：打开状态
    CLOSE,//日程表当前状态：关闭状态
}
