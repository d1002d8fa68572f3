package com.lanmemex.ideas.appp1;

import android.content.res.Resources;

/** What the device itself allows. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True where the system offers no wallpaper setting, as on tablets built without the wallpaper
     * service: the framework's own config_enableWallpaperService is false there.
     */
    public static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
