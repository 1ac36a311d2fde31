package com.cylafen.chestphotoeditor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylafen.chestphotoeditor.R
import com.cylafen.chestphotoeditor.models.AppIcon
import com.squareup.picasso.Picasso

/**
 * The apps of the server feed: icon from its URL, and name.
 */
class AppIconAdapter(appIcons: List<AppIcon>) : ItemAdapter<AppIcon>(appIcons, R.layout.item_app_icon) {
    override fun bind(view: View, item: AppIcon) {
        view.findViewById<TextView>(R.id.tvName)!!.text = item.appName
        Picasso.get().load(item.iconUrl).into(view.findViewById<ImageView>(R.id.ivIcon))
    }
}
