/*
 * Factory that builds a HeaderAdapter for the given BaseQuickAdapter.
 */
package ui.adapter.provider

import com.chad.library.adapter.base.BaseQuickAdapter

interface HeaderAdapterProvider {
    fun create(adapter: BaseQuickAdapter<*, *>): HeaderAdapter
}
