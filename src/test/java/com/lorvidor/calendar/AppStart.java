/*
 * Runs one unchecked start of the app under Robolectric with native graphics, so drawing a view
 * fills a bitmap with real pixels. The launcher activity is found through the package manager
 * rather than by class name. Once the splash finishes, MainActivity is built from the intent the
 * splash started. Each of three tabs is then shown for a fixed time before its screen is written
 * to a file.
 */
package com.lorvidor.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.ui.MyFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.StubServer;

/**
 * Starts the app as a user would (the README's start command): the server stand-in, the launcher
 * activity, 同意 in the privacy dialog, then each of the main screen's tabs, saved as
 * target/screen-<tab>.png. It does the host's part only and checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // The city data is copied to external storage, so the state must read as mounted before
        // any activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcherClass = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        // asSubclass makes the test fail at once if the resolved launcher class is not an
        // Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launcherClass).asSubclass(Activity.class), launcher)
                .setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.findViewById(R.id.tv_cancle).performClick();
        AppRun.until(splash::isFinishing);
        // Robolectric does not start the next activity by itself, so the intent the splash sent is
        // built into a MainActivity here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        MyFragmentTabHost tabHost = main.findViewById(R.id.mytabhost);
        for (int tab = 0; tab < 3; tab++) {
            tabHost.setCurrentTab(tab);
            // Three seconds per tab, with the looper running, give the tab's loading and the stub
            // server's replies time to land before the capture.
            long end = System.currentTimeMillis() + 3000;
            AppRun.until(() -> System.currentTimeMillis() > end);
            View screen = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the PNG is saved at quality 100
            // into target, which must already exist.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", "screen-" + tab + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen-" + tab + ".png");
        }
        server.stop();
    }
}
