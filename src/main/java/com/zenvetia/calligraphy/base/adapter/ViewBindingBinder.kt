package com.zenvetia.calligraphy.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drakeet.multitype.ItemViewBinder
import java.lang.reflect.ParameterizedType

/**
 * A MultiType row whose views are a view binding: the binding class named by the subclass (VB) is
 * inflated for each row, and [bindView] fills it with the row's item.
 */
abstract class ViewBindingBinder<T, VB : ViewBinding> : ItemViewBinder<T, ViewBindingBinder.ViewBindingHolder<VB>>() {

    class ViewBindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    abstract fun bindView(holder: ViewBindingHolder<VB>, data: T)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewBindingHolder<VB> {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        @Suppress("UNCHECKED_CAST")
        return ViewBindingHolder(inflate.invoke(null, inflater, parent, false) as VB)
    }

    override fun onBindViewHolder(holder: ViewBindingHolder<VB>, item: T) = bindView(holder, item)
}
