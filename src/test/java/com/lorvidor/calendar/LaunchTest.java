/*
 * Follows the splash screen's consent step. On a first launch a dialog appears whose 同意 button
 * stores ok=true in the "agreed" preferences and then starts MainActivity. Once that flag is set,
 * the splash shows no dialog and moves straight on. Both tests wait for the splash to finish
 * before reading the started intent, because the move to the main screen can come after setup
 * returns.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.lorvidor.calendar.ad.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The privacy consent on first launch, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void agreeingStoresConsentAndOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog Robolectric recorded in this test, which the splash has just shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The agree text sits in the view with id tv_cancle, so that view is the one clicked and
        // checked for 同意.
        TextView agree = dialog.findViewById(R.id.tv_cancle);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        AppRun.until(() -> splash.isFinishing());

        // The stored flag is what laterLaunchSkipsTheDialog sets by hand to stand for an earlier
        // agreement.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("agreed", Context.MODE_PRIVATE)
                .getBoolean("ok", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        RuntimeEnvironment.getApplication().getSharedPreferences("agreed", Context.MODE_PRIVATE)
                .edit().putBoolean("ok", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // null proves no dialog was shown, since Robolectric clears recorded dialogs between
        // tests.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRun.until(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
