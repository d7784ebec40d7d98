/*
 * Covers the weather tab (tab 2) of MainActivity with StubServer serving the weather. saveCity
 * writes rows straight into the city table with a name, postID and orderIndex, and openWeatherTab
 * switches tabs and returns the tab fragment's view once it exists. The tests check that served
 * weather is stored on the city and shown with a six-day row, and that the dots are hidden for one
 * city and shown for two. They also cover the title and privacy entries, how reloads follow added
 * and deleted cities, and the permission-then-search path when no city is saved. main is set only
 * by openWeatherTab, so code that uses it runs after that call.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.data.Weather;
import com.lorvidor.calendar.util.CityDbUtil;
import com.lorvidor.calendar.util.Permissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


import stub.StubServer;

/** The weather tab's city pages, its dots, and what it opens when no city is saved. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {
    /**
     * Started before and stopped after each test, so every test fetches from its own server.
     */
    private StubServer server;
    /**
     * The main screen opened by openWeatherTab; null until that call.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void saveCity(String name, String postId, int order) {
        CityDbHelper db = new CityDbHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("postID", postId);
        // orderIndex sets the page order: the city saved with 0 is the title when the tab opens,
        // as twoCitiesShowTheDots checks with 北京.
        values.put("orderIndex", order);
        db.insertCity(values);
        db.close();
    }

    private View openWeatherTab() {
        main = AppRun.mainScreen();
        TabHost tabHost = main.findViewById(R.id.mytabhost);
        tabHost.setCurrentTab(2);
        // The fragment is created after the tab switch, so its view is polled until it exists.
        AppRun.until(() -> main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void savedCityShowsTheServedWeatherAndKeepsIt() throws Exception {
        saveCity("杭州", "101210101", 0);
        View page = openWeatherTab();
        assertEquals("杭州", text(page, R.id.tvTitleDate));
        // With one saved city the dots are hidden.
        assertEquals(View.GONE, page.findViewById(R.id.indicator).getVisibility());

        CityDbHelper db = new CityDbHelper(main);
        // Waits until the fetched weather is stored on the city row. That stored string, parsed,
        // is then the expected value for everything the screen shows.
        AppRun.until(() -> CityDbUtil.readCitiesWithWeather(db.queryCities(null, null, null, null)).get(0).getWeatherInfoStr() != null);
        City city = CityDbUtil.readCitiesWithWeather(db.queryCities(null, null, null, null)).get(0);
        Weather saved = Weather.parse(city.getWeatherInfoStr());
        db.close();
        // Writes the City to a Parcel and reads it back, after rewinding to position 0, to check
        // that the weather string survives the round trip.
        Parcel parcel = Parcel.obtain();
        city.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(city.getWeatherInfoStr(), City.CREATOR.createFromParcel(parcel).getWeatherInfoStr());
        View weather = page.findViewById(R.id.weather_forecast);
        AppRun.until(() -> text(page, R.id.weather_type_tv).equals(saved.getWeatherType()));
        assertEquals(saved.getTemperature() + "°", text(page, R.id.weather_temp_tv));
        int[] days = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5};
        // Six labels for day0 to day5: 昨天 and 今天, then the dates of the first four forecasts with
        // their first three characters cut off by substring(3).
        String[] weeks = {"昨天", "今天", saved.getForecasts().get(0).getDate().substring(3),
                saved.getForecasts().get(1).getDate().substring(3), saved.getForecasts().get(2).getDate().substring(3),
                saved.getForecasts().get(3).getDate().substring(3)};
        for (int i = 0; i < 6; i++) {
            assertEquals(weeks[i], text(weather.findViewById(days[i]), R.id.forecast_week_tv));
        }
        // Today's column, day1, shows its high and low temperatures ending in ℃.
        assertTrue(text(weather.findViewById(R.id.day1), R.id.forecast_high_low_temp_tv).endsWith("℃"));
    }

    @Test
    public void twoCitiesShowTheDots() {
        saveCity("北京", "101010100", 0);
        saveCity("上海", "101020100", 1);
        View page = openWeatherTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.indicator).getVisibility());
        assertEquals("北京", text(page, R.id.tvTitleDate));
    }

    @Test
    public void titleOpensCityManagementAndThePrivacyEntryShowsThePolicy() {
        saveCity("北京", "101010100", 0);
        View page = openWeatherTab();
        // With a network the title opens ManagerCityActivity; the same click after the network is
        // removed below only shows a toast.
        page.findViewById(R.id.llTitleDate).performClick();
        assertEquals(ManagerCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A Wi-Fi-only tablet with its Wi-Fi down: no mobile network at all.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile removed and Wi-Fi DISCONNECTED, no network of either type is connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        page.findViewById(R.id.llTitleDate).performClick();
        assertEquals("您的网络不给力哦！", ShadowToast.getTextOfLatestToast());

        // The privacy entry opens a dialog showing calendar_content_privacy_protocol; its
        // tv_cancle view closes the dialog.
        page.findViewById(R.id.yxzc_tv).performClick();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.calendar_content_privacy_protocol), text(policy.getWindow().getDecorView(), R.id.tv_content));
        policy.findViewById(R.id.tv_cancle).performClick();
        assertFalse(policy.isShowing());
    }

    /** Which of the dots has its centre painted, as XCircleIndicator lays them out: a height apart, centred. */
    private static int filledDot(View indicator, int dots) {
        // Drawing into an ARGB_8888 bitmap makes the pixels readable; the NATIVE graphics mode on
        // the calling test is what produces real pixels. For 3 dots with height 10 and width 100,
        // the centres are at x = (100 - 20) / 2 + 10i = 40, 50 and 60, at y = 5.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int gap = indicator.getHeight();
        for (int i = 0; i < dots; i++) {
            // Returns the first dot whose centre pixel is not transparent, or -1 when no dot is
            // filled.
            if (bitmap.getPixel((indicator.getWidth() - gap * (dots - 1)) / 2 + gap * i, gap / 2) != Color.TRANSPARENT) {
                return i;
            }
        }
        return -1;
    }

    /** Leaves the weather tab and comes back, which reloads the saved cities. */
    private void reload() {
        TabHost tabHost = main.findViewById(R.id.mytabhost);
        tabHost.setCurrentTab(0);
        // The condition is already true, so this only gives the switch to tab 0 one AppRun.until
        // call before switching back.
        AppRun.until(() -> true);
        tabHost.setCurrentTab(2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reloadsShowTheAddedCityAndFallBackToTheFirstWhenTheShownOneIsDeleted() {
        saveCity("北京", "101010100", 0);
        saveCity("上海", "101020100", 1);
        View page = openWeatherTab();
        View indicator = page.findViewById(R.id.indicator);
        ((ViewPager) page.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        // Moving to page 1 shows 上海 and fills dot 1 of 2.
        AppRun.until(() -> text(page, R.id.tvTitleDate).equals("上海"));
        assertEquals(1, filledDot(indicator, 2));

        // After reloading with 贵阳 added at order 2, the shown page becomes the new city, which
        // fills dot 2 of 3.
        saveCity("贵阳", "101260101", 2);
        reload();
        AppRun.until(() -> text(page, R.id.tvTitleDate).equals("贵阳"));
        assertEquals(2, filledDot(indicator, 3));

        CityDbHelper db = new CityDbHelper(main);
        // Deleting the shown city by its postID makes the reload fall back to the first city, 北京,
        // with dot 0 of 2 filled.
        db.deleteCities("postID=?", new String[]{"101260101"});
        db.close();
        reload();
        AppRun.until(() -> text(page, R.id.tvTitleDate).equals("北京"));
        assertEquals(0, filledDot(indicator, 2));
    }

    @Test
    public void noCityAsksForLocationThenOpensCitySearchAfterARefusal() {
        openWeatherTab();
        // With no saved city, opening the tab starts Permissions with REQUIRED_PERMISSIONS.
        Intent permissions = shadowOf(main).getNextStartedActivity();
        assertEquals(Permissions.class.getName(), permissions.getComponent().getClassName());
        assertArrayEquals(Permissions.REQUIRED_PERMISSIONS, permissions.getStringArrayExtra("APP_PERMISSIONS"));

        // RESULT_CANCELED stands for a refusal. MainActivity then starts QueryCityActivity and
        // sets ok2 under showalert, the flag CitySearchTest uses to make the search screen pick a
        // hot city at once.
        shadowOf(main).receiveResult(permissions, Activity.RESULT_CANCELED, null);
        AppRun.until(() -> true);
        assertEquals(QueryCityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.getSharedPreferences("showalert", Context.MODE_PRIVATE).getBoolean("ok2", false));
    }
}
