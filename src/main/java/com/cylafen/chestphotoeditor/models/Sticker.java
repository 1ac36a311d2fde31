package com.cylafen.chestphotoeditor.models;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sticker image on disk. A collection's stickers live in files/stickers/&lt;collection path&gt;,
 * where StickerDownloadActivity unpacks them.
 */
public class Sticker {
    private final String stickerPath;

    public Sticker(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public static File getStickerDirectory(File filesDir, String path) {
        return new File(new File(filesDir, "stickers"), path);
    }

    /**
     * The image files of the collection, sorted by name; an empty list when none was downloaded.
     */
    public static List<Sticker> getStickers(File filesDir, String path) {
        List<Sticker> stickers = new ArrayList<>();
        File[] files = getStickerDirectory(filesDir, path).listFiles();
        if (files == null) return stickers;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp"))) {
                stickers.add(new Sticker(file.getAbsolutePath()));
            }
        }
        return stickers;
    }
}
