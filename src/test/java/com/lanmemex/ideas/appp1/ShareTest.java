/*
 * Chooses the group-3 menu item of thumbnail 1 and checks that a chooser wraps an image/jpeg
 * ACTION_SEND. It also checks that the shared stream has the same type and the same bytes as the
 * photo's asset. The second test checks that a path with no asset fails with
 * FileNotFoundException.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareOffersAStreamThatReadsAsThePhotosAsset() throws Exception {
        for (String id : Galleries.IDS) {
            AndromoActivity gallery = Galleries.open(id);
            Galleries.choose(gallery, 1, 3);

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(id, Intent.ACTION_CHOOSER, chooser.getAction());
            // The real ACTION_SEND intent is nested inside the chooser's EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(id, Intent.ACTION_SEND, send.getAction());
            assertEquals(id, "image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The type is asked of the content resolver, so the provider behind the stream URI
            // must report image/jpeg.
            assertEquals(id, "image/jpeg", gallery.getContentResolver().getType(stream));
            try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
                // The bytes read through the provider must equal the raw asset bytes for thumbnail
                // 1.
                assertArrayEquals(id, WallpaperTest.asset(gallery, id, 1), in.readAllBytes());
            }
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void theProviderAnswersAPathWithNoAssetWithFileNotFound() throws Exception {
        // FileAssetProvider maps this path to Gallery46377/missing.jpg. openFd then fails, and the
        // provider rethrows that as FileNotFoundException.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/Gallery46377/missing.jpg"));
    }
}
