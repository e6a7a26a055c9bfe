/*
 * A Glide transformation that rounds bitmap corners. It converts the dp radius to pixels once, in
 * the constructor. equals, hashCode and updateDiskCacheKey are all keyed on the pixel radius, so
 * Glide's memory and disk caches keep pictures rounded by different radii apart.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds a picture's corners by the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.pelnelix.ventures.usercenter.utils.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // For example, density 1.5 and 5 dp give 7.5, which rounds to 8 px.
        radius = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of 0 dp yields 0 px; max raises it to 1 because roundedCorners rejects a radius
        // that is not positive.
        return TransformationUtils.roundedCorners(pool, toTransform, Math.max(1, radius));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must agree with equals: the same radius gives the same key bytes.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
