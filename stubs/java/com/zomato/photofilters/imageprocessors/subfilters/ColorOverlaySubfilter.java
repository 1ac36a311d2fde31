// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Adds a colour to every pixel: each channel c becomes c + depth * its factor. */
public class ColorOverlaySubfilter extends SubFilter {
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
    protected int processPixel(int red, int green, int blue, int x, int y, int w, int h) {
        return rgb(red + depth * this.red, green + depth * this.green, blue + depth * this.blue);
    }
}
