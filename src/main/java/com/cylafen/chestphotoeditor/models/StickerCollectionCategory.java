package com.cylafen.chestphotoeditor.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker collections of each toolbar category. Category 0 is the arms sticker toolbar.
 */
public class StickerCollectionCategory {

    public static List<StickerCollection> getStickerList(int category) {
        if (category == 0) {
            return Arrays.asList(
                    new StickerCollection("arms_muscle", "Muscle Arms", 0),
                    new StickerCollection("arms_tattoo", "Tattoo Arms", 0),
                    new StickerCollection("chest_six_pack", "Six Pack", 0));
        }
        return new ArrayList<>();
    }
}
