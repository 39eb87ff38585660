/*
 * Robolectric tests for the permission flow: each test calls PermissionUtil.requestPermission from
 * a launched plain Activity, takes the Intent that call started and builds a PermissionActivity
 * from it. The helper open answers that activity's permission request as granted or denied, then
 * idles the main looper so callbacks, dialogs and finishing run before the asserts. Outcomes are
 * read from log, which the callback fills, and from the controller and activity fields that open
 * sets, so click only works after open and while a dialog is showing.
 */
package com.tormevik.android.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * Each callback appends its word with no separator and tests compare the whole string, so a
     * callback fired twice would read "grantedgranted" and fail.
     */
    final StringBuilder log = new StringBuilder();
    /**
     * A fully set-up Activity that acts as the context for requestPermission and for the later
     * hasPermission checks.
     */
    final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityController<PermissionActivity> controller;
    PermissionActivity activity;

    /**
     * With no groups it requests Permission.STORAGE; otherwise the groups are passed through as
     * given. It returns the Intent that requestPermission started, or null if it started none.
     */
    Intent start(String[]... groups) {
        PermissionCallback callback = new PermissionCallback() {
            public void onPermissionGranted() { log.append("granted"); }
            public void onPermissionRefuse() { log.append("refused"); }
        };
        if (groups.length > 0) PermissionUtil.requestPermission(caller, callback, groups);
        else PermissionUtil.requestPermission(caller, callback, Permission.STORAGE);
        // getNextStartedActivity removes the Intent it returns, so each call to start must be
        // followed by its own read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void open(boolean grant, String[]... groups) {
        // setup() runs create, start and resume, during which PermissionActivity is expected to
        // issue its permission request.
        controller = Robolectric.buildActivity(PermissionActivity.class, start(groups)).setup();
        activity = controller.get();
        // Taken from the shadow rather than the Intent, so it checks what the activity actually
        // asked the system for.
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // In granted the groups are an empty array plus STORAGE, and the request still equals
        // STORAGE, so the empty group adds nothing.
        assertArrayEquals(Permission.STORAGE, req.requestedPermissions);
        // Granting before the result is delivered lets any permission re-check inside the activity
        // see the granted state.
        if (grant) grant();
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED; every entry of the
        // result array gets the same code.
        int r = grant ? 0 : -1;
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{r, r});
        // Without idling, work the activity posts to the main thread (callback, finish, dialog)
        // would not have run when the asserts are made.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grants on the application shadow, so both the caller and PermissionActivity see the
     * permissions as held.
     */
    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.STORAGE);
    }

    /**
     * Assumes the latest dialog is a support AlertDialog; button is one of
     * AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void granted() {
        open(true, new String[0], Permission.STORAGE);
        assertEquals("granted", log.toString());
        assertTrue(activity.isFinishing());
        assertTrue(PermissionUtil.hasPermission(caller, Permission.STORAGE));
        // Destroying the activity is required before the RxJava check, since that check asserts
        // that no global error handler is left set afterwards.
        controller.destroy();
        assertNull(RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void refusedWithRationale() {
        // Only STORAGE[1] is flagged for a rationale; the asserts expect that a denial with a
        // rationale just reports "refused" and finishes, with no dialog.
        shadowOf(caller.getPackageManager()).setShouldShowRequestPermissionRationale(Permission.STORAGE[1], true);
        open(false);
        assertEquals("refused", log.toString());
        assertTrue(activity.isFinishing());
        assertFalse(PermissionUtil.hasPermission(caller, Permission.STORAGE));
    }

    @Test
    public void neverAskAgainThroughSettings() {
        // No rationale is flagged here, and the activity is expected to stay open and show a
        // dialog instead of finishing.
        open(false);
        assertFalse(activity.isFinishing());
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button is expected to open the system app-details screen for this package,
        // with request code 1764, through startActivityForResult.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1764, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + caller.getPackageName(), settings.intent.getDataString());
        // The grant comes before the result and the result is RESULT_CANCELED, so the "granted"
        // outcome can only come from the activity re-checking the permission, not from the result
        // code.
        grant();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("granted", log.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neverAskAgainCancelled() {
        open(false);
        // The negative button is expected to report "refused" and finish without opening settings.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("refused", log.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingExtraRefuses() {
        // putExtra returns the same Intent, so the permission list under that key is replaced by
        // null before the activity is built.
        Intent intent = start().putExtra("KEY_INPUT_PERMISSIONS", (String[]) null);
        // The asserts expect an immediate finish with "refused", and no permission request is
        // answered in this test.
        assertTrue(Robolectric.buildActivity(PermissionActivity.class, intent).setup().get().isFinishing());
        assertEquals("refused", log.toString());
    }
}
