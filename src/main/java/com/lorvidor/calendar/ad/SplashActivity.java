/*
 * Runs the startup screen: it asks once for privacy agreement, then starts analytics and the ad
 * SDKs, shows a splash ad and moves on to MainActivity. onCreate sets up the image loader and
 * views and checks the "ok" flag in the "agreed" preferences. Without that flag, a dialog must be
 * accepted, which stores the flag and calls initAds, while refusing exits. initAds goes straight
 * to main when AdConfig reports no ads; otherwise it uses requestSplashAd when isUseTtAd is true
 * and SplashAD when it is not. Both ad paths hide splashHolder when an ad appears and call
 * goToMain on close, dismissal or failure.
 */
package com.lorvidor.calendar.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.enneahedron.calendar.R;
import com.lorvidor.calendar.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends Activity {
    private ViewGroup splashContainer;
    private ImageView splashHolder;

    /**
     * Finishing removes the splash from the back stack, so back from MainActivity does not return
     * here; several ad callbacks lead to this method.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity. class);
        startActivity(intent);
        finish();
    }

    private void requestSplashAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getTtSplashId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Nothing is shown on load; the ad appears only once it has rendered.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                System.out.println(csjAdError.getMsg());
                goToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null rendered ad is treated like a failure.
                if (csjSplashAd == null) {
                    goToMain();
                    return;
                }
                // The listener is set after the view is shown; any close, whatever its int reason,
                // leads to main.
                csjSplashAd.showSplashView(splashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        splashHolder.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        goToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                System.out.println(csjAdError.getMsg());
                goToMain();
            }
        }, 3000);
    }

    private void initAds() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        // AdConfig is initialised before hasAd, isUseTtAd and the slot id getters are read below.
        AdConfig.init(this);

        // Without ads, neither ad SDK is started and no splash ad is requested.
        if (!AdConfig.hasAd()) {
            goToMain();
            return;
        }

        // Both SDK starts have empty callbacks, and the splash request below is made right away
        // without waiting for either of them.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
            }

            @Override
            public void onStartFailed(Exception e) {
            }
        });

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {

            }
            @Override
            public void fail(int code, String msg) {
            }
        });

        if (AdConfig.isUseTtAd()) {
            requestSplashAd();
        } else {
            // A dismissed ad and a missing ad both go to main; onADPresent hides the placeholder
            // image.
            SplashAD splashAD = new SplashAD(this, AdConfig.getSplashPosId(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    goToMain();
                }
                @Override
                public void onNoAD(AdError adError) {
                    goToMain();
                }
                @Override
                public void onADPresent() {
                    splashHolder.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onADClicked() {
                }
                @Override
                public void onADTick(long l) {
                }
                @Override
                public void onADExposure() {
                }
                @Override
                public void onADLoaded(long l) {
                }
            }, 0);
            splashAD.fetchAndShowIn(splashContainer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);

        splashContainer = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);

        // The "ok" flag defaults to false, so the agreement dialog shows until it has been
        // accepted once.
        SharedPreferences preferences = getSharedPreferences("agreed", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("ok", false)) {
            View root = LayoutInflater.from(this).inflate(R.layout.alert, null);

            // Not cancelable, so the dialog cannot be dismissed without a choice.
            final Dialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(false)
                    .setView(root)
                    .show();

            TextView title = root.findViewById(R.id.tv_title);
            // app_name is read through com.qq.e.R.
            title.setText("欢迎使用" + getResources().getString(com.qq.e.R.string.app_name));
            TextView content = root.findViewById(R.id.tv_content);
            content.setText(R.string.calendar_content_privacy_protocol);
            // LinkMovementMethod makes the links in the privacy text clickable.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            TextView quit = root.findViewById(R.id.tv_quit);
            // The view with id tv_cancle is the agree button, and tv_quit is the refuse button.
            TextView agree = root.findViewById(R.id.tv_cancle);
            quit.setText("不同意");
            agree.setText("同意");

            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refusing finishes the activity and ends the process.
                    finish();
                    System.exit(0);
                }
            });

            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    // commit writes synchronously, so the flag is stored before initAds runs.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ok", true);
                    editor.commit();
                    initAds();
                }
            });
        } else {
            initAds();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed without calling super, so back does not leave the
        // splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent is told of each pause and resume in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
