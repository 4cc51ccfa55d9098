/*
 * Base RecyclerView adapter that keeps its rows in one mutable list. Its optional click listener
 * is either taken from a Context that implements ItemClickListener or built through
 * configureListener. Add, remove and clear change the list without notifying RecyclerView; only
 * setList calls notifyDataSetChanged, so callers of the other mutators must notify it themselves.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 带编辑功能的RecyclerView.Adapter的基类
 */
abstract class BaseNoHeadRecyclerAdapter<T, Q : RecyclerView.ViewHolder> constructor(private val context: Context? = null) :
    RecyclerView.Adapter<Q>() {
    @JvmField protected var listener: ItemClickListener? = null
    @JvmField protected var items = ArrayList<T>()
    /**
     * Created only when a context is given; otherwise it stays null.
     */
    private var inflater: LayoutInflater? = null

    /**
     * A context that implements ItemClickListener becomes the default listener.
     */
    init {
        if (context != null) {
            inflater = LayoutInflater.from(context)
            if (context is ItemClickListener) {
                listener = context
            }
        }
    }

    fun addItem(item: T) {
        items.add(item)
    }

    fun addAll(data: List<T>) {
        items.addAll(data)
    }

    fun addAllIfNotEmpty(list: List<T>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        items.addAll(list)
    }

    fun clear() {
        items.clear()
    }

    /** The items, under the name the list adapters read them by. */
    protected val originList: ArrayList<T> get() = items

    /** Replaces the items and redraws the list. */
    fun setList(list: List<T>?) {
        // A null list becomes empty, so setList(null) clears the rows, whereas replaceAll(null)
        // keeps them.
        replaceAll(list.orEmpty())
        notifyDataSetChanged()
    }

    open fun getItem(i: Int): T {
        return items[i]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getContext2(): Context? {
        return context
    }

    fun getListener(): ItemClickListener? {
        return listener
    }

    fun getItems(): ArrayList<T> {
        return items
    }

    /**
     * Returns the backing list itself, not a copy, unless a subclass overrides it.
     */
    open fun getItemsView(): MutableList<T>? {
        return items
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    fun removeItem(i: Int) {
        items.removeAt(i)
    }

    open fun replaceAll(list: List<T>?) {
        if (list == null) {
            return
        }
        // Passing the adapter's own list would clear it before copying and leave it empty, so that
        // case does nothing.
        if (list == items) {
            return
        }
        items.clear()
        items.addAll(list)
    }

    fun configureListener(init: ClickListenerBuilder.() -> Unit) {
        // The builder collects the callbacks once. The listener made here forwards each click and
        // long click to it and replaces any listener set before.
        val builder = ClickListenerBuilder()
        builder.init()
        listener = object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                builder.onItemClick(view, position)
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                return builder.onItemLongClick(view, position)
            }
        }
    }

}
