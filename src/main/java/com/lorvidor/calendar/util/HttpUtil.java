/*
 * Fetches a URL's body with one blocking GET and disconnects in every case through the finally
 * block.
 */
package com.lorvidor.calendar.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Blocking GET. Returns the body of a 200 answer as UTF-8 text, otherwise null.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status but 200, and any exception, gives null, so callers can't tell a failed
            // request from an error answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream is = connection.getInputStream()) {
                return FileUtil.readText(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
