package com.lorvidor.calendar.util;

import com.enneahedron.calendar.R;

/**
 * Maps a weather type such as 多云 or 小雨 to one icon per kind of weather.
 */
public class WeatherIconUtil {

    private static final int[] ICONS = {R.drawable.weather_sun, R.drawable.weather_cloud, R.drawable.weather_overcast,
            R.drawable.weather_rain, R.drawable.weather_thunder, R.drawable.weather_snow, R.drawable.weather_fog,
            R.drawable.weather_unknown};

    /** 0 sun, 1 cloud, 2 overcast, 3 rain, 4 thunder, 5 snow, 6 fog or haze, 7 unknown. */
    public static int getTypeIndex(String type) {
        if (type == null) {
            return 7;
        } else if (type.contains("雷")) {
            return 4;
        } else if (type.contains("雪")) {
            return 5;
        } else if (type.contains("雨")) {
            return 3;
        } else if (type.contains("雾") || type.contains("霾") || type.contains("沙") || type.contains("尘")) {
            return 6;
        } else if (type.contains("多云")) {
            return 1;
        } else if (type.contains("阴")) {
            return 2;
        } else if (type.contains("晴")) {
            return 0;
        }
        return 7;
    }

    public static int getIconResId(int index) {
        return index >= 0 && index < ICONS.length ? ICONS[index] : ICONS[7];
    }
}
