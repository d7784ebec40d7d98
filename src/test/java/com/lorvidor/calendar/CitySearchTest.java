/*
 * Drives the city search screen under Robolectric. open builds the activity, search types a query
 * and waits for the result list to fill, and saved reads the city table back through CityDbHelper
 * and CityDbUtil. The tests cover filtering by full or initial spelling, by characters and by
 * digits, and picking a city from the list or from the hot-city grid. They also cover locating
 * through the location.city system property, the failure when locating yields no city, and the
 * path taken after a refused permission. noFix clears that property after each test so a location
 * set in one test never reaches the next.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.util.CityDbUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Searching, picking and locating a city. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    @After
    public void noFix() {
        // Without this, the city set in locatingSavesTheLocationCity would still be set when later
        // tests open the screen.
        System.clearProperty("location.city");
    }

    private static QueryCityActivity open() {
        QueryCityActivity activity = Robolectric.buildActivity(QueryCityActivity.class).setup().get();
        // The condition is already true, so this call waits for nothing beyond what a single
        // AppRun.until call does itself.
        AppRun.until(() -> true);
        return activity;
    }

    private static List<City> saved() {
        CityDbHelper db = new CityDbHelper(RuntimeEnvironment.getApplication());
        // The cities are read back the way the app stores them, so tests can check the name and
        // the location flag of row 0.
        List<City> cities = CityDbUtil.readCitiesWithWeather(db.queryCities(null, null, null, null));
        // Each call opens and closes its own helper, so no connection is left open between a read
        // and the next write.
        db.close();
        return cities;
    }

    private static String search(QueryCityActivity activity, String query) {
        EditText input = activity.findViewById(R.id.queryCityText);
        ListView list = activity.findViewById(R.id.cityList);
        input.setText(query);
        // Waits for at least one row. A query of "xyz" is expected to match nothing, so it ends
        // the wait at once instead of polling forever.
        AppRun.until(() -> list.getAdapter().getCount() > 0 || query.equals("xyz"));
        // Only the top row's name comes back, so each assertion checks the first match, e.g. "hz"
        // must rank 杭州 first; an empty list gives "".
        return list.getAdapter().getCount() == 0 ? "" : ((City) list.getAdapter().getItem(0)).getName();
    }

    @Test
    public void typingFiltersByPinyinNamePhoneOrAreaCodeAndPickingSavesTheCity() {
        QueryCityActivity activity = open();
        // Full spelling ("hangz") and initials ("hz") must both reach the same city; the next
        // lines reach one city each by a character, the phone code 0871 and the digits 8100.
        assertEquals("杭州", search(activity, "hangz"));
        assertEquals("杭州", search(activity, "hz"));
        assertEquals("厦门", search(activity, "厦"));
        assertEquals("昆明", search(activity, "0871"));
        assertEquals("西宁", search(activity, "8100"));
        // The exit control appears once text is typed. Clicking it must hide the list and empty
        // the input; the wait below allows the list to hide after the click returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.queryCityExit).getVisibility());

        activity.findViewById(R.id.queryCityExit).performClick();
        AppRun.until(() -> activity.findViewById(R.id.cityList).getVisibility() == View.GONE);
        assertEquals("", ((EditText) activity.findViewById(R.id.queryCityText)).getText().toString());

        // Typing again brings the list back. Picking row 0 of "sany" must finish with RESULT_OK,
        // return the City under the "city" extra and store it, so saved() finds it first.
        search(activity, "sany");
        ListView list = activity.findViewById(R.id.cityList);
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("三亚", ((City) shadowOf(activity).getResultIntent().getParcelableExtra("city")).getName());
        assertEquals("三亚", saved().get(0).getName());
    }

    @Test
    public void pickingASavedCityAgainOnlyToasts() {
        // 北京 is seeded before the screen opens so the hot grid can mark it as already chosen.
        CityDbHelper db = new CityDbHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("name", "北京");
        values.put("postID", "101010100");
        db.insertCity(values);
        db.close();
        QueryCityActivity activity = open();
        GridView hot = activity.findViewById(R.id.hotCityGrid);
        // Waits for at least two grid cells: cell 0 (北京) carries the selected mark and cell 1 does
        // not.
        AppRun.until(() -> hot.getChildCount() > 1);
        assertEquals(View.VISIBLE, hot.getChildAt(0).findViewById(R.id.grid_city_selected_iv).getVisibility());
        assertEquals(View.GONE, hot.getChildAt(1).findViewById(R.id.grid_city_selected_iv).getVisibility());

        // Picking the saved city again only shows a toast. The screen stays open and the table
        // still holds one row, so no duplicate is inserted.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals("您已经选择过该城市哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, saved().size());
    }

    @Test
    public void locatingSavesTheLocationCity() {
        // The located name carries a trailing 市, while the label and the toast show it without
        // that suffix; the label starts with "杭州(" once locating succeeds.
        System.setProperty("location.city", "杭州市");
        QueryCityActivity activity = open();
        AppRun.until(() -> ((TextView) activity.findViewById(R.id.location_text)).getText().toString().startsWith("杭州("));
        assertEquals("定位成功：杭州", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().get(0).isLocation());
    }

    @Test
    public void fiveFixesWithoutACityFail() {
        QueryCityActivity activity = open();
        // No location.city is set here, so locating never yields a city. The test waits for the
        // failure toast, then checks that nothing was saved and the screen did not close.
        AppRun.until(() -> "获取位置信息失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void afterARefusedPermissionTheFirstHotCityIsPickedAtOnce() {
        // "ok2" under "showalert" is the flag WeatherTabTest sees set after a refused permission.
        // With it set, the search screen picks the first hot city, 北京, and finishes during open().
        RuntimeEnvironment.getApplication().getSharedPreferences("showalert", Context.MODE_PRIVATE)
                .edit().putBoolean("ok2", true).commit();
        QueryCityActivity activity = open();
        assertTrue(activity.isFinishing());
        assertEquals("北京", saved().get(0).getName());
    }
}
