package com.pelnelix.ventures.share.util;

import android.graphics.Bitmap;

/**
 * QR codes for the share poster, drawn by CodeUtils.
 */
public class ZXingUtils {

    /**
     * A size x size QR code of the content: black modules on the given background colour; null
     * when the content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int size, int color) {
        Bitmap code = CodeUtils.createImage(content, size, size, null);
        if (code == null) {
            return null;
        }
        // One int per pixel: a size of 400 gives 160,000. The bitmap must be size x size.
        int[] pixels = new int[size * size];
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        for (int i = 0; i < pixels.length; i++) {
            // Only fully opaque white takes the colour, so the background changes and dark modules
            // stay as drawn.
            if (pixels[i] == 0xffffffff) {
                pixels[i] = color;
            }
        }
        // The bitmap from CodeUtils must be mutable, or setPixels throws IllegalStateException.
        code.setPixels(pixels, 0, size, 0, 0, size, size);
        return code;
    }
}
