/*
 * Performs a blocking HTTP GET of baseUrl plus path with a new OkHttpClient per call. It returns
 * the body text on a successful response and null otherwise, and rethrows an IOException as a
 * RuntimeException.
 */
package com.lorvidor.calendar.ad;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ApiClient {
    static String baseUrl = "http://backend.example/api/";

    public static String fetch(String path) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();

            builder.url(baseUrl + path);
            Response resp = client.newCall(builder.build()).execute();

            if (resp.isSuccessful() && resp.body() != null) {
                return resp.body().string();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return null;
    }
}
