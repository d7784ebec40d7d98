/*
 * Performs a blocking HTTP GET of baseUrl plus a relative path with OkHttp, returning the body
 * text, or null for an unsuccessful or bodyless response.
 */
package com.lorvidor.calendar.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkFetcher {

    /**
     * Callers pass path and query only; "getWeather/?city=X" is appended to this prefix.
     */
    static String baseUrl = "http://api.service.example/api/";

    public static String get(String url) {
        try {
            // 创建 OkHttpClient
            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            // 添加参数到请求 URL
            builder.url(baseUrl + url);

            Request request = builder.build();
            Response response = client.newCall(request).execute();

            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            response.close();
        } catch (IOException e) {
            // Network errors escape as unchecked exceptions, not as null.
            throw new RuntimeException(e);
        }
        return null;
    }
}
