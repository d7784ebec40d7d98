/*
 * Supplies the city database: copyCityDatabase copies the bundled "city" asset into the app's
 * external files databases directory, and the read methods turn query cursors into City lists.
 * Each reader walks the cursor with moveToNext, builds one City per row from named columns and
 * closes the cursor; a null or empty cursor gives an empty list. The path helpers compute where
 * the copy lives.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.lorvidor.calendar.data.City;

public class CityDbUtil {

    public static void copyCityDatabase(Context context) {
        String path = getCityFilePath(context);
        // An existing file at the target path skips the copy, so the asset is written only when no
        // file is there yet.
        if (new File(path).exists()) {
            return;
        }
        File dir = new File(getExternalDatabaseDir(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, "city");
        // try-with-resources closes both streams; any failure is printed and swallowed, so callers
        // are not told of it.
        try (InputStream is = context.getAssets().open("city");
             FileOutputStream fos = new FileOutputStream(f)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取城市详情（包括省份）
     * @param cursor 数据库查询返回的游标
     * @return 城市列表
     */
    public static List<City> readCities(Cursor cursor) {
        List<City> cities = new ArrayList<>();
        // A null or empty cursor returns before the loop and is not closed here; any other cursor
        // is closed after its last row.
        if (cursor == null || cursor.getCount() == 0) return cities;
        while(cursor.moveToNext()) {
            // getColumnIndex gives -1 for a missing column, which makes getString throw, so the
            // query must select every column named here.
            String province = cursor.getString(cursor.getColumnIndex("province"));
            String city = cursor.getString(cursor.getColumnIndex("city"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String py = cursor.getString(cursor.getColumnIndex("py"));
            String phoneCode = cursor.getString(cursor.getColumnIndex("phoneCode"));
            String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
            String postId = cursor.getString(cursor.getColumnIndex("postID"));
            City c = new City(province, city, name, pinyin, py, phoneCode, areaCode, postId);
            cities.add(c);
        }
        cursor.close();
        return cities;
    }

    public static List<City> readCityNames(Cursor cursor) {
        List<City> cities = new ArrayList<>();
        if (cursor == null || cursor.getCount() == 0) return cities;
        while(cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String postId = cursor.getString(cursor.getColumnIndex("postID"));
            City c = new City(name, postId);
            cities.add(c);
        }
        cursor.close();
        return cities;
    }

    public static List<City> readCitiesWithWeather(Cursor cursor) {
        List<City> weatherCities = new ArrayList<>();
        if (cursor == null || cursor.getCount() == 0) return weatherCities;
        while(cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String postId = cursor.getString(cursor.getColumnIndex("postID"));
            long refreshTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
            int isLocation = cursor.getInt(cursor.getColumnIndex("isLocation"));
            long pubTime = cursor.getLong(cursor.getColumnIndex("pubTime"));
            String weatherInfo = cursor.getString(cursor.getColumnIndex("weatherInfo"));
            City wc = new City(name, postId, refreshTime, isLocation, pubTime, weatherInfo);
            // Skips rows whose City equals one already collected, keeping the first occurrence in
            // cursor order.
            if (!weatherCities.contains(wc)) {
                weatherCities.add(wc);
            }
        }
        cursor.close();
        return weatherCities;
    }
    /**
     * 获取数据库默认存放路径
     * @param context 上下文
     * @return 默认路径
     */
    public static String getDefaultDatabasePath(Context context) {
        // Prefixes "/data" to the data directory, so with the usual "/data" directory and package
        // p the result is "/data/data/p/databases".
        return "/data" + Environment.getDataDirectory().getAbsolutePath() + File.separator
                + context.getPackageName() + File.separator + "databases";
    }

    /**
     * 获取外置存储目录
     * @param context 上下文
     * @return 外置存储目录
     */
    public static String getExternalDatabaseDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and this then
        // throws NullPointerException; the result ends with a separator.
        return context.getExternalFilesDir("databases").getAbsolutePath() + File.separator;
    }

    /**
     * 获取城市数据库绝对路径
     * @param context 上下文
     * @return 城市数据库绝对路径
     */
    public static String getCityFilePath(Context context) {
        // Same directory that copyCityDatabase writes to, joined with "city".
        return getExternalDatabaseDir(context) + File.separator + "city";
    }
}
