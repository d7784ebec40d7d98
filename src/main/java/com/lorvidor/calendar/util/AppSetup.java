package com.lorvidor.calendar.util;

import android.app.Application;

import com.lorvidor.calendar.ad.AdConfig;

public class AppSetup {

    /**
     * Opens the ad settings and records the first start time that AdHelper's install window counts
     * from, once.
     */
    public static void init(Application application) {
        AdConfig.init(application);
        if (AdConfig.getFirstStartTime() == 0) {
            AdConfig.setFirstStartTime(System.currentTimeMillis());
        }
    }
}
