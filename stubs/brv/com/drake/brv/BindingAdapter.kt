// Stand-in for BRV (com.drake.brv): the list adapter, written from the app's callers.
package com.drake.brv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.BRV

/** Multi-type adapter: each model class is bound to a layout; a data-binding layout gets the model as its variable. */
open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Model class to item layout, in the order they were added. */
    val typePool = LinkedHashMap<Class<*>, Int>()
    private val clickListeners = HashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()

    var models: List<Any?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typePool[M::class.java] = layout
    }

    /** Clicks on the views with these ids (or the item itself when its id matches) run [block]. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    override fun getItemCount() = models?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = models?.get(position)
        return typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No layout added for ${model?.javaClass?.name} (addType)")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val tag = view.tag
        val binding = if (tag is String && tag.startsWith("layout/")) DataBindingUtil.bind<ViewDataBinding>(view) else null
        val holder = BindingViewHolder(view, binding)
        for ((id, block) in clickListeners) {
            val target = if (view.id == id) view else view.findViewById<View>(id)
            target?.setOnClickListener { block(holder, id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(models?.get(position))
    }

    inner class BindingViewHolder(itemView: View, private val binding: ViewDataBinding?) :
        RecyclerView.ViewHolder(itemView) {
        var model: Any? = null
            private set

        internal fun bind(model: Any?) {
            this.model = model
            if (binding != null && BRV.modelId != -1) {
                binding.setVariable(BRV.modelId, model)
                binding.executePendingBindings()
            }
        }
    }
}
