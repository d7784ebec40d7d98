/*
 * Runs an update download as an AsyncTask. onPreExecute shows a non-cancelable 0-100 progress
 * dialog on the UI thread, and doInBackground streams updateInfo.url into a file under the
 * external files folder while publishing percentages. onPostExecute closes the dialog and, when a
 * file came back, starts the package installer on it. A null result from any failure ends the task
 * quietly once the dialog is gone.
 */
package com.lorvidor.calendar.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update with a progress dialog, then opens the installer on it.
 */
public class ApkDownloadTask extends AsyncTask<Void, Integer, File> {

    private final Activity activity;
    private final UpdateInfo updateInfo;
    private ProgressDialog progressDialog;

    public ApkDownloadTask(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载" + updateInfo.versionName);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    protected File doInBackground(Void... params) {
        // The offline build writes to its own file name. The parent folder is created first
        // because FileOutputStream does not create it.
        File file = FileUtil.getFile(activity, FileUtil.offline ? "update/calendaroffline.apk" : "update/calendar.apk");
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateInfo.url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // The server's Content-Length is preferred, with updateInfo.size as the fallback when
            // the header is missing or not positive.
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : updateInfo.size;
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(file, false);
            byte[] buffer = new byte[4096];
            long done = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Long arithmetic keeps done * 100 from overflowing; 2,500,000 of 10,000,000
                    // bytes publishes 25.
                    publishProgress((int) (done * 100 / total));
                }
            }
            os.close();
            is.close();
            connection.disconnect();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download removes the partial file, so it is never handed to the installer.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        progressDialog.dismiss();
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
