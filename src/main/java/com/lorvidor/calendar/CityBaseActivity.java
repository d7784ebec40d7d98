/*
 * Base activity for the city screens: it opens the city database in onCreate, closes it in
 * onDestroy, and gives subclasses helpers to save the located city, look up a city by name, list
 * the saved cities and start or stop location lookup. cityDb exists only between onCreate and
 * onDestroy, so subclasses must call super.onCreate before touching it.
 */
package com.lorvidor.calendar;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.util.CityDbUtil;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.NetworkUtil;

import java.util.List;

public class CityBaseActivity extends Activity {

    /**
     * Created in onCreate and closed in onDestroy; every helper below assumes it is open.
     */
    protected CityDbHelper cityDb;
    /**
     * Built lazily by requestLocation and bound to the callback passed on that first call.
     */
    protected LocationHelper locationHelper;

    private void initDb() {
        cityDb = new CityDbHelper(getApplicationContext());
    }

    /**
     * The delete runs first so only one row has isLocation=1, and orderIndex is counted
     * afterwards. With three saved rows, one of them the old location city, two remain and the new
     * row gets index 2, the end of the list.
     */
    protected void saveLocationCity(City city) {
        cityDb.deleteCities("isLocation=?", new String[]{String.valueOf(1)});
        ContentValues values = new ContentValues();
        values.put("name", city.getName());
        values.put("postID", city.getPostId());
        values.put("refreshTime", 0L);
        values.put("isLocation", 1);
        values.put("orderIndex", loadSelectedCities().size());
        cityDb.insertCity(values);
    }

    /**
     * The returned City always carries the given name; postId stays unset when no city row
     * matches, and callers test that to detect an unknown city.
     */
    protected City findCityByName(String cityName) {
        City city = new City();
        city.setName(cityName);
        Cursor cursor = cityDb.queryTable("city",
                new String[]{"postID"},
                "name=?", new String[]{cityName},
                null);
        if (cursor != null && cursor.moveToNext()) {
            String postId = cursor.getString(cursor.getColumnIndex("postID"));
            city.setPostId(postId);
        }
        if (cursor != null) {
            cursor.close();
        }
        return city;
    }

    protected List<City> loadSelectedCities() {
        Cursor cursor = cityDb.queryCities(null, null, null, "orderIndex ASC");
        return CityDbUtil.readCitiesWithWeather(cursor);
    }

    /**
     * Nothing starts when getNetworkType returns 0. A later call with a different callback reuses
     * the helper built with the first callback, and a call while already locating does nothing.
     */
    protected void requestLocation(LocationHelper.LocationCallback locationCallback) {
        if (NetworkUtil.getNetworkType(this) == 0) {
            Toast.makeText(this, "您的网络不给力哦！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (locationHelper == null) {
            locationHelper = new LocationHelper(CityBaseActivity.this, locationCallback);
        }
        if (!locationHelper.isLocating()) {
            locationHelper.startLocating();
        }
    }

    protected void cancelLocating() {
        if (locationHelper != null && locationHelper.isLocating()) {
            locationHelper.stopLocating();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDb();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁cityDb
        cityDb.close();
    }

}
