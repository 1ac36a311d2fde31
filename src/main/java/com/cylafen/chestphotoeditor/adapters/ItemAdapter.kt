package com.cylafen.chestphotoeditor.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylafen.chestphotoeditor.utilities.Utilities

/**
 * The adapters' shared part: one row per item, inflated from layoutResource, the item set as the
 * row's tag and the listener on every row, so that the listeners read the item from getTag().
 */
abstract class ItemAdapter<T>(private val items: List<T>, private val layoutResource: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: View.OnClickListener? = null

    fun setListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    abstract fun bind(view: View, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(Utilities.inflate(parent, layoutResource)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(listener)
        bind(holder.itemView, item)
    }
}
