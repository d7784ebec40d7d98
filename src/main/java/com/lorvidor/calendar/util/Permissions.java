/*
 * Acts as a screen that returns a result. onCreate narrows the requested permissions to the
 * missing ones and then either finishes at once or asks for them, and onRequestPermissionsResult
 * turns the answers into the result code.
 */
package com.lorvidor.calendar.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions in its APP_PERMISSIONS extra that are not granted yet, and finishes with
 * RESULT_OK only when all of them are granted.
 */
public class Permissions extends Activity {

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("APP_PERMISSIONS");
        List<String> missing = new ArrayList<>();
        // A missing extra counts as nothing to ask for, so the activity finishes with RESULT_OK.
        if (permissions != null) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            setResult(RESULT_OK);
            finish();
        } else {
            requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = RESULT_OK;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        // An empty grantResults, which is given when the request is interrupted, counts as a
        // refusal, as does any single denial.
        setResult(grantResults.length == 0 ? RESULT_CANCELED : result);
        finish();
    }
}
