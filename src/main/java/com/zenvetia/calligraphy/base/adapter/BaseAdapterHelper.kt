/*
 * getView finds a view in the row once, caches it by id in a SparseArray and serves later calls
 * from that cache; the typed getters go through it.
 */
package com.zenvetia.calligraphy.base.adapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/** A row's holder that finds its views by id once and keeps them. */
class BaseAdapterHelper(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <V : View> getView(@IdRes id: Int): V {
        views[id]?.let { return it as V }
        // An id the row lacks throws here; asking for the wrong view type fails instead at the
        // caller's cast.
        val view = itemView.findViewById<V>(id) ?: throw IllegalArgumentException("no view with id $id in this row")
        views.put(id, view)
        return view
    }

    fun getTextView(@IdRes id: Int): TextView = getView(id)

    fun getImageView(@IdRes id: Int): ImageView = getView(id)
}
