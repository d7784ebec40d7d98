/*
 * Checks the city database helper on a fresh Robolectric app. Building a CityDbHelper leaves the
 * file at CityDbUtil's path, the hotcity table holds 12 rows, and the city table finds 北京 by
 * pinyin. A city saved through insertCity is then read back through a second helper.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.util.CityDbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The city asset is copied to external storage once and opened. */
@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {

    @Test
    public void assetIsCopiedOnceAndOpened() {
        Context context = RuntimeEnvironment.getApplication();
        CityDbHelper db = new CityDbHelper(context);
        assertTrue(new File(CityDbUtil.getCityFilePath(context)).exists());
        Cursor hot = db.queryTable("hotcity", null, null, null, null);
        assertEquals(12, hot.getCount());
        hot.close();
        assertEquals("北京", CityDbUtil.readCities(db.queryTable("city", null, "pinyin=?", new String[]{"beijing"}, null))
                .get(0).getName());
        ContentValues values = new ContentValues();
        values.put("name", "北京");
        values.put("postID", "101010100");
        db.insertCity(values);
        db.close();

        // A second start copies nothing, so the saved city is still there.
        CityDbHelper again = new CityDbHelper(context);
        // One saved city, the one inserted above, shows that the second helper opened the same
        // file.
        assertEquals(1, CityDbUtil.readCitiesWithWeather(again.queryCities(null, null, null, null)).size());
        again.close();
    }
}
