/* Stand-in for the Tencent GDT ad SDK: no ad is ever served. */
package com.qq.e.comm.managers;

import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void start(final OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStartFailed(new Exception("ad SDK stand-in: not started"));
            }
        });
    }
}
