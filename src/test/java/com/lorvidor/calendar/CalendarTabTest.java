/*
 * Robolectric tests of the calendar tab shown at start. They send real touch events through the
 * ScheduleLayout, so its own tap, swipe and fold handling runs. Setup waits for the month grid's
 * layout and takes a sixth of its height as one week row. tap and cell turn a row and column into
 * a screen point and the date the grid should show there. assertTitle checks the title both as a
 * dotted date and as the lunar month and day that the lunar library gives.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.fragment.FirstFragment;
import com.lorvidor.calendar.ui.MonthView;
import com.lorvidor.calendar.ui.ScheduleLayout;
import com.lorvidor.calendar.ui.WeekBarView;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stub.StubServer;

/** The calendar tab's grid, title, date picker, today controls, swipe and fold. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    private StubServer server;
    private MainActivity main;
    private View page;
    private ScheduleLayout schedule;
    private MonthView grid;
    private float rowHeight;
    /**
     * The event clock; each gesture moves it forward, so event times keep rising across gestures.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void openCalendarTab() throws Exception {
        server = StubServer.start();
        main = AppRun.mainScreen();
        FirstFragment calendar = (FirstFragment) main.getSupportFragmentManager()
                .findFragmentByTag(((TabHost) main.findViewById(R.id.mytabhost)).getCurrentTabTag());
        page = calendar.getView();
        schedule = page.findViewById(R.id.slSchedule);
        grid = page.findViewById(R.id.mvMonth);
        // rowHeight needs the laid-out height, so the looper runs until the grid has a width.
        AppRun.until(() -> grid.getWidth() > 0);
        rowHeight = grid.getHeight() / 6f;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String title() {
        return ((TextView) page.findViewById(R.id.tvTitleDate)).getText().toString();
    }

    private String lunarTitle() {
        return ((TextView) page.findViewById(R.id.tvTitleDateN)).getText().toString();
    }

    /** One gesture through the schedule layout, 50 ms after the last one, its points 10 ms apart. */
    private void touch(float[]... points) {
        // A new gesture starts 50 ms after the previous gesture's last event, so no two gestures
        // share times.
        long down = time += 50;
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and any between are MOVE; two equal points
            // make a tap in place.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            schedule.dispatchTouchEvent(MotionEvent.obtain(down, time = down + i * 10, action, points[i][0], points[i][1], 0));
        }
        AppRun.until(() -> true);
    }

    /** Taps the grid cell in the given row and column of the open grid, or in the one row left (0) when folded. */
    private void tap(int row, int column) {
        // Centre of the cell: on a grid 700 px wide, column 3 gives x = 100 × 3.5 = 350.
        float x = grid.getWidth() / 7f * (column + 0.5f);
        // The y is half a row below the row's top edge, measured from the grid's top; the folded
        // grid's one row is also rowHeight high.
        float y = grid.getTop() + rowHeight * (row + 0.5f);
        touch(new float[]{x, y}, new float[]{x, y});
    }

    private void swipeLeft() {
        float y = grid.getTop() + grid.getHeight() / 2f;
        // Moves from 80% to 10% of the grid's width at mid height, a leftward stroke of 70% of the
        // width.
        touch(new float[]{grid.getWidth() * 0.8f, y}, new float[]{grid.getWidth() * 0.5f, y},
                new float[]{grid.getWidth() * 0.1f, y});
    }

    /** The date in a cell of the month shown, six weeks from the Sunday on or before the 1st. */
    private static Calendar cell(Calendar month, int row, int column) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // If the 1st is a Wednesday (DAY_OF_WEEK 4), adding 1 − 4 = −3 reaches the Sunday before;
        // row 2, column 3 adds 17 more days and lands on the 15th.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK) + row * 7 + column);
        return c;
    }

    private static String dotted(Calendar c) {
        // Calendar months count from 0, hence the +1; there is no zero padding, so a date reads as
        // 2030.5.20.
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The title names the date, with its lunar month and day. */
    private void assertTitle(Calendar date) {
        assertEquals(dotted(date), title());
        Lunar lunar = Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)).getLunar();
        // endsWith allows text before the lunar month; the actual title is the failure message.
        assertTrue(lunarTitle(), lunarTitle().endsWith(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese()));
    }

    @Test
    public void tappingADayShowsItAndItsLunarDateInTheTitle() {
        Calendar today = Calendar.getInstance();
        // A fresh start selects today.
        assertEquals(dotted(today), title());
        tap(2, 3);
        assertTitle(cell(today, 2, 3));

        // The grid's week bar, laid out to wrap its content, takes 300 by 30 dp.
        WeekBarView weekBar = new WeekBarView(main, null);
        // AT_MOST with a very large size lets the view pick its own size; the expected height is
        // 30 dp turned into pixels at this density.
        int wrap = View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST);
        weekBar.measure(wrap, wrap);
        assertEquals((int) (30 * main.getResources().getDisplayMetrics().density), weekBar.getMeasuredHeight());
    }

    @Test
    public void swipingLeftShowsTheNextMonthAndNamesItsDayInTheTitle() {
        swipeLeft();
        Calendar next = Calendar.getInstance();
        int day = next.get(Calendar.DAY_OF_MONTH);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // Same day in the next month, capped at that month's length: from 31 January the expected
        // title is 28 or 29 February.
        next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        assertTitle(next);
        // Away from today the today button is shown; the tap after the swipe must then use the new
        // month's grid.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btTitleToday).getVisibility());
        tap(2, 3);
        assertTitle(cell(next, 2, 3));
    }

    @Test
    public void datePickerAndTodayControlsSelectTheirDates() {
        page.findViewById(R.id.llTitleDate).performClick();
        // Picking 20 May 2030, a date away from today, must show the today button.
        AppRun.pickDate(2030, 5, 20);
        assertEquals("2030.5.20", title());
        View todayButton = page.findViewById(R.id.btTitleToday);
        assertEquals(View.VISIBLE, todayButton.getVisibility());

        todayButton.performClick();
        AppRun.until(() -> true);
        assertEquals(dotted(Calendar.getInstance()), title());
        // Back on today, the button is GONE again.
        assertEquals(View.GONE, todayButton.getVisibility());

        page.findViewById(R.id.llTitleDate).performClick();
        AppRun.pickDate(1999, 1, 2);
        page.findViewById(R.id.llTitleDate).performClick();
        // The picker's own 回到今天 button must also bring the title back to today.
        AppRun.clickInDialog("回到今天");
        assertEquals(dotted(Calendar.getInstance()), title());
    }

    @Test
    public void verticalDragFoldsTheGridToOneWeekAndBack() {
        int full = grid.getHeight();
        float x = grid.getWidth() / 2f;
        float y = grid.getTop() + full / 2f;
        // A 40 px step first, then up by the grid's full height and release: the grid folds to one
        // row.
        touch(new float[]{x, y}, new float[]{x, y - 40}, new float[]{x, y - full}, new float[]{x, y - full});
        // Integer division, so this matches the folded height exactly as the grid computes a sixth
        // of its height.
        AppRun.until(() -> grid.getHeight() == full / 6);

        // Folded, a swipe moves a week.
        swipeLeft();
        Calendar nextWeek = Calendar.getInstance();
        // When folded, a left swipe moves the selected date seven days on from today.
        nextWeek.add(Calendar.DATE, 7);
        assertTitle(nextWeek);

        // A tap, then at once a short drag down and release: the animation finishes the way back to the open grid.
        tap(0, 3);
        // 5 px below the folded grid's top, inside the one row that is left.
        float top = grid.getTop() + 5;
        touch(new float[]{x, top}, new float[]{x, top + 40}, new float[]{x, top + full / 2f},
                new float[]{x, top + full / 2f});
        Bitmap bitmap = Bitmap.createBitmap(main.getWindow().getDecorView().getWidth(),
                main.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the window on each pass lets the unfold animation draw while it runs; the wait
        // ends when the grid has its full height again.
        AppRun.until(() -> {
            main.getWindow().getDecorView().draw(new Canvas(bitmap));
            return grid.getHeight() == full;
        });
    }
}
