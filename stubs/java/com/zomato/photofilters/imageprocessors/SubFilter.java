// Stand-in for the photo filters library (com.zomato.photofilters), which is not served here.
// Written from its callers in this app only.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a Filter: transforms the bitmap (in place is fine) and returns the result. */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
