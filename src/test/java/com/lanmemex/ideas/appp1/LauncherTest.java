/*
 * Starts the activity the manifest names as the launcher. It checks that the list has one row per
 * gallery, in Galleries.IDS order with the gallery titles, and that clicking row i starts gallery
 * i.
 */
package com.lanmemex.ideas.appp1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void theLauncherListsEveryGalleryByTitleAndOpensTheOneChosen() throws Exception {
        // The cast fails if the manifest names any launcher other than Activity000.
        Activity000 launcher = (Activity000) Robolectric.buildActivity(Galleries.launcher()).setup().get();
        // Activity000 sets the ListView itself as its content, so the list is the first child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(Galleries.IDS.length, list.getAdapter().getCount());
        for (int i = 0; i < Galleries.IDS.length; i++) {
            int title = launcher.getResources().getIdentifier("Gallery" + Galleries.IDS[i] + "_activity_title", "string", launcher.getPackageName());
            // Row i must show the title of Galleries.IDS[i], so the order of launcher_titles must
            // match IDS.
            assertEquals(launcher.getString(title), list.getAdapter().getItem(i));
            // getChildAt(i) returns a row only if every row fits on the test screen.
            list.performItemClick(list.getChildAt(i), i, i);
            assertEquals("com.lanmemex.ideas.appp1.Gallery" + Galleries.IDS[i],
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
