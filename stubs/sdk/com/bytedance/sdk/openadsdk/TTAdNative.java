/* Stand-in for the Pangle (bytedance) ad SDK: no ad is ever served. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Every load answers with its error callback on the main thread. */
public class TTAdNative {
    static final int NO_AD = 20001;
    static final String NO_AD_MSG = "no ad";

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * Each load below ignores its slot and answers with its error callback, unlike the Pangle SDK,
     * which requests ads and can report loaded ones.
     */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MSG));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        });
    }
}
