// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Darkens toward the corners: each channel is multiplied by 1 - (alpha / 255) * (d / dmax)^2, d
 * being the pixel's distance from the centre and dmax the centre-to-corner distance. The context is
 * taken for the callers' sake only.
 */
public class VignetteSubfilter extends SubFilter {
    private final int alpha;

    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    protected int processPixel(int red, int green, int blue, int x, int y, int w, int h) {
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        float corner = cx * cx + cy * cy;
        float ratio = corner == 0f ? 0f : ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner;
        float k = Math.max(0f, 1f - alpha / 255f * ratio);
        return rgb(red * k, green * k, blue * k);
    }
}
