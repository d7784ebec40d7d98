package com.lorvidor.calendar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorvidor.calendar.ad.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the app started as its launcher starts it, and waiting on the main looper. */
public final class AppRun {
    private AppRun() {
    }

    /** A later launch (consent given) on a device with its storage mounted: the splash, then the MainActivity it starts. */
    public static MainActivity mainScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("agreed", Context.MODE_PRIVATE)
                .edit().putBoolean("ok", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(splash::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Sets the open date picker's wheels to a date (month 1-12) and presses its submit button. */
    public static void pickDate(int year, int month, int day) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View view : views) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            }
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        clickInDialog("确定");
    }

    /** Clicks the text of the latest dialog that reads so. */
    public static void clickInDialog(String text) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        until(() -> true);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the condition holds, while background threads and the stub server work. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
