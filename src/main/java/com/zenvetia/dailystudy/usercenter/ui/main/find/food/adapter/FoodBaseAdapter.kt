/*
 * Keeps a RecyclerView's rows in one ArrayList that subclasses fill directly or through setData,
 * addData and clearData, each of which tells the view what changed. Rows are created by the
 * inflate function given to the constructor and filled by the subclass's bind. The base class
 * wires one click listener to every row.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The list adapters of the food screens: rows of [T] shown through a view binding, with the list
 * reachable under the names the screens use ([dataList], [all], [getData] ...) and a row click
 * listener.
 */
abstract class FoodBaseAdapter<T, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> VB
) : RecyclerView.Adapter<FoodBaseAdapter.Holder<VB>>() {

    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    @JvmField
    val dataList = ArrayList<T>()

    @JvmField
    val all: ArrayList<T> = dataList

    private var click: ((View, Int) -> Unit)? = null

    fun getAll(): ArrayList<T> = dataList

    fun getData(): List<T> = dataList

    fun getDataList(): List<T> = dataList

    fun getItem(position: Int): T = dataList[position]

    open fun setData(list: List<T>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<T>?) {
        val start = dataList.size
        list?.let { dataList.addAll(it) }
        // A null list adds nothing, and a range of zero rows is reported.
        notifyItemRangeInserted(start, dataList.size - start)
    }

    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        click = listener
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) {
        // The position is read when the row is clicked, not when it is bound, so a row that has
        // moved since binding reports where it now sits.
        holder.binding.root.setOnClickListener { view -> click?.invoke(view, holder.bindingAdapterPosition) }
        bind(holder.binding, dataList[position], position)
    }

    abstract fun bind(binding: VB, item: T, position: Int)
}
