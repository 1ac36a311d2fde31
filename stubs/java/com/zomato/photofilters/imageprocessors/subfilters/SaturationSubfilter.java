// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Changes saturation: each channel moves away from the pixel's luminance grey by the factor
 * (1 + level), so 0 changes nothing, .1 raises saturation slightly, .5 more, and -1 gives grey.
 */
public class SaturationSubfilter extends SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    protected int processPixel(int red, int green, int blue, int x, int y, int w, int h) {
        float grey = 0.299f * red + 0.587f * green + 0.114f * blue;
        float factor = 1f + level;
        return rgb(grey + (red - grey) * factor, grey + (green - grey) * factor, grey + (blue - grey) * factor);
    }
}
