/*
 * Gives fragments a typed view binding that lives from onViewCreated to onDestroyView; the view is
 * bound first, then initViews runs, and the reference is dropped when the view goes.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<T: ViewBinding>(@LayoutRes layoutId: Int) :
    BaseNeedLoginFragment(layoutId) {

    private var _binding: T? = null

    /**
     * Throws if read before onViewCreated or after onDestroyView, because the backing field is
     * null then.
     */
    val binding: T get() = _binding!!

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding on to a view it no longer shows.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = createBinding(view)
        initViews()
    }

    /**
     * 子类直接绑定视图
     */
    abstract fun createBinding(view: View): T

    abstract fun initViews()
}
