/*
 * Opens MainActivity with StubServer answering requests and checks the tab host. It expects three
 * tabs titled 日历, 黄历 and 天气, a badge on the first tab showing today's day of month, and one
 * fragment type per tab. Tabs are found by their title plus the activity's string form, and the
 * shown fragment by the current tab tag in the support fragment manager. Switching tabs also
 * recolours the bottom bar: transparent on the second tab, and calendar_bg_color again on the
 * first.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.fragment.FirstFragment;
import com.lorvidor.calendar.fragment.SecondFragment;
import com.lorvidor.calendar.fragment.ThirdFragment;
import com.lorvidor.calendar.ui.MyFragmentTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stub.StubServer;

/** The main screen's three tabs, the first tab's badge and tab switching. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsThreeTabsAndSwitchesBetweenThem() {
        MainActivity activity = AppRun.mainScreen();
        MyFragmentTabHost tabHost = activity.findViewById(R.id.mytabhost);
        // The toolbar stays hidden while the first tab is shown.
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        String[] titles = {"日历", "黄历", "天气"};
        for (String title : titles) {
            // Tab specs are tagged with the title followed by the activity's toString, so the
            // lookup has to build the same string.
            TextView indicatorTitle = shadowOf(shadowOf(tabHost).getSpecByTag(title + activity)).getIndicatorAsView()
                    .findViewById(R.id.tab_title);
            assertEquals(title, indicatorTitle.getText());
        }
        TextView badge = shadowOf(shadowOf(tabHost).getSpecByTag("日历" + activity)).getIndicatorAsView()
                .findViewById(R.id.tab_mes);
        // The badge text is Calendar.DATE as a string, e.g. "7" on the seventh of any month.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), badge.getText());
        assertTrue(current(activity, tabHost) instanceof FirstFragment);

        tabHost.setCurrentTab(1);
        // Polled so the fragment can be attached after setCurrentTab returns rather than during
        // it.
        AppRun.until(() -> current(activity, tabHost) instanceof SecondFragment);
        // The second tab gives the bottom bar a transparent background; the return to tab 0 below
        // must restore calendar_bg_color.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.findViewById(R.id.bottomNav).getBackground()).getColor());

        tabHost.setCurrentTab(2);
        AppRun.until(() -> current(activity, tabHost) instanceof ThirdFragment);

        tabHost.setCurrentTab(0);
        AppRun.until(() -> current(activity, tabHost) instanceof FirstFragment);
        assertEquals(activity.getResources().getColor(R.color.calendar_bg_color),
                ((ColorDrawable) activity.findViewById(R.id.bottomNav).getBackground()).getColor());
    }

    private static Object current(MainActivity activity, MyFragmentTabHost tabHost) {
        // Returns null while no fragment carries the tag, which the instanceof checks read as
        // false, so the waits keep polling.
        return activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }
}
