/*
 * Checks that ImageLoadTask always caches its decoded image but sets it only on a view whose tag
 * still names the loaded path.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {
    /**
     * The same asset is loaded twice, once into each view.
     */
    private static final String PHOTO = "Gallery46377/gallery_392474_385992_46377/dress_1.jpg";

    @Test
    public void aLoadSetsTheImageOnlyOnAViewStillWaitingForItAndCachesItEitherWay() {
        // Tasks run inline, so doInBackground finishes during execute(). onPostExecute runs later,
        // when Galleries.idle drains the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Context context = RuntimeEnvironment.getApplication();
        ImageView recycled = new ImageView(context);
        // The tag names another photo, like a recycled view that has been rebound to a different
        // cell.
        recycled.setTag("Gallery46377/gallery_392474_385992_46377/dress_2.jpg");
        new ImageLoadTask(recycled, PHOTO).execute();
        Galleries.idle();
        assertNull(recycled.getDrawable());
        // Passing a null task is only acceptable because the first load already filled the cache.
        // On a miss, getDrawable would call executeOnExecutor on null.
        assertNotNull(ImageCache.getInstance(context).getDrawable(PHOTO, null));

        ImageView waiting = new ImageView(context);
        waiting.setTag(PHOTO);
        // The task is run directly, so it decodes again rather than reading from the cache.
        new ImageLoadTask(waiting, PHOTO).execute();
        Galleries.idle();
        assertNotNull(waiting.getDrawable());
    }
}
