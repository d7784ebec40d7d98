/*
 * Draws a six-row, seven-column month grid and turns touches into date changes. selected holds the
 * chosen date with its time cleared; firstCell, selectedRow and the draw loop all derive from it,
 * and select is the one place it changes before a redraw. fold, set from the enclosing layout,
 * shrinks the measured height, and shift() moves the rows up so the selected row stays visible;
 * taps add the same shift back to find the row. Holiday marks come from a static JSON object read
 * lazily, and lunar day texts are cached per shown month.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.util.FileUtil;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.calendar.util.ScheduleListener;
import com.lorvidor.calendar.util.SelectionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * The month grid: six weeks from the Sunday on or before the 1st, each day with its number, its
 * lunar day and its 休 or 班 mark from data/holiday.json. A tap selects a day; a horizontal swipe
 * moves a month, or a week while folded. Folding shrinks the grid to the selected day's week row.
 */
public class MonthView extends View {

    /**
     * Shared by every MonthView; null means not read yet. A missing or unparseable file leaves an
     * empty object, so lookups return null and the file is not read again until clearHolidays.
     */
    private static JSONObject holidays;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private final int touchSlop;
    private final int primary;
    private final Calendar selected = Calendar.getInstance();
    /**
     * Lunar day text for each of the 42 cells, valid for the year and month in lunarYear and
     * lunarMonth; their -1 start values force the first fill.
     */
    private final String[] lunarDays = new String[42];
    private int lunarYear = -1, lunarMonth = -1;
    private float fold;
    private float downX, downY;
    private SelectionListener selectionListener;
    private ScheduleListener scheduleListener;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        primary = getResources().getColor(R.color.colorPrimary);
    }

    /** Drops the marks read from the holiday file, so the next draw reads it anew. */
    public static void clearHolidays() {
        holidays = null;
    }

    /** 休, 班 or null for a date (month 0-11), as data/holiday.json lists it. */
    public String getHolidayMark(int year, int month, int day) {
        if (holidays == null) {
            File file = FileUtil.getFile(getContext(), "data/holiday.json");
            String text = file.exists() ? FileUtil.readText(file) : null;
            try {
                holidays = text == null ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                holidays = new JSONObject();
            }
        }
        // Keys are zero-padded year-month-day with the month shifted to 1-12, so month 0, day 7 of
        // year Y looks up Y-01-07. optString with a null default gives null for dates not listed.
        return holidays.optString(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day), null);
    }

    void setListeners(SelectionListener selectionListener, ScheduleListener scheduleListener) {
        this.selectionListener = selectionListener;
        this.scheduleListener = scheduleListener;
    }

    int getMaxFold() {
        // Five rows can fold away, so the height 6 * rowHeight - fold ends at one row.
        return 5 * rowHeight;
    }

    void setFold(float fold) {
        this.fold = fold;
        requestLayout();
        invalidate();
    }

    private boolean isFolded() {
        return fold >= getMaxFold();
    }

    /** The first cell of the shown month: the Sunday on or before the 1st. */
    private Calendar firstCell() {
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. A 1st on a Wednesday (4) steps back 3 days to
        // Sunday, and a 1st on a Sunday stays.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        return c;
    }

    private int selectedRow() {
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The 1st sits in column DAY_OF_WEEK - 1, so day d is cell DAY_OF_WEEK - 2 + d. With the
        // 1st on a Wednesday (4), day 5 is cell 7, the first cell of row 1.
        return (c.get(Calendar.DAY_OF_WEEK) - 2 + selected.get(Calendar.DAY_OF_MONTH)) / 7;
    }

    /** Shows the date's month, selects the date (month 0-11) and tells the layout. */
    public void setSelectedDate(int year, int month, int day) {
        select(year, month, day);
        // setListeners must have run first, because the listeners are called here, in swipe and in
        // tap without a null check.
        scheduleListener.onDayChanged(year, month, day);
    }

    private void select(int year, int month, int day) {
        // clear() zeroes the time of day, so the cells cloned from selected in onDraw equal it
        // only on the same date.
        selected.clear();
        selected.set(year, month, day);
        requestLayout();
        invalidate();
    }

    private int get(int field) {
        return selected.get(field);
    }

    /** Next (1) or previous (-1) month, keeping the day where the month has it; a week while folded. */
    private void swipe(int direction) {
        Calendar c = (Calendar) selected.clone();
        if (isFolded()) {
            c.add(Calendar.DATE, 7 * direction);
            select(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            scheduleListener.onWeekChanged(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH));
        } else {
            // Starting from day 1 keeps add from spilling over a short month. The day is then
            // capped, so the 31st going into a 30-day month becomes the 30th.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, direction);
            int day = Math.min(get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH));
            select(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day);
            scheduleListener.onMonthChanged(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe needs more than one row height of horizontal travel, and more than the
                // vertical travel. Moving left (dx < 0) goes forward.
                if (Math.abs(dx) > rowHeight && Math.abs(dx) > Math.abs(dy)) {
                    swipe(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        // Adding shift() maps the touch back onto the unshifted grid. With selected row 3 and the
        // grid fully folded, the shift is 3 rows, so a touch in the one visible row hits row 3.
        int row = (int) ((y + shift()) / rowHeight);
        int column = (int) (x * 7 / getWidth());
        if (row < 0 || row > 5 || column < 0 || column > 6) {
            return;
        }
        Calendar c = firstCell();
        c.add(Calendar.DATE, row * 7 + column);
        select(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        selectionListener.onDateClicked(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH));
    }

    /** How far the rows move up so that the selected row stays in view while folding. */
    private float shift() {
        // At full fold this is selectedRow() rows, which puts the selected row at the top; at half
        // fold it is half that.
        return fold * selectedRow() / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (6 * rowHeight - fold));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lunar texts are rebuilt only when the shown year or month changes, since the 42 cells
        // depend only on that.
        if (lunarYear != get(Calendar.YEAR) || lunarMonth != get(Calendar.MONTH)) {
            Calendar c = firstCell();
            for (int i = 0; i < 42; i++, c.add(Calendar.DATE, 1)) {
                String text = new LunarDate(c).getLunarDateText();
                // The last two characters of 农历…月… are the lunar day, such as 初八.
                lunarDays[i] = text.substring(text.length() - 2);
            }
            lunarYear = get(Calendar.YEAR);
            lunarMonth = get(Calendar.MONTH);
        }
        canvas.save();
        canvas.translate(0, -shift());
        float cellWidth = getWidth() / 7f;
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar c = firstCell();
        for (int i = 0; i < 42; i++, c.add(Calendar.DATE, 1)) {
            float cx = cellWidth * (i % 7 + 0.5f);
            float top = rowHeight * (i / 7);
            boolean isSelected = c.equals(selected);
            boolean inMonth = c.get(Calendar.MONTH) == get(Calendar.MONTH);
            paint.setStyle(Paint.Style.FILL);
            if (isSelected) {
                paint.setColor(primary);
                canvas.drawCircle(cx, top + rowHeight / 2f, rowHeight / 2f - 2, paint);
            } else if (FileUtil.isToday(c.getTime())) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(primary);
                canvas.drawCircle(cx, top + rowHeight / 2f, rowHeight / 2f - 2, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            int textColor = isSelected ? Color.WHITE : inMonth ? Color.DKGRAY : Color.LTGRAY;
            paint.setColor(textColor);
            paint.setTextSize(16 * density);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, top + rowHeight * 0.5f, paint);
            paint.setTextSize(10 * density);
            canvas.drawText(lunarDays[i], cx, top + rowHeight * 0.85f, paint);
            String mark = getHolidayMark(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (mark != null) {
                // 休 is drawn green and any other mark in the primary colour, or white on the
                // selected day's filled circle.
                paint.setColor(isSelected ? Color.WHITE : "休".equals(mark) ? Color.rgb(0, 150, 70) : primary);
                canvas.drawText(mark, cx + cellWidth * 0.32f, top + 12 * density, paint);
            }
        }
        canvas.restore();
    }
}
