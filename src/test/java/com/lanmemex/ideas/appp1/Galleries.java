package com.lanmemex.ideas.appp1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The fourteen galleries as the launcher names them, and a way to open one as the launcher does. */
final class Galleries {
    static final String[] IDS = {"46377", "46378", "46379", "46380", "46381", "46382", "46383",
            "46384", "46386", "46387", "46388", "46389", "46390", "46391"};

    private Galleries() {
    }

    /** The activity that the manifest names as the launcher. */
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    /** Opens the gallery with the launcher's intent and lets its thumbnail loads finish. */
    static AndromoActivity open(String id) throws ClassNotFoundException {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        @SuppressWarnings("unchecked")
        Class<? extends AndromoActivity> gallery =
                (Class<? extends AndromoActivity>) Class.forName("com.lanmemex.ideas.appp1.Gallery" + id);
        AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the thumbnail at position and chooses the menu item of the given group. */
    static void choose(AndromoActivity gallery, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(gallery, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                gallery.onContextItemSelected(item);
                return;
            }
        }
        throw new AssertionError(gallery.getLocalClassName() + " has no menu item of group " + group);
    }

    static View cell(AndromoActivity gallery, int position) {
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
