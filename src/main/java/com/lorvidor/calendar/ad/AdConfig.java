/*
 * Keeps ad, red-packet and holiday-data settings in a private SharedPreferences file named "ad",
 * and exposes them as static getter/setter pairs so any class can read them without an instance.
 * init must run before any other method, because every accessor goes through prefs and the ID
 * getters also need appContext for their resource fallbacks. Each getter returns a built-in
 * default while its key is unset. Each setter overwrites one key and writes it with a synchronous
 * commit.
 */
package com.lorvidor.calendar.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.enneahedron.calendar.R;

public class AdConfig {
    /**
     * Set only by the first init call; the ID getters read their fallback strings from this
     * context's resources.
     */
    public static Context appContext;

	/**
	 * Only a fallback for getRedUrl while no "redUrl" is stored; setRedUrl stores a new value
	 * under that key and leaves this field unchanged.
	 */
	public static String redPacketUrl = "http://m.cudaojia.com?appKey=YOUR_APP_KEY&appType=app&appEntrance=1&business=money&i=__IMEI__&f=__IDFA__";
	/**
	 * Fallback for getHolidayUrl while no "holidayUrl" is stored; setHolidayUrl overrides it
	 * without touching this field.
	 */
	public static String holidayJsonUrl = "http://static.holiday-data.example/static/wifi/holiday.json";
    /**
     * 设置 参数配置文件
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Later calls return here, so the context and preferences from the first call stay in use
        // for the rest of the process.
        if (prefs != null) {
            return;
        }
        appContext = context;
        prefs = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    /**
     * 是否有广告 是否开启广告功能 广告总开关
     *
     * @return
     */
    public static boolean hasAd() {
        // Defaults to true, so ads are on until setHasAd(false) has been stored.
        return prefs.getBoolean("hasAD", true);
    }

    public static boolean isRedOutside() {
        // Defaults to false until setRedOutside stores a value.
        return prefs.getBoolean("redOutside", false);
    }

