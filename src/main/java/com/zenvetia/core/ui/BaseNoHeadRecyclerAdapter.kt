package com.zenvetia.core.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.OnItemClickListener

/**
 * [com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter] with the listener and data names the
 * mine, settings and family screens use.
 */
abstract class BaseNoHeadRecyclerAdapter<T, Q : RecyclerView.ViewHolder>(context: Context? = null) :
    com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter<T, Q>(context) {

    fun setOnItemClickListener(listener: OnItemClickListener?) = setListener(listener)

    fun setItemClickListener(listener: OnItemClickListener?) = setListener(listener)

    fun getOnItemClickListener(): OnItemClickListener? = getListener()

    /** Replaces the items and redraws the list. */
    fun setData(list: List<T>?) {
        replaceAll(list)
        notifyDataSetChanged()
    }
}
