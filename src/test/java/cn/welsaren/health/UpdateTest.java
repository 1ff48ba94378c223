/*
 * Drives MainActivity's update check against the stub server under different installed versions.
 * check() rewrites the version name the package manager reports, calls Api_UPAPK, and either waits
 * for a new dialog or shows that none appears. The tests then walk the dialog through dismissal,
 * the download with its ProgressDialog, a screen started for result with code 10001, and the
 * install intent whose content URI serves the downloaded bytes: 2.0.0 gets an optional update,
 * 1.0.0 a forced one, 2.1.0 none.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.welsaren.health.util.AT_UpApk_Dialog;

/**
 * The update (Api_UPAPK, which nothing in the app calls): the server's answer for this version,
 * the update dialog, the download and the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends HealthScreens {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server();
        activity = started();
    }

    /** Runs the update check as the installed version; the dialog it shows, or null when none. */
    private Dialog check(String installedVersion, boolean offered) throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = installedVersion;
        // The count before the call is the baseline, so a dialog counts as offered only when the
        // list grows past it and dialogs already shown are ignored.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.Api_UPAPK();
        if (!offered) {
            // When no dialog should appear there is nothing to wait for, so a real sleep and an
            // idle give a late answer the chance to show one before the count is compared.
            Thread.sleep(300);
            idleFor(100);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            return null;
        }
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
        Dialog dialog = check("2.0.0", true);
        assertTrue(dialog instanceof AT_UpApk_Dialog);
        assertEquals("发现新版本v2.1.0", ((TextView) dialog.findViewById(R.id.at_up_titil)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.at_up_back).getVisibility());
        // The back button closes the optional dialog, and show() reopens that same dialog so its
        // download button can be pressed.
        dialog.findViewById(R.id.at_up_back).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();

        // Granted before the download is pressed; the APK is read back below from
        // AT_UP_APK/apkName.apk under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.at_gzh_fz).performClick();
        assertFalse(dialog.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowActivity.IntentForResult[] allow = new ShadowActivity.IntentForResult[1];
        // The one-element array carries the screen started for result out of the polling lambda;
        // by the time it appears the progress dialog reads 100.
        waitUntil(() -> (allow[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(100, progress.getProgress());
        assertEquals(10001, allow[0].requestCode);
        byte[] served;
        try (InputStream in = new URL(cn.welsaren.health.OKHttpUtils.API.host() + "download/health.apk").openStream()) {
            served = in.readAllBytes();
        }
        // Comparing byte for byte with a second fetch of the same URL shows the whole APK was
        // written.
        assertArrayEquals(served, Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "AT_UP_APK", "apkName.apk")));

        // Answering that screen with RESULT_OK is what leads to the install intent checked next.
        shadowOf(activity).receiveResult(allow[0].intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered as a content URI with this authority and a read grant, which the
        // resolver read below depends on.
        assertEquals("cn.welsaren.health.img", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the installer reads the downloaded file through the URI
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(served, in.readAllBytes());
        }
    }

    @Test
    public void anUnsupportedVersionMustUpdateAndTheCurrentOneIsLeftAlone() throws Exception {
        Dialog forced = check("1.0.0", true);
        // With at_up_back hidden and back presses ignored the user cannot dismiss the forced
        // dialog, so the test dismisses it itself before the next check.
        assertEquals(View.GONE, forced.findViewById(R.id.at_up_back).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.dismiss();
        // 2.1.0 is the version the server offers, so with it installed no dialog may appear.
        check("2.1.0", false);
    }
}
