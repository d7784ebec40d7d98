/*
 * Shows one city's weather on a page. The JSON stored with the city is drawn as soon as the view
 * exists; WeatherService then fetches fresh weather by city name. On success the new JSON is
 * written to the city database and then drawn over the old values. newInstance puts the city and
 * its stored JSON into the arguments that onCreateView reads back. Drawing from the callback goes
 * through view.post, so it runs on the view's thread.
 */
package com.lorvidor.calendar.util;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.data.City;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.data.Weather;
import com.lorvidor.calendar.ui.WeatherForecastView;

import org.json.JSONException;

/**
 * One city's weather page: the saved weather at once, then the served weather, which is saved too.
 */
public class WeatherFragment extends Fragment {

    /**
     * Set in onCreateView; showWeather and saveWeather both read it, so neither can run before the
     * view is inflated.
     */
    private View view;

    static WeatherFragment newInstance(City city) {
        Bundle args = new Bundle();
        args.putParcelable("city", city);
        // The stored JSON travels as a string argument, so the first draw needs no database read.
        args.putString("weatherInfo", city.getWeatherInfoStr());
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weather_page, container, false);
        // If the stored string fails to parse, or parses to null, nothing is drawn and the layout
        // keeps its defaults until the fetch succeeds.
        showWeather(getArguments().getString("weatherInfo"));
        final City city = getArguments().getParcelable("city");
        WeatherService.getInstance().fetchWeatherAsync(city.getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(final String weatherJson) {
                // Writes by postID before queueing the redraw, so the database holds the new JSON
                // even if the page is gone when the post runs.
                saveWeather(city.getPostId(), weatherJson);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showWeather(weatherJson);
                    }
                });
            }

            @Override
            public void onError(String message) {
            }
        });
        return view;
    }

    private void saveWeather(String postId, String weatherJson) {
        // One timestamp serves as both refresh and publish time, so the two always match for a
        // save made here.
        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("refreshTime", now);
        cv.put("pubTime", now);
        cv.put("weatherInfo", weatherJson);
        // Built from the application context and closed right after, so each save opens and
        // releases its own helper.
        CityDbHelper cityDb = new CityDbHelper(view.getContext().getApplicationContext());
        // Updates every row whose postID matches; if no row matches, nothing is saved.
        cityDb.updateCities(cv, "postID=?", new String[]{postId});
        cityDb.close();
    }

    private void showWeather(String weatherJson) {
        Weather weather;
        try {
            weather = Weather.parse(weatherJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A null result is treated like a parse failure: the page is left as it is.
        if (weather == null) {
            return;
        }
        setText(R.id.weather_temp_tv, weather.getTemperature() + "°");
        setText(R.id.weather_type_tv, weather.getWeatherType());
        setText(R.id.weather_high_low_tv, weather.getHigh() + " / " + weather.getLow());
        // The label text and the spacing between quality and index are fixed here; only the values
        // come from Weather.
        setText(R.id.weather_aqi_tv, "空气" + weather.getQuality() + " " + weather.getAqi());
        setText(R.id.weather_humidity_tv, "湿度 " + weather.getHumidity());
        setText(R.id.weather_wind_tv, weather.getWindDirection() + weather.getWindLevel());
        setText(R.id.weather_advice_tv, weather.getAdvice());
        ((WeatherForecastView) view.findViewById(R.id.weather_forecast)).setWeatherInfo(weather);
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
