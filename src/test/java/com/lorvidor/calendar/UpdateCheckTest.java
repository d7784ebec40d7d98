/*
 * Checks the update prompt the main screen raises from the served config.json. A newer version,
 * 1.1, gives a titled dialog whose positive button downloads calendar.apk into update/ and starts
 * an installer view intent through the app's file provider. Setting isforce to 1 in the served
 * config hides the negative button, and with no server answering no dialog appears. Each test
 * stops its StubServer in a finally block, so a failed assertion does not leave it running for the
 * next test.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorvidor.calendar.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.StubServer;

/** The update check against the served config. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerVersionOffersUpdateThatDownloadsAndOpensInstaller() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = AppRun.mainScreen();
            // Polled because the answer to the check arrives after mainScreen returns.
            AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本1.1", shadowOf(dialog).getTitle().toString());
            // A normal update keeps the negative button visible; forcedUpdateHasNoCancel expects
            // it gone.
            assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // peek leaves the intent queued, so the next line can take it with
            // getNextStartedActivity.
            AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The data URI's authority is the file provider's, so the installer reads the APK
            // through that provider.
            assertEquals("com.enneahedron.calendar.fileprovider", install.getData().getAuthority());
            File apk = FileUtil.getFile(main, "update/calendar.apk");
            // Comparing both as text with the same default charset checks that the downloaded
            // bytes match the served file.
            assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/calendar.apk"))), FileUtil.readText(apk));
        } finally {
            server.stop();
        }
    }

    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        StubServer server = StubServer.start();
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/config.json"))));
            // override serves this edited config in place of the file, with isforce set to 1.
            server.override("config.json", config.put("isforce", 1).toString());
            AppRun.mainScreen();
            AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noAnswerShowsNoDialog() throws Exception {
        // Starting and stopping at once leaves nothing answering the config request.
        StubServer.start().stop();
        AppRun.mainScreen();
        // The condition depends only on the clock, so this gives the failed check about two
        // seconds to raise a dialog before asserting there is none.
        long end = System.currentTimeMillis() + 2000;
        AppRun.until(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
