package com.cylafen.chestphotoeditor.utilities

import android.content.Context
import android.graphics.Bitmap
import com.cylafen.chestphotoeditor.models.ThumbnailItem
import kotlin.jvm.JvmStatic

/**
 * Queue of filter thumbnails. The queued items share one thumbnail bitmap; processThumbs gives each
 * filtered item its own filtered copy.
 */
object ThumbnailsManager {
    private val thumbs = ArrayList<ThumbnailItem>()

    @JvmStatic
    fun addThumb(thumbnailItem: ThumbnailItem) {
        thumbs.add(thumbnailItem)
    }

    @JvmStatic
    fun clearThumbs() {
        thumbs.clear()
    }

    /**
     * Applies each item's filter to a copy of its image and returns the items in the order added.
     */
    @JvmStatic
    fun processThumbs(context: Context): List<ThumbnailItem> {
        for (thumb in thumbs) {
            val filter = thumb.filter ?: continue
            thumb.image = filter.processFilter(thumb.image.copy(Bitmap.Config.ARGB_8888, true))
        }
        return ArrayList(thumbs)
    }
}
