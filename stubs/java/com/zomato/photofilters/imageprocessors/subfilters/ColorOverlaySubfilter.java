// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Adds a colour to every pixel: each channel c becomes clamp(c + depth * factor), using the red
 * factor for R and so on. Alpha is kept.
 */
public class ColorOverlaySubfilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        int addR = Math.round(depth * red);
        int addG = Math.round(depth * green);
        int addB = Math.round(depth * blue);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = clamp(((p >> 16) & 0xff) + addR);
            int g = clamp(((p >> 8) & 0xff) + addG);
            int b = clamp((p & 0xff) + addB);
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
