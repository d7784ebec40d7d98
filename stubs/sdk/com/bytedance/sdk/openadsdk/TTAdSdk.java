/* Stand-in for the Pangle (bytedance) ad SDK: no ad is ever served. */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** The stand-in never starts, so the callback always hears fail. */
    public static void start(final Callback callback) {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                callback.fail(-1, "ad SDK stand-in: not started");
            }
        });
    }

    public static boolean isSdkReady() {
        return false;
    }
}
