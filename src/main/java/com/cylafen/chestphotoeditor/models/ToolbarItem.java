package com.cylafen.chestphotoeditor.models;

/**
 * One entry of the edit screen's toolbar. The path names the sticker collection on the sticker
 * host and on disk; the filter tool has none.
 */
public class ToolbarItem {
    public String path;
    public String title;
    public int icon;
    public int type;

    public ToolbarItem(String path, String title, int icon) {
        this(path, title, icon, 0);
    }

    public ToolbarItem(String path, String title, int icon, int type) {
        this.path = path;
        this.title = title;
        this.icon = icon;
        this.type = type;
    }
}
