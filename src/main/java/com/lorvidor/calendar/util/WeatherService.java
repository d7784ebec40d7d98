/*
 * Fetches weather JSON for a city from the getWeather endpoint through NetworkFetcher. getInstance
 * lazily creates a shared instance whose single-thread executor runs fetchWeatherAsync requests
 * one at a time in submission order, calling the callback on that executor thread; fetchWeather
 * makes the same request and blocks the caller. Both accept a response only when it parses as JSON
 * with is_succ true, and hand back that JSON re-serialized.
 */
package com.lorvidor.calendar.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WeatherService {

    private static WeatherService instance;

    private ExecutorService executor;

    private void runAsync(Runnable task) {
        submitTask(null, task);
    }

    private void submitTask(String taskName, final Runnable task) {
        try {
            // A submit failure, such as a rejected task, is printed and dropped, so the callback
            // is never called.
            if (executor != null) {
                executor.submit(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WeatherService() {
        this.executor = Executors.newFixedThreadPool(1);
    }

    public static WeatherService getInstance() {
        if (instance == null) {
            instance = new WeatherService();
        }
        return instance;
    }

    public void fetchWeatherAsync(final String city, final ResultCallback<String> callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlStr = "getWeather/?city=" + city;

                    System.out.println(urlStr);
                    String result = NetworkFetcher.get(urlStr);

                    if (result != null && result.length() != 0) {
                        JSONObject jo = new JSONObject(result);
                        // A missing is_succ key throws JSONException, which the catch below
                        // reports through onError with its message.
                        if (jo.getBoolean("is_succ")) {
                            callback.onSuccess(jo.toString());
                            return;
                        }
                        callback.onError("请求状态：失败！ ");
                        return;
                    }
                    callback.onError("数据请求失败！ ");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    public String fetchWeather(String city) {
        try {
            String urlStr = "getWeather/?city=" + city;

            System.out.println(urlStr);
            // NetworkFetcher's unchecked exception on network errors is caught here too, so every
            // failure returns null.
            String result = NetworkFetcher.get(urlStr);

            if (result != null && result.length() != 0) {
                JSONObject jo = new JSONObject(result);
                if (jo.getBoolean("is_succ")) {
                    return jo.toString();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
