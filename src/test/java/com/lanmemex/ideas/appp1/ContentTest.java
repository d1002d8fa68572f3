/*
 * For every gallery, taps the second thumbnail and checks that its _Content screen starts. It
 * builds that screen from the same intent and checks that it shows the matching asset under the
 * gallery's title. It then checks that Up finishes the screen.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Native graphics mode lets BitmapFactory decode real pixels, which the pixel comparison below
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {

    @Test
    public void tappingAThumbnailOpensThatPhotoInTheGallerysDetailScreen() throws Exception {
        for (String id : Galleries.IDS) {
            AndromoActivity gallery = Galleries.open(id);
            // Position 1 is the second cell, so the detail screen should show entry 1 of
            // photo_files.
            Galleries.cell(gallery, 1).performClick();
            Intent tap = shadowOf(gallery).getNextStartedActivity();
            // The gallery id is the assertion message, so a failure names the gallery.
            assertEquals(id, "com.lanmemex.ideas.appp1.Gallery" + id + "_Content", tap.getComponent().getClassName());

            // Starting from the gallery's own intent keeps its index_position extra. Without that
            // extra the screen would fall back to index 0 and fail the check against entry 1.
            PhotoContentActivity content = (PhotoContentActivity) Robolectric
                    .buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(PhotoContentActivity.class), tap)
                    .setup().get();
            // Runs the queued main-looper work, including the photo load's onPostExecute, so the
            // drawable is set before it is read.
            Galleries.idle();
            int photos = content.getResources().getIdentifier("Gallery" + id + "_photo_files", "array", content.getPackageName());
            // Rebuilds the asset path the same way PhotoContentActivity does: the folder followed
            // by entry 1 of photo_files.
            String asset = "Gallery" + id + "/gallery_392474_385992_" + id + "/" + content.getResources().getStringArray(photos)[1];
            Bitmap expected = BitmapFactory.decodeStream(content.getAssets().open(asset));
            Bitmap shown = ((BitmapDrawable) content.photo.getDrawable()).getBitmap();
            // A single pixel at (5, 5) stands for the image, so two different photos only fail
            // here if that pixel differs.
            assertEquals(id, expected.getPixel(5, 5), shown.getPixel(5, 5));
            assertEquals(id, gallery.getTitle(), content.getSupportActionBar().getTitle());

            // PhotoContentActivity is a detail screen, so Up calls finish() instead of starting
            // the gallery. This happens only when the material feature makes the parent reachable.
            content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(id, content.isFinishing());
        }
    }
}
