/*
 * Robolectric tests of ManagerCityActivity, each starting from three saved cities with the third
 * flagged as the location, while the stub server answers weather requests. The saved order is read
 * back from the database by orderIndex, so each test checks both the grid and what was stored.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.ui.DragSortGridView;
import com.lorvidor.calendar.util.CityDbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.StubServer;

/** The saved cities' grid: adding through search, deleting, and reordering by drag. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {
    private StubServer server;
    private ManagerCityActivity manager;
    private DragSortGridView grid;

    @Before
    public void openWithTwoCitiesAndTheLocation() throws Exception {
        // Cities are written before the activity is built, so its first load sees all three.
        server = StubServer.start();
        save("北京", "101010100", 0, 0);
        save("上海", "101020100", 1, 0);
        save("广州", "101280101", 2, 1);
        manager = Robolectric.buildActivity(ManagerCityActivity.class).setup().get();
        grid = manager.findViewById(R.id.my_city);
        // Three city cells plus the add cell at index 3, which the search test clicks.
        AppRun.until(() -> grid.getChildCount() == 4);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes straight to the database with an explicit orderIndex, and isLocation 1 only for the
     * location city.
     */
    private static void save(String name, String postId, int order, int isLocation) {
        CityDbHelper db = new CityDbHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("postID", postId);
        values.put("orderIndex", order);
        values.put("isLocation", isLocation);
        db.insertCity(values);
        db.close();
    }

    private static List<City> saved() {
        CityDbHelper db = new CityDbHelper(RuntimeEnvironment.getApplication());
        // Sorted by ascending orderIndex, so list position is the saved order.
        List<City> cities = CityDbUtil.readCitiesWithWeather(db.queryCities(null, null, null, "orderIndex ASC"));
        db.close();
        return cities;
    }

    private String name(int cell) {
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.city_manager_name_tv)).getText().toString();
    }

    private void longPress(int cell) {
        // Calls the listener directly, with the cell index as both position and id, instead of
        // timing a press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(cell), cell, cell);
        AppRun.until(() -> true);
    }

    @Test
    public void cityAddedThroughSearchGetsItsWeather() {
        grid.getChildAt(3).performClick();
        Intent search = shadowOf(manager).getNextStartedActivityForResult().intent;
        QueryCityActivity query = Robolectric.buildActivity(QueryCityActivity.class, search).setup().get();
        ((TextView) query.findViewById(R.id.queryCityText)).setText("chengd");
        ListView list = query.findViewById(R.id.cityList);
        AppRun.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        // The two activities were built separately, so the query's result intent is handed to the
        // manager by hand.
        shadowOf(manager).receiveResult(search, Activity.RESULT_OK, shadowOf(query).getResultIntent());
        // Waits for a fifth cell and for the new city, saved at position 3, to have weather stored
        // from the server.
        AppRun.until(() -> grid.getChildCount() == 5 && saved().get(3).getWeatherInfoStr() != null);
        assertEquals("成都", name(3));
    }

    @Test
    public void longPressEntersEditModeWhereCitiesButNotTheLocationCanBeDeleted() {
        longPress(0);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.confirm_city).getVisibility());
        // In edit mode the grid shows only the three cities, without the add cell.
        AppRun.until(() -> grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.city_delete_btn).getVisibility());
        // The location city, third in the grid, has no delete button.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.city_delete_btn).getVisibility());

        grid.getChildAt(0).findViewById(R.id.city_delete_btn).performClick();
        AppRun.until(() -> grid.getChildCount() == 2);
        // Deleting 北京 leaves the other two in their previous order.
        assertEquals("上海", saved().get(0).getName());
        assertEquals("广州", saved().get(1).getName());
        assertEquals(2, saved().size());
    }

    @Test
    public void draggingACityOntoAnotherSavesTheNewOrder() {
        longPress(0);
        AppRun.until(() -> grid.getChildCount() == 3);
        // A second long press, now in edit mode, picks cell 0 up for dragging.
        longPress(0);
        View target = grid.getChildAt(1);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // MOVE then UP at cell 1's centre drops 北京 onto 上海; the new order must show in both the
        // database and the grid.
        grid.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.until(() -> true);
        assertEquals("上海", saved().get(0).getName());
        assertEquals("北京", saved().get(1).getName());
        assertEquals("北京", name(1));
    }
}
