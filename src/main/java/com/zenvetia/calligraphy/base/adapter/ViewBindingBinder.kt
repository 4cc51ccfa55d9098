package com.zenvetia.calligraphy.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drakeet.multitype.ItemViewBinder
import java.lang.reflect.ParameterizedType

/**
 * A MultiType binder whose rows are view bindings: the binding class [B] is the subclass's second
 * type argument, inflated through its static inflate(LayoutInflater, ViewGroup, boolean).
 * Subclasses fill a row in [bindView] (or [bind]).
 */
abstract class ViewBindingBinder<T, B : ViewBinding> : ItemViewBinder<T, ViewBindingBinder.ViewBindingHolder<B>>() {

    class ViewBindingHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    open fun bindView(holder: ViewBindingHolder<B>, data: T) = bind(holder, data)

    open fun bind(holder: ViewBindingHolder<B>, data: T) {}

    override fun onBindViewHolder(holder: ViewBindingHolder<B>, item: T) = bindView(holder, item)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewBindingHolder<B> {
        var type: Class<*> = javaClass
        while (type.superclass != ViewBindingBinder::class.java) type = type.superclass
        val bindingClass = (type.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
        val inflate = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        return ViewBindingHolder(inflate.invoke(null, inflater, parent, false) as B)
    }
}
