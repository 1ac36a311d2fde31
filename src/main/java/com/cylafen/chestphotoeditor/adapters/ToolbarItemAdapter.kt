/*
 * Binds each toolbar entry to a row showing its icon resource and its title.
 */
package com.cylafen.chestphotoeditor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylafen.chestphotoeditor.R
import com.cylafen.chestphotoeditor.models.ToolbarItem

/**
 * The edit screen's toolbar: icon and title of each item.
 */
class ToolbarItemAdapter(toolbarItems: List<ToolbarItem>) : ItemAdapter<ToolbarItem>(toolbarItems, R.layout.item_toolbar_item) {
    override fun bind(view: View, item: ToolbarItem) {
        // The row layout must contain ivIcon and tvTitle; the not-null assertions turn a missing
        // view into an exception at bind time.
        view.findViewById<ImageView>(R.id.ivIcon)!!.setImageResource(item.icon)
        view.findViewById<TextView>(R.id.tvTitle)!!.text = item.title
    }
}
