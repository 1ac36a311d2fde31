// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a Filter: a change of each pixel's colour, alpha kept. */
public abstract class SubFilter {

    /** Works on the mutable bitmap in place and returns it. */
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int rgb = processPixel((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, i % w, i / w, w, h);
            pixels[i] = (p & 0xff000000) | rgb;
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }

    /** The new colour, from rgb(), of the pixel at (x, y) of a w x h image. */
    protected abstract int processPixel(int red, int green, int blue, int x, int y, int w, int h);

    protected static int rgb(float red, float green, float blue) {
        return clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }
}
