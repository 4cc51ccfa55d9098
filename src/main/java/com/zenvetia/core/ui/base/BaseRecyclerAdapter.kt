package com.zenvetia.core.ui.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with an optional header row above its content rows. Subclasses give the content
 * (count, view types, holders, binding; under either set of names) and, for a header, override
 * [createHeaderView]. Positions passed to the content methods are content positions (the header
 * not counted).
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    private val hasHeader: Boolean by lazy {
        javaClass.getMethod("createHeaderView", ViewGroup::class.java).declaringClass != BaseRecyclerAdapter::class.java
    }

    private var headerEnabled: Boolean? = null

    /** Turns the header row on or off; without a call, a subclass that overrides createHeaderView has one. */
    fun setHeaderEnabled(enabled: Boolean) {
        headerEnabled = enabled
    }

    private val headerCount: Int get() = if (headerEnabled ?: hasHeader) 1 else 0

    /** The header row; none unless overridden. */
    open fun createHeaderView(parent: ViewGroup): View? = null

    open fun getContentItemCount(): Int = getCount()

    open fun getCount(): Int = getDataCount()

    open fun getDataCount(): Int = 0

    open fun getContentItemViewType(position: Int): Int = getViewType(position)

    open fun getViewType(position: Int): Int = 0

    open fun onCreateContentViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder =
        onCreateDataViewHolder(parent, viewType)

    open fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder =
        onCreateItemViewHolder(parent, viewType)

    open fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder =
        onCreateHolder(parent!!, viewType)

    open fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        throw UnsupportedOperationException("${javaClass.name} creates no content holders")

    open fun onBindContentViewHolder(holder: VH?, position: Int) = onBindDataViewHolder(holder, position)

    open fun onBindDataViewHolder(holder: VH?, position: Int) = onBindItemViewHolder(holder, position)

    open fun onBindItemViewHolder(holder: VH?, position: Int) {
        if (holder != null) onBindHolder(holder, position)
    }

    open fun onBindHolder(holder: VH, position: Int) {}

    final override fun getItemCount(): Int = headerCount + getContentItemCount()

    final override fun getItemViewType(position: Int): Int =
        if (position < headerCount) HEADER_TYPE else getContentItemViewType(position - headerCount)

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER_TYPE) {
            val header = createHeaderView(parent) ?: View(parent.context)
            (header.parent as? ViewGroup)?.removeView(header)
            return HeaderHolder(header)
        }
        return onCreateContentViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) return
        onBindContentViewHolder(holder as VH, position - headerCount)
    }

    private companion object {
        const val HEADER_TYPE = Int.MIN_VALUE
    }
}
