package com.cylafen.chestphotoeditor.models;

/**
 * A downloadable set of stickers. A resIcon of 0 means no icon of its own.
 */
public class StickerCollection {
    public String path;
    public String title;
    public int resIcon;

    public StickerCollection(String path, String title, int resIcon) {
        this.path = path;
        this.title = title;
        this.resIcon = resIcon;
    }
}
