/* Stand-in for the Baidu location SDK (a device): the fix city comes from the JVM property
 * "location.city" (e.g. 杭州市); without it every fix has no city. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** After start() every registered listener gets a fix each scan span on the main thread until stop(). */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final LocationClientOption option;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            String city = System.getProperty("location.city");
            BDLocation location = city == null || city.isEmpty()
                    ? new BDLocation(BDLocation.TypeServerError, null)
                    : new BDLocation(BDLocation.TypeNetWorkLocation, city);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started) {
                handler.postDelayed(this, Math.max(option.scanSpan, 1000));
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(fix, Math.max(option.scanSpan, 1000));
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }
}
