/*
 * Stand-in for the ad service, which is not part of this app: it loads no ad and leaves the ad
 * container empty.
 */
package com.lanmemex.ideas.appp1;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
