/*
 * Exercises the news list a CategoryFragment shows under the calendar tab, on a tall h900dp screen
 * with StubServer serving the pages. Setup opens the main screen, finds the toutiao category among
 * the calendar fragment's child fragments, and waits for the header plus the first page with the
 * loading panel gone. The tests then switch categories, page forward and pull to refresh. They
 * also check that page updates made on another thread reach the list on the main thread, that the
 * reload panel shows when offline, and that rows open articles in WebViewActivity.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.enneahedron.calendar.R;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvidor.calendar.ad.CategoryFragment;
import com.lorvidor.calendar.ad.CategoryItem;
import com.lorvidor.calendar.ad.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** A category's news list under the calendar (on a tall screen), and the article it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class NewsFeedTest {
    /** The header row, then the first page: eight rows with an empty ad slot before the first and the seventh. */
    private static final int FIRST_PAGE = 1 + 10;

    private StubServer server;
    private MainActivity main;
    /**
     * The current tab's fragment, the calendar one; its child fragment manager holds the
     * CategoryFragment of each category.
     */
    private Fragment calendar;
    private View news;
    private PullToRefreshListView list;

    @Before
    public void openHeadlines() throws Exception {
        server = StubServer.start();
        main = AppRun.mainScreen();
        calendar = main.getSupportFragmentManager()
                .findFragmentByTag(((TabHost) main.findViewById(R.id.mytabhost)).getCurrentTabTag());
        news = category("toutiao").getView();
        list = news.findViewById(R.id.rv_category_content);
        // Waiting on the loading panel as well means the tests start only after the first load has
        // been shown as finished.
        AppRun.until(() -> list.getCount() == FIRST_PAGE && news.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CategoryFragment category(String type) {
        for (Fragment fragment : calendar.getChildFragmentManager().getFragments()) {
            // Returns null for a category whose fragment does not exist yet, which the tiyu test
            // polls on.
            if (fragment instanceof CategoryFragment && type.equals(((CategoryFragment) fragment).getCategoryType())) {
                return (CategoryFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void eachCategoryShowsItsOwnHeadlines() {
        ((TabLayout) calendar.getView().findViewById(R.id.tabs)).getTabAt(3).select();
        // Selecting tab 3 creates the tiyu fragment some time later, so the lookup is polled.
        AppRun.until(() -> category("tiyu") != null);
        PullToRefreshListView sports = category("tiyu").getView().findViewById(R.id.rv_category_content);
        AppRun.until(() -> sports.getCount() > 2);
        // Row 0 is the header and row 1 the ad slot, so position 2 is the first story of the page.
        assertEquals("国家队公布冬训名单，多名新人入选", ((CategoryItem) sports.getItemAtPosition(2)).getTitle());
    }

    @Test
    public void endOfListAppendsTheNextPageAndPullingDownReloadsTheFirst() {
        // Selecting the last row reaches the end of the list, which loads the next page: 11 + 9 =
        // 20 rows.
        list.setSelection(list.getCount() - 1);
        // Eight more rows and one ad slot: slots go before every sixth row of the whole list handed on.
        AppRun.until(() -> list.getCount() == FIRST_PAGE + 9);

        pullDown();
        // Pulling down replaces the whole list with a fresh first page, back to 11 rows.
        AppRun.until(() -> list.getCount() == FIRST_PAGE);
    }

    @Test
    public void pagesFromTheFetchThreadChangeTheListOnTheMainThread() throws Exception {
        List<Thread> readers = new ArrayList<>();
        // Overriding toArray records the thread that copies the page. The wait for three entries
        // matches the three calls below, and each entry must be the main looper's thread although
        // the calls come from fetch.
        List<CategoryItem> page = new ArrayList<CategoryItem>() {
            @Override
            public Object[] toArray() {
                readers.add(Thread.currentThread());
                return super.toArray();
            }
        };
        // One real row from the loaded list, so the page holds a valid item.
        page.add((CategoryItem) list.getItemAtPosition(2));
        CategoryFragment fragment = category("toutiao");
        Thread fetch = new Thread(() -> {
            fragment.setCategories(page);
            fragment.replaceCategories(page);
            fragment.appendCategories(page);
        });
        fetch.start();
        // join makes sure all three calls were made before waiting for their copies on the main
        // thread.
        fetch.join();
        AppRun.until(() -> readers.size() == 3);
        for (Thread reader : readers) {
            assertEquals(Looper.getMainLooper().getThread(), reader);
        }
    }

    private void pullDown() {
        AppRun.until(() -> {
            // Scrolls up by a large amount until row 0 is visible, so the pull starts from the top
            // of the list.
            list.scrollListBy(-10000);
            return list.getFirstVisiblePosition() == 0;
        });
        long down = SystemClock.uptimeMillis();
        // A press at y=20, moves to 200 and 400, then release: a 380-pixel drag down over 150 ms,
        // which the list takes as a pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void offlineFailureShowsTheReloadPanel() {
        // Stopping the server and clearing the active network makes the pull's refresh fail
        // offline.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pullDown();
        AppRun.until(() -> news.findViewById(R.id.ll_load_again).getVisibility() == View.VISIBLE);
        // Child 0 is the header, whose label returning to 下拉刷新 shows the refresh state was left.
        assertEquals("the failed pull ends its refresh", "下拉刷新", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingARowWithImagesOpensTheArticle() {
        // Position 1 is the empty ad slot, which must start nothing.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull("the ad slot opens nothing", shadowOf(main).getNextStartedActivity());
        // Position 2 is the first story. The intent it starts is then built into a WebViewActivity
        // to check the title, the URL and the back button.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("城市冬季供暖全面启动，居民室温普遍达标", ((TextView) article.findViewById(R.id.page_title)).getText());
        WebView web = article.findViewById(R.id.wv_webview_content);
        // startsWith lets the loaded URL carry text appended after this path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://news.example/article/toutiao/0-0.html"));
        article.findViewById(R.id.left_btn).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void closeModeLeavesAtOnceAndShowsNoTitle() {
        // In "close" mode the page shows an empty title, and the left button finishes the activity
        // at once.
        WebViewActivity.open(main, "http://news.example/article/toutiao/0-1.html", "close");
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) article.findViewById(R.id.page_title)).getText().toString());
        article.findViewById(R.id.left_btn).performClick();
        assertTrue(article.isFinishing());
    }
}
