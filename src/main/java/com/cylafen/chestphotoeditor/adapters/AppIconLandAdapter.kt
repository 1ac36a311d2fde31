/*
 * Shows each app of a list as a row whose root is one ImageView, filled from the app's drawable
 * resource.
 */
package com.cylafen.chestphotoeditor.adapters

import android.view.View
import android.widget.ImageView
import com.cylafen.chestphotoeditor.R
import com.cylafen.chestphotoeditor.models.AppIcon

/**
 * The fixed banner list: each app's banner drawable.
 */
class AppIconLandAdapter(appIcons: List<AppIcon>) : ItemAdapter<AppIcon>(appIcons, R.layout.item_app_icon_land) {
    override fun bind(view: View, item: AppIcon) {
        (view as ImageView).setImageResource(item.icon)
        // The row has no text, so the app name becomes its content description.
        view.contentDescription = item.appName
    }
}
