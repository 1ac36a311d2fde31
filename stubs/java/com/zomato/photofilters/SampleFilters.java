// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

/** Ready-made filters. Each call returns a new Filter. */
public final class SampleFilters {

    /** Warm glow: slightly more saturation, then a yellow overlay. */
    public static Filter getStarLitFilter() {
        return build(.2f, 40, .3f, .3f, 0f);
    }

    /** Cool, muted: less saturation, then a blue overlay. */
    public static Filter getBlueMessFilter() {
        return build(-.2f, 60, 0f, .1f, .4f);
    }

    /** Vivid magenta: much more saturation, then a red-blue overlay. */
    public static Filter getAweStruckVibeFilter() {
        return build(.6f, 30, .3f, 0f, .3f);
    }

    /** Lime cast: a little more saturation, then a green-yellow overlay. */
    public static Filter getLimeStutterFilter() {
        return build(.1f, 50, .2f, .5f, 0f);
    }

    /** Night look: mostly desaturated, then a dark-blue overlay. */
    public static Filter getNightWhisperFilter() {
        return build(-.5f, 40, 0f, .05f, .3f);
    }

    private static Filter build(float saturation, int depth, float red, float green, float blue) {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubfilter(saturation));
        filter.addSubFilter(new ColorOverlaySubfilter(depth, red, green, blue));
        return filter;
    }
}
