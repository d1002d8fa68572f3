/*
 * For every gallery, long-presses thumbnail 2 and chooses its menu item of group 1, with write
 * storage permission denied. It expects a request with code 2, then a rationale dialog whose
 * negative button asks nothing and whose positive button asks again. A denied result must start
 * nothing and save no file, and a granted result must start a chooser and copy the asset to
 * Pictures/Dresses/wallpaper.jpg.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Repeats the menu choice and returns the rationale dialog. It checks that the dialog is
     * showing and that its message is file_save_permission_request.
     */
    private static AlertDialog rationale(AndromoActivity gallery) {
        Galleries.choose(gallery, 2, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gallery.getLocalClassName(), dialog.isShowing());
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void wallpaperWaitsForTheStoragePermissionAndGoesOnOnlyWhenItIsGranted() throws Exception {
        File dresses = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dresses");
        for (String id : Galleries.IDS) {
            // Permission is denied again at the start of each iteration, because the previous
            // gallery ended by granting it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
            AndromoActivity gallery = Galleries.open(id);
            // With no rationale due, the first choice goes straight to a permission request.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], false);
            ShadowActivity shadow = shadowOf(gallery);

            Galleries.choose(gallery, 2, 1);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(id, 2, request.requestCode);
            assertArrayEquals(id, WRITE, request.requestedPermissions);

            // Now that a rationale is due, the same choice shows the dialog instead of asking.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
            rationale(gallery).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Galleries.idle();
            // Comparing by identity shows that no new request was made: the last request is still
            // the first one.
            assertTrue(id, request == shadow.getLastRequestedPermission());
            rationale(gallery).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Galleries.idle();
            assertFalse(id, request == shadow.getLastRequestedPermission());
            assertEquals(id, 2, shadow.getLastRequestedPermission().requestCode);
            assertArrayEquals(id, WRITE, shadow.getLastRequestedPermission().requestedPermissions);

            // Clears the queue so the null check below sees only what the denied result starts.
            shadow.clearNextStartedActivities();
            gallery.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(id, shadow.getNextStartedActivity());
            // Passes when Dresses is missing or empty, meaning nothing was saved.
            assertFalse(id, dresses.exists() && dresses.list().length > 0);

            // The permission is granted in the shadow application too, so a permission check made
            // while handling the result also passes.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
            gallery.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(id, Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
            File copy = new File(dresses, "wallpaper.jpg");
            // The saved copy must match, byte for byte, what WallpaperTest.asset returns for
            // thumbnail 2.
            assertArrayEquals(id, WallpaperTest.asset(gallery, id, 2), Files.readAllBytes(copy.toPath()));
            // Deleting the copy keeps Dresses empty, so the next gallery's denied-result check can
            // pass.
            copy.delete();
        }
    }
}
