/*
 * For every gallery, checks the action bar title against its _activity_title string and checks
 * that one thumbnail is drawn for each entry of its photo_index_files array. It also checks that
 * Up is shown and that pressing it starts Activity000.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void eachGalleryShowsItsTitleAndAThumbnailForEveryPhotoAndGoesUpToTheLauncher() throws Exception {
        for (String id : Galleries.IDS) {
            AndromoActivity gallery = Galleries.open(id);
            // Resource names are assembled at run time, and getIdentifier returns 0 for a missing
            // name. In that case getString throws instead of failing the assertion.
            int title = gallery.getResources().getIdentifier("Gallery" + id + "_activity_title", "string", gallery.getPackageName());
            // This reads the thumbnail list, photo_index_files, not the full-size photo_files.
            int photos = gallery.getResources().getIdentifier("Gallery" + id + "_photo_index_files", "array", gallery.getPackageName());
            assertEquals(id, gallery.getString(title), gallery.getSupportActionBar().getTitle());

            RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
            int count = gallery.getResources().getStringArray(photos).length;
            // getChildCount counts only the cells that were laid out. The equality therefore holds
            // only while every thumbnail fits on the test screen.
            assertEquals(id, count, recycler.getChildCount());
            for (int position = 0; position < count; position++) {
                // Galleries.cell depends on findViewHolderForAdapterPosition, which returns null
                // for a position that was not laid out.
                ImageView thumbnail = (ImageView) Galleries.cell(gallery, position).findViewById(R.id.thumbnail);
                // The drawable is already set because Galleries.open ran the loads inline and
                // idled the looper.
                assertNotNull(id + " thumbnail " + position, thumbnail.getDrawable());
            }

            assertTrue(id, (gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Up from a gallery starts Activity000 rather than only finishing.
            gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertEquals(id, Activity000.class.getName(),
                    shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
