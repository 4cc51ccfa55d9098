package com.zenvetia.calligraphy.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are inflated from the layouts [delegate] names and filled in
 * [convert]. Data changes made through it redraw the list.
 */
abstract class QuickWithPositionAdapter<T>(
    protected val context: Context,
    private val delegate: ItemTypeDelegate<T>
) : RecyclerView.Adapter<BaseAdapterHelper>() {

    private val data = ArrayList<T>()
    private var clickListener: ((View, Int) -> Unit)? = null

    abstract fun convert(helper: BaseAdapterHelper, item: T, position: Int)

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = delegate.getItemViewType(position, data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapterHelper =
        BaseAdapterHelper(LayoutInflater.from(parent.context).inflate(delegate.getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseAdapterHelper, position: Int) {
        holder.itemView.setOnClickListener { v ->
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) clickListener?.invoke(v, at)
        }
        convert(holder, data[position], position)
    }

    /** Called with the clicked row and its position. */
    fun setOnItemClickListener(listener: ((view: View, position: Int) -> Unit)?) {
        clickListener = listener
    }

    fun getDataList(): List<T> = data

    fun getItems(): List<T> = data

    /** Replaces the rows (none for null). */
    fun setData(list: List<T>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends rows. */
    fun addData(list: List<T>?) {
        if (list.isNullOrEmpty()) return
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun addItems(list: List<T>?) = addData(list)
}
