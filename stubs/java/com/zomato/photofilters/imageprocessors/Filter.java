// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A list of subfilters applied in the order they were added. */
public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Runs every subfilter over the bitmap in turn and returns the result. The bitmap must be
     * mutable; the subfilters work on it in place.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        for (SubFilter subFilter : subFilters) {
            inputImage = subFilter.process(inputImage);
        }
        return inputImage;
    }
}
