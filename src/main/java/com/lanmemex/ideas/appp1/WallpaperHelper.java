package com.lanmemex.ideas.appp1;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The platform's ways of setting a wallpaper besides the app's own. */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Whether the platform offers the "Set as" chooser for ACTION_ATTACH_DATA (API 9 and later). */
    public static boolean supportsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Whether the system's wallpaper picker can serve: it comes with the system's wallpaper setting. */
    public static boolean hasFallback() {
        return !DeviceUtils.isWallpaperDisabled();
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
