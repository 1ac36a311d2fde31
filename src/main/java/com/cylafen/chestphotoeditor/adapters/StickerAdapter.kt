package com.cylafen.chestphotoeditor.adapters

import android.view.View
import android.widget.ImageView
import com.cylafen.chestphotoeditor.R
import com.cylafen.chestphotoeditor.models.Sticker
import com.squareup.picasso.Picasso
import java.io.File

/**
 * The stickers of a collection, each shown from its file.
 */
class StickerAdapter(stickers: List<Sticker>) : ItemAdapter<Sticker>(stickers, R.layout.item_sticker) {
    override fun bind(view: View, item: Sticker) {
        Picasso.get().load(File(item.stickerPath)).into(view as ImageView)
    }
}
