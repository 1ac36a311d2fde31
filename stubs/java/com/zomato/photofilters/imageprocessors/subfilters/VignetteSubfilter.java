// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Darkens toward the corners: each colour channel is multiplied by
 * 1 - (alpha / 255) * (d / dmax)^2, where d is the pixel's distance from the centre and dmax the
 * centre-to-corner distance. Alpha is kept. The context is accepted for the callers' sake only.
 */
public class VignetteSubfilter implements SubFilter {

    private final int alpha;

    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        float dmax2 = cx * cx + cy * cy;
        float strength = alpha / 255f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float ratio2 = dmax2 == 0f ? 0f : (dx * dx + dy * dy) / dmax2;
                float k = Math.max(0f, Math.min(1f, 1f - strength * ratio2));
                int i = y * w + x;
                int p = pixels[i];
                int r = Math.round(((p >> 16) & 0xff) * k);
                int g = Math.round(((p >> 8) & 0xff) * k);
                int b = Math.round((p & 0xff) * k);
                pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
