/*
 * Downloads a holiday JSON file in the background and records whether it is usable. doInBackground
 * calls downloadHolidayJson, which streams the response into holiday.json under the app's "data"
 * subdirectory and returns its path, or null on failure. onPostExecute, on the main thread, parses
 * the file as a JSON object and sets AdConfig's holiday-downloaded flag; only on success does it
 * go on to call DataCleaner.clearData.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorvidor.calendar.ad.AdConfig;

public class HolidayDownloader extends AsyncTask<Void, Double, String> {
    private Context context;

    private String url;

    public HolidayDownloader(String url, Context context) {
        this.context = context;
        this.url = url;
    }

    private String downloadHolidayJson(String urlPath, String destPath, Context context) throws IOException {
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not mounted, before any network use.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        // An empty path, including a null url turned into "" by doInBackground, falls back to the
        // built-in address.
        if(urlPath == null || "".equals(urlPath)) {
            urlPath = "http://files.example/static/wifi/holiday.json";
        }
        String target;
        if (destPath == null || "".equals(destPath)) {
            target = FileUtil.getSubDir(context, "data").getAbsolutePath();
        } else {
            target = destPath;
        }
        File dir = new File(target);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(target, "holiday.json");
        URL url = new URL(urlPath);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        //设置请求方式
        urlConnection.setRequestMethod("GET");
        //开启数据输入
        urlConnection.setDoInput(true);
        //设置超时时间
        urlConnection.setConnectTimeout(30000);
        //设置读取流的等待时间
        urlConnection.setReadTimeout(30000);
        // Overwrites any earlier file; the connection is closed in finally even when reading
        // fails, and the IOException reaches doInBackground, which returns null.
        try (InputStream is = new BufferedInputStream(urlConnection.getInputStream());
             OutputStream os = new BufferedOutputStream(new FileOutputStream(file, false))) {
            byte[] buffer = new byte[2048];
            int len;
            long totalSize = urlConnection.getContentLength();
            long start = 0;
            long offset = 0;
            // start begins at 0, so the first chunk always publishes, then at most once per 2000
            // ms. Example: 4096 of 8192 bytes gives 0.5; an unknown length of -1 gives a negative
            // fraction.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                offset += len;
                if (System.currentTimeMillis() - start > 2000) {
                    publishProgress((double)offset / totalSize);
                    start = System.currentTimeMillis();
                }
            }
        } finally {
            urlConnection.disconnect();
        }
        publishProgress(1D);
        return file.getAbsolutePath();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = this.url;
        if (url == null) {
            url = "";
        }
        try {
            return downloadHolidayJson(url, null, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Double... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        AdConfig.init(context);
        if (result == null) {
            System.out.println("download holiday.json fail！");
            AdConfig.setHolidayNewDownloaded(false);
            return;
        }
        File file = new File(result);
        // When the returned path no longer exists, no flag is written at all.
        if (file.exists()) {
            String text = FileUtil.readText(file);
            if (text == null) {
                System.out.println("HolidayNewDownloaded fail");
                AdConfig.setHolidayNewDownloaded(false);
                return;
            }
            try {
                // Only checks that the text parses as a JSON object; the parsed value is
                // discarded.
                new JSONObject(text);
                System.out.println("HolidayNewDownloaded！");
                AdConfig.setHolidayNewDownloaded(true);
                DataCleaner.clearData(context, true);
            }catch (JSONException e) {
                e.printStackTrace();
                System.out.println("HolidayNewDownloaded fail");
                AdConfig.setHolidayNewDownloaded(false);
            }
        }
    }
}
