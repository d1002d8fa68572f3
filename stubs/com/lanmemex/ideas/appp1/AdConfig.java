/*
 * Stand-in for the ad service's configuration, which is not part of this app: there is no ad
 * category, so it answers -1, the screens' own "unset" value.
 */
package com.lanmemex.ideas.appp1;

import android.content.Context;

public final class AdConfig {
    private AdConfig() {
    }

    public static int getCategoryId(Context context) {
        return -1;
    }
}
