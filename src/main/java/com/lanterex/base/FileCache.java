package com.lanterex.base;

import java.io.File;

/**
 * The app's directories under its files dir.
 */
public class FileCache {

    private static String getDirectory(String name) {
        // This needs App's instance, so it works only after onPreCreate.
        File dir = new File(App.getInstance().getFilesDir(), name);
        // The directory is made on first use, with any missing parents.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where saved pictures (ImageCache) lie.
     */
    public static String getAppImageCacheDirectory() {
        return getDirectory("image_cache");
    }

    /**
     * Where the logo pictures a share falls back on lie.
     */
    public static String getDefaultLogoPath() {
        return getDirectory("logo");
    }
}
