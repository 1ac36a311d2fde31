// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Changes saturation. Each channel is moved away from the pixel's luminance grey
 * (0.299 R + 0.587 G + 0.114 B) by factor (1 + level): c' = clamp(grey + (c - grey) * (1 + level)).
 * So level 0 changes nothing, .1 raises saturation slightly, .5 more, and -1 gives greyscale.
 * Alpha is kept.
 */
public class SaturationSubfilter implements SubFilter {

    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        float factor = 1f + level;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            r = clamp(grey + (r - grey) * factor);
            g = clamp(grey + (g - grey) * factor);
            b = clamp(grey + (b - grey) * factor);
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }

    private static int clamp(float c) {
        int v = Math.round(c);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
