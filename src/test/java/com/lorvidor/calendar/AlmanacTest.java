/*
 * Robolectric tests of the main screen's second tab, the almanac, with the stub server running.
 * Each test opens the date picker from the title and picks a date, then reads the page's text
 * views. One test compares them with fixed strings and with values the lunar library computes for
 * the same day. The other steps back and forward across the ends of the allowed date range.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The almanac tab's details for a date, and day steps that wrap around 1901 and 2100. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacTest {
    private StubServer server;
    private View page;

    /**
     * The tab's fragment gets its view only after the switch is processed, so the looper runs
     * until the fragment found by the current tab's tag has one.
     */
    @Before
    public void openAlmanacTab() throws Exception {
        server = StubServer.start();
        MainActivity main = AppRun.mainScreen();
        TabHost tabHost = main.findViewById(R.id.mytabhost);
        tabHost.setCurrentTab(1);
        AppRun.until(() -> main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView() != null);
        page = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The twelve cells run in index order; in the test, cell i's top label is the i-th character
     * of the fixed string and its bottom label is the luck of the lunar day's i-th time.
     */
    private String hour(int cell, int id) {
        int[] cells = {R.id.layout0, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5,
                R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9, R.id.layout10, R.id.layout11};
        return ((TextView) page.findViewById(cells[cell]).findViewById(id)).getText().toString();
    }

    @Test
    public void pickedDateShowsTheAlmanacOfThatDay() {
        page.findViewById(R.id.llTitleDate).performClick();
        // The month is 1-12, so this is 10 February 2024, which the expected lunar date 正月初一
        // names.
        AppRun.pickDate(2024, 2, 10);

        Lunar lunar = Solar.fromYmd(2024, 2, 10).getLunar();
        assertEquals("2024年2月10日", text(R.id.tvTitleDate));
        assertEquals("正月初一", text(R.id.tv_date));
        // 10 February 2024 is a Saturday, and the expected text places it in week 6 of the year.
        assertEquals("周六 第6周", text(R.id.tv_year_date));
        assertEquals("甲辰年 丙寅月 甲辰日", text(R.id.tv_year));
        assertEquals(TextUtils.join(" ", lunar.getDayYi()), text(R.id.tx_yi));
        assertEquals(TextUtils.join(" ", lunar.getDayJi()), text(R.id.tx_ji));
        assertEquals(lunar.getDayPositionCaiDesc(), text(R.id.tv_dirct_cai));
        assertEquals(lunar.getDayPositionXiDesc(), text(R.id.tv_dirct_xi));
        assertEquals(lunar.getDayPositionFuDesc(), text(R.id.tv_dirct_fu));
        assertEquals(lunar.getDayNaYin(), text(R.id.tx_wuxing));
        assertEquals(lunar.getDayTianShen(), text(R.id.tx_zhishen));
        assertEquals(lunar.getZhiXing() + "日", text(R.id.tx_shieshen));
        assertEquals(lunar.getPengZuGan() + " " + lunar.getPengZuZhi(), text(R.id.tx_pengzu));
        assertEquals(TextUtils.join(" ", lunar.getDayJiShen()), text(R.id.tx_jishen));
        assertEquals(lunar.getDayPositionTai(), text(R.id.tx_taishen));
        // Checks all twelve cells, so a shift of one cell fails on the first mismatch.
        for (int i = 0; i < 12; i++) {
            assertEquals("子丑寅卯辰巳午未申酉戌亥".substring(i, i + 1), hour(i, R.id.tv_top));
            assertEquals(lunar.getTimes().get(i).getTianShenLuck(), hour(i, R.id.tv_bottom));
        }
    }

    @Test
    public void dayStepsWrapBetween1901And2100() {
        page.findViewById(R.id.llTitleDate).performClick();
        AppRun.pickDate(1901, 1, 1);
        // Stepping back from 1 January 1901 wraps to 31 December 2100; a step forward returns to
        // 1901, and the next step is an ordinary one to 2 January.
        page.findViewById(R.id.img_pre_date).performClick();
        assertEquals("2100年12月31日", text(R.id.tvTitleDate));
        page.findViewById(R.id.img_next_date).performClick();
        assertEquals("1901年1月1日", text(R.id.tvTitleDate));
        page.findViewById(R.id.img_next_date).performClick();
        assertEquals("1901年1月2日", text(R.id.tvTitleDate));
    }
}
