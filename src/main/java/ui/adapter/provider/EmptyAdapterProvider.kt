/*
 * Factory that builds an EmptyAdapter bound to the given BaseQuickAdapter.
 */
package ui.adapter.provider

import com.chad.library.adapter.base.BaseQuickAdapter

interface EmptyAdapterProvider {
    fun create(adapter: BaseQuickAdapter<*, *>): EmptyAdapter
}
