/*
 * Launches the Permissions activity with REQUIRED_PERMISSIONS under the "APP_PERMISSIONS" extra
 * and checks what it answers its caller. With nothing granted it requests the whole array. Feeding
 * onRequestPermissionsResult by hand then yields RESULT_OK and finishing when every result is
 * granted, and RESULT_CANCELED when one is denied. When both location permissions are already
 * granted it requests nothing and answers RESULT_OK.
 */
package com.lorvidor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorvidor.calendar.util.Permissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Permissions answers RESULT_OK only when every asked permission is granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static Permissions launch() {
        // The same extra key WeatherTabTest expects on the intent MainActivity starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Permissions.class)
                .putExtra("APP_PERMISSIONS", Permissions.REQUIRED_PERMISSIONS);
        return Robolectric.buildActivity(Permissions.class, intent).setup().get();
    }

    @Test
    public void asksForMissingPermissionsAndAnswersByTheGrants() {
        Permissions granted = launch();
        // Nothing is granted beforehand, so the full array has to be requested.
        assertArrayEquals(Permissions.REQUIRED_PERMISSIONS, shadowOf(granted).getLastRequestedPermission().requestedPermissions);
        // Robolectric shows no system prompt, so the test delivers the results itself; here both
        // are granted.
        granted.onRequestPermissionsResult(0, Permissions.REQUIRED_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
        assertTrue(granted.isFinishing());

        Permissions refused = launch();
        // A single denial among the results is enough for RESULT_CANCELED.
        refused.onRequestPermissionsResult(0, Permissions.REQUIRED_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }

    @Test
    public void asksForNothingWhenAllAreGranted() {
        // Granting both location permissions first is the case where launch must request nothing,
        // as the null below shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Permissions permissions = launch();
        assertEquals(null, shadowOf(permissions).getLastRequestedPermission());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
    }
}
