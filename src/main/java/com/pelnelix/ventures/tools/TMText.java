package com.pelnelix.ventures.tools;

import java.util.UUID;

/**
 * Text helpers.
 */
public class TMText {
    /**
     * A new unique file name for an uploaded picture.
     */
    public static String getFileName() {
        // Millis, an underscore and the first eight UUID characters, e.g. <millis>_3f2a9c1b.png.
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".png";
    }
}
