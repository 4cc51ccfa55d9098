/*
 * Factory that creates a FooterAdapter tied to the supplied BaseQuickAdapter instance.
 */
package ui.adapter.provider

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * @Description: 自定义FooterAdapter的factory方法
 */
interface FooterAdapterProvider {
    fun create(adapter: BaseQuickAdapter<*, *>): FooterAdapter
}
