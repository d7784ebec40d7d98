/*
 * Decides whether a full-screen video ad may be shown and, if so, loads and shows one.
 * showFullScreenAd first asks canShowAd, which needs a stored first start time, the install window
 * in days to have passed since then, and the show interval in minutes to have passed since the
 * last close. Only then is one ad for the configured slot requested. The ad is shown when its
 * cached callback arrives, and its interaction listener records lastCloseTime on close, which
 * paces the next attempt.
 */
package com.lorvidor.calendar.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class AdHelper {
    /**
     * Millisecond time of the last portrait ad close; it is static and kept only in memory, so it
     * is 0 again after each process start.
     */
    private static long lastCloseTime = 0;

    private static void bindAdListener(TTFullScreenVideoAd fullAdData, final boolean isLandscape) {
        if (fullAdData == null) {
            return;
        }

        fullAdData.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("AdHelper", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("AdHelper", "Callback --> VideoBar Click");
            }

            @Override
            public void onAdClose() {
                Log.d("AdHelper", "Callback --> ad close");
                // Only listeners bound with isLandscape false update the pacing time, and both
                // calls below pass false.
                if (!isLandscape) {
                    lastCloseTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("AdHelper", "Callback --> video complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("AdHelper", "Callback --> skip video");
            }
        });
    }

    private static boolean canShowAd() {
        if (AdConfig.getFirstStartTime() == 0) {
            return false;
        }
        if (!isPastInstallWindow()) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The interval is in minutes; with 5, the next ad needs more than 300000 ms since the last
        // close.
        return now - lastCloseTime > AdConfig.getAdShowInterval() * 1000L * 60L;
    }

    private static boolean isPastInstallWindow() {
        long now = System.currentTimeMillis();
        // The install window is in days; with 2, an ad needs more than 172800000 ms since the
        // first start.
        return now - AdConfig.getFirstStartTime() > AdConfig.getAdInitInterval() * 24L * 3600L * 1000L;
    }

    public static void showFullScreenAd(final Activity activity) {
        if (!canShowAd()) {
            return;
        }

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getTtHalfScreenId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        // 加载全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AdHelper", "onError: " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.v("AdHelper", "load success");
                bindAdListener(ad, false);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            // The ad is shown only from this overload, once it is cached; the listener is bound
            // again here before showing.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                bindAdListener(ad, false);
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
            }
        });
    }
}
