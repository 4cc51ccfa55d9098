package com.zenvetia.core.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.ItemClickListener

/**
 * [com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter] with the listener and data names the
 * mine, settings and family screens use.
 */
abstract class BaseNoHeadRecyclerAdapter<T, Q : RecyclerView.ViewHolder>(context: Context? = null) :
    com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter<T, Q>(context) {

    fun setOnItemClickListener(listener: ItemClickListener?) = setListener(listener)

    fun setItemClickListener(listener: ItemClickListener?) = setListener(listener)

    fun getOnItemClickListener(): ItemClickListener? = getListener()

    /** Replaces the items and redraws the list. */
    fun setData(list: List<T>?) {
        replaceAll(list)
        notifyDataSetChanged()
    }
}
