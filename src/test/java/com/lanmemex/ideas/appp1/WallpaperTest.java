/*
 * Checks, for each gallery in Galleries.IDS, that choosing the wallpaper action on the photo at
 * position 2 copies that photo's exact asset bytes into Pictures/Dresses and starts a chooser
 * wrapping an ATTACH_DATA image intent. The expected bytes come from asset, which reads the
 * packaged file directly. All galleries write into the same folder, so the expected file name
 * depends on the loop index.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Looks up the array resource Gallery<id>_photo_files by name, takes the file name at position
     * and returns that whole asset file from the gallery's asset folder.
     */
    static byte[] asset(AndromoActivity gallery, String id, int position) throws Exception {
        int photos = gallery.getResources().getIdentifier("Gallery" + id + "_photo_files", "array", gallery.getPackageName());
        String name = gallery.getResources().getStringArray(photos)[position];
        try (InputStream in = gallery.getAssets().open("Gallery" + id + "/gallery_392474_385992_" + id + "/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoToPicturesDressesAndOffersTheSetAsChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the copy into the public Pictures folder could not be written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dresses = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dresses");
        for (int i = 0; i < Galleries.IDS.length; i++) {
            String id = Galleries.IDS[i];
            AndromoActivity gallery = Galleries.open(id);
            Galleries.choose(gallery, 2, 1);

            // Earlier copies stay in the folder, so index 0 expects wallpaper.jpg, index 1
            // wallpaper1.jpg, index 2 wallpaper2.jpg.
            File copy = new File(dresses, "wallpaper" + (i == 0 ? "" : i) + ".jpg");
            assertArrayEquals(id, asset(gallery, id, 2), Files.readAllBytes(copy.toPath()));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(id, Intent.ACTION_CHOOSER, chooser.getAction());
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(id, Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals(id, "image/*", setAs.getType());
            assertTrue(id + " " + setAs.getData(), setAs.getData().toString().startsWith("content://media/external/images/media/"));

            // The chooser path leaves the confirmation to the app that sets the wallpaper.
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // Runs pending work so the broadcast is handled before the toast check.
            Galleries.idle();
            assertNull(id, ShadowToast.getLatestToast());
        }
    }
}
