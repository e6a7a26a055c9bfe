package com.lanterex.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页动画: the pages beside the one on screen shrink and fade as they move out, and grow back as
 * they come in.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * position: 0 the page on screen, -1 one page to the left, 1 one page to the right.
     */
    @Override
    public void transformPage(View page, float position) {
        // Pages beyond one page away only get alpha 0; their scale and translation stay as the
        // last call left them.
        if (position < -1 || position > 1) {
            // out of sight
            page.setAlpha(0f);
            return;
        }
        int width = page.getWidth();
        int height = page.getHeight();
        // Never below MIN_SCALE. From |position| 0.15 on, the scale stays at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        // Example for a 600x1000 page at scale 0.85: vertMargin 75, horzMargin 45, so the
        // translation is 45 - 37.5 = 7.5.
        float vertMargin = height * (1 - scale) / 2;
        float horzMargin = width * (1 - scale) / 2;
        // keeps the shrunk page next to the one on screen instead of leaving a gap
        if (position < 0) {
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Maps scale 0.85..1 onto alpha 0.5..1. For example, scale 0.9 gives alpha 0.5 + (0.05 /
        // 0.15) * 0.5 ≈ 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
