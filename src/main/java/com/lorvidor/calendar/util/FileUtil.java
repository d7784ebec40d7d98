package com.lorvidor.calendar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.nlf.calendar.LunarTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Files under the app's external files folder, network state, and the almanac of a LunarDate's day.
 */
public class FileUtil {

    /** The offline build takes its update from the config's offline keys. */
    public static boolean offline = false;
    /** Hides the privacy-policy entry on the weather tab. */
    public static boolean hidePrivacyEntry = false;

    public static File getFile(Context context, String path) {
        return new File(context.getExternalFilesDir(null), path);
    }

    public static File getSubDir(Context context, String name) {
        File dir = getFile(context, name);
        dir.mkdirs();
        return dir;
    }

    /** The file as UTF-8 text, or null when it can't be read. */
    public static String readText(File file) {
        try (InputStream is = new FileInputStream(file)) {
            return readText(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The rest of the stream as UTF-8 text. */
    static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Map<String, String> getYiJi(LunarDate date) {
        Map<String, String> map = new HashMap<>();
        map.put("yi", TextUtils.join(" ", date.lunar.getDayYi()));
        map.put("ji", TextUtils.join(" ", date.lunar.getDayJi()));
        return map;
    }

    /** 财神—…&喜神—…&福神—…; the library gives no 生门, so that entry is left out. */
    public static String getDirections(LunarDate date) {
        return "财神—" + date.lunar.getDayPositionCaiDesc() + "&喜神—" + date.lunar.getDayPositionXiDesc()
                + "&福神—" + date.lunar.getDayPositionFuDesc();
    }

    public static String getWuXing(LunarDate date) {
        return date.lunar.getDayNaYin();
    }

    public static String getChongSha(LunarDate date) {
        return "冲" + date.lunar.getDayChongDesc() + " 煞" + date.lunar.getDaySha();
    }

    public static String getZhiShen(LunarDate date) {
        return date.lunar.getDayTianShen();
    }

    public static String getShiErShen(LunarDate date) {
        return date.lunar.getZhiXing() + "日";
    }

    public static String getPengZu(LunarDate date) {
        return date.lunar.getPengZuGan() + " " + date.lunar.getPengZuZhi();
    }

    public static Map<String, String> getJiXiongShen(LunarDate date) {
        Map<String, String> map = new HashMap<>();
        map.put("js", TextUtils.join(" ", date.lunar.getDayJiShen()));
        map.put("xs", TextUtils.join(" ", date.lunar.getDayXiongSha()));
        return map;
    }

    public static String getTaiShen(LunarDate date) {
        return date.lunar.getDayPositionTai();
    }

    public static String getXingXiu(LunarDate date) {
        return date.lunar.getXiu() + date.lunar.getZheng() + date.lunar.getAnimal() + "(" + date.lunar.getXiuLuck() + ")";
    }

    /** 1 for a 吉 hour, 0 for 凶; index 0 is the 子 hour. */
    public static int[] getHourLuck(LunarDate date) {
        List<LunarTime> times = date.lunar.getTimes();
        int[] luck = new int[12];
        for (int i = 0; i < 12; i++) {
            luck[i] = "吉".equals(times.get(i).getTianShenLuck()) ? 1 : 0;
        }
        return luck;
    }

    /** 0 to 11 for the double hour now; 子 runs from 23:00 to 00:59. */
    public static int getCurrentHourIndex() {
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12;
    }
}
