package com.cylafen.chestphotoeditor.models;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * A filter thumbnail: the image shown and the filter it previews (null for the unfiltered one).
 */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
}
