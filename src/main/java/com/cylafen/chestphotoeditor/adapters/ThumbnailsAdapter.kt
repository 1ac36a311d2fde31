/*
 * Shows each filter thumbnail's bitmap in a row whose root view is an ImageView; taps go to
 * ItemAdapter's shared listener, with the item as the row's tag.
 */
package com.cylafen.chestphotoeditor.adapters

import android.view.View
import android.widget.ImageView
import com.cylafen.chestphotoeditor.R
import com.cylafen.chestphotoeditor.models.ThumbnailItem

/**
 * The filter strip: each filter's thumbnail.
 */
class ThumbnailsAdapter(thumbnails: List<ThumbnailItem>) : ItemAdapter<ThumbnailItem>(thumbnails, R.layout.item_thumbnail) {
    override fun bind(view: View, item: ThumbnailItem) {
        (view as ImageView).setImageBitmap(item.image)
    }
}