    public static void setRedOutside(boolean redOutside) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("redOutside", redOutside);
        // commit() writes synchronously on the calling thread and its boolean result is ignored;
        // every setter below uses the same edit, put, commit steps.
        editor.commit();
    }


    public static boolean hasRedPacket() {
        // Defaults to false, so the red-packet entry is off until setHasRedPacket(true) is stored.
        return prefs.getBoolean("hasredpacket", false);
    }

    public static void setHasRedPacket(boolean hasRedPacket) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasredpacket", hasRedPacket);
        editor.commit();
    }

	public static String getRedUrl() {
	    // A stored value wins; redPacketUrl is returned only while the key is unset.
	    return prefs.getString("redUrl",redPacketUrl);
	}

	public static void setRedUrl(String redUrl) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("redUrl", redUrl);
	    editor.commit();
	}

    public static boolean hasHolidayNew() {
        // Both holiday flags default to false, so before anything is stored the app reports no new
        // holiday data and nothing downloaded.
        return prefs.getBoolean("hasHolidayNew", false);
    }

    public static void setHasHolidayNew(boolean hasHolidayNew) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean("hasHolidayNew", hasHolidayNew);
	    editor.commit();
    }


	public static boolean isHolidayNewDownloaded() {
	  return prefs.getBoolean("holidayNewDownloaded", false);
	}

	public static void setHolidayNewDownloaded(boolean downloaded) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean("holidayNewDownloaded", downloaded);
	    editor.commit();
	}

	public static String getHolidayUrl() {
	    return prefs.getString("holidayUrl",holidayJsonUrl);
	}

    public static void setHolidayUrl(String holidayUrl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("holidayUrl", holidayUrl);
        editor.commit();
    }

    public static int getHolidayVersion() {
      // Returns the built-in default until setHolidayVersion stores a value under
      // "holidayVersion".
      return prefs.getInt("holidayVersion", 129);
    }

    public static void setHolidayVersion(int holidayVersion) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("holidayVersion", holidayVersion);
        editor.commit();
    }

	public static int getHolidayYear() {
	    // Returns a built-in default year until setHolidayYear stores one.
	    return prefs.getInt("holidayYear", 2022);
	}

	public static void setHolidayYear(int holidayYear) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("holidayYear", holidayYear);
        editor.commit();
	}

    /**
     * 设置是否有广告
     *
     * @param hasAd
     */
    public static void setHasAd(boolean hasAd) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasAD", hasAd);
        editor.commit();
    }

    /**
     * 设置appId
     *
     * @param appId
     */
    public static void setAppId(String appId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("APPID", appId);
        editor.commit();
    }

    /**
     * 获取appId
     *
     * @return
     */
    public static String getAppId() {
        // The default argument is evaluated before getString runs, so the resource lookup through
        // appContext happens on every call, even when an APPID is stored, and fails if init has
        // not run.
        return prefs.getString("APPID",appContext.getResources().getString(R.string.gdtadappId_calendar));
    }

    /**
     * 初始化广告的间隔
     *
     * @return
     */
    public static int getAdInitInterval() {
        // Returns 30 while unset; this class attaches no unit to the value.
        return prefs.getInt("AdInitInterval", 30);
    }

    /**
     * 设置初始化广告的间隔
     *
     * @param adInitInterval
     */
    public static void setAdInitInterval(int adInitInterval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AdInitInterval", adInitInterval);
        editor.commit();
    }

    /**
     * 获取开屏广告id
     *
     * @return
     */
    public static String getSplashPosId() {
        // Like getAppId, the resource fallback is looked up on every call, so init must have run
        // even when a splash ID is stored.
        return prefs.getString("SplashPosID", appContext.getResources().getString(R.string.gdtadSplashAd_calendar));
    }

    /**
     * 设置开屏广告id
     *
     * @param splashPosId
     */
    public static void setSplashPosId(String splashPosId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SplashPosID", splashPosId);
        editor.commit();
    }

    /**
     * 获取原生模板广告id
     *
     * @return
     */
    public static String getNativeExpressPosId() {
        return prefs.getString("NativeExpressPosID", appContext.getResources().getString(R.string.gdtadnativeID_calendar));
    }

    /**
     * 设置原生模板广告id
     *
     * @param nativeExpressPosId
     */
    public static void setNativeExpressPosId(String nativeExpressPosId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("NativeExpressPosID", nativeExpressPosId);
        editor.commit();
    }

    /**
     * 头条广告 开关 及 广告id
     */

    // 是否使用头条广告
    public static void setUseTtAd(boolean useTtAd) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("useTTAD", useTtAd);
        editor.commit();
    }

    public static boolean isUseTtAd() {
        // Defaults to false, so CategoryListAdapter takes ad views from its NativeExpressADView
        // pool unless this flag is stored as true.
        return prefs.getBoolean("useTTAD", false);
    }

    public static void setTtAppId(String ttAppId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTAppId", ttAppId);
        editor.commit();
    }

    public static String getTtAppId() {
        // Falls back to a string resource when no TTAppId is stored; the same pattern holds for
        // the other Tt getters below.
        return prefs.getString("TTAppId", appContext.getResources().getString(R.string.ttadappId_calendar));
    }
    //设置广告APP名字
    public static void setTtAppName(String ttAppName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTAppName", ttAppName);
        editor.commit();
    }
    public static String getTtAppName() {
        return prefs.getString("TTAppName", appContext.getResources().getString(R.string.ttadappName_calendar));
    }


    public static void setTtSplashId(String ttSplashId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTSplashId", ttSplashId);
        editor.commit();
    }

    public static String getTtSplashId() {
        return prefs.getString("TTSplashId", appContext.getResources().getString(R.string.ttadSplashAd_calendar));
    }

    public static void setTtBannerId(String ttBannerId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTBannerId", ttBannerId);
        editor.commit();
    }

    // 半屏广告 横幅  竖幅

    public static void setTtHalfScreenId(String ttHalfScreenId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTHalfScreenId", ttHalfScreenId);
        editor.commit();
    }

    public static String getTtHalfScreenId() {
        return prefs.getString("TTHalfScreenId", appContext.getResources().getString(R.string.ttadHalfScreenId_calendar));
    }



    public static void setTtFullScreenId(String ttFullScreenId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTFullScreenId", ttFullScreenId);
        editor.commit();
    }

    public static void setTtNativeExpressId(String ttNativeExpressId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TTNativeExpressId", ttNativeExpressId);
        editor.commit();
    }

    public static String getTtNativeExpressId() {
        return prefs.getString("TTNativeExpressId",appContext.getResources().getString(R.string.ttadnativeID_calendar));
    }

    /**
     * 设置首次启动时间
     * @param time
     */
    public static void setFirstStartTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("firstStartTime", time);
        editor.commit();
    }

    /**
     * 获取首次启动时间
     */
    public static long getFirstStartTime() {
        // Returns 0 when nothing was stored, so 0 means no first start time has been recorded yet.
        return prefs.getLong("firstStartTime", 0);
    }

    /**
     * 设置广告展示间隔时间
     * @param interval
     */
    public static void setAdShowInterval(int interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AdShowInterval", interval);
        editor.commit();
    }

    /**
     * 获取广告展示间隔时间
     */
    public static int getAdShowInterval() {
        // Returns 5 while unset; like the init interval, no unit is fixed here.
        return prefs.getInt("AdShowInterval", 5);
    }



}
