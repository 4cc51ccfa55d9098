/*
 * Extensions that set up a RecyclerView with the BRV library: layout managers, decorations and a
 * BindingAdapter. The setters return the same RecyclerView so calls can be chained. setModels
 * reaches the adapter through getBindingAdapter, so a BindingAdapter must already be attached, for
 * example by setupBindingAdapter.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.layoutmanager.HoverGridLayoutManager
import com.drake.brv.layoutmanager.HoverLinearLayoutManager

/**
 * 添加分割线
 *
 * @param block DefaultDecoration.() -> Unit
 */
fun RecyclerView.addDecoration(block: DefaultDecoration.() -> Unit): RecyclerView {
    DefaultDecoration(context).let {
        // The block runs before addItemDecoration, so the decoration is added already configured.
        block.invoke(it)
        addItemDecoration(it)
    }
    return this
}

/**
 * 获取BindingAdapter,无则抛出异常
 */
fun RecyclerView.getBindingAdapter(): BindingAdapter =
    adapter as? BindingAdapter ?: throw NullPointerException("RecyclerView without BindingAdapter")

/**
 * 配置当前RecyclerView为网格布局
 * @param spanCount 跨度, 列数. 默认1列
 * @param orientation 方向
 * @param reverseLayout 反向布局
 */
fun RecyclerView.setGridLayout(
    spanCount: Int = 1,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    hover: Boolean = true
): RecyclerView {
    layoutManager = HoverGridLayoutManager(context, spanCount, orientation, reverseLayout).apply {
        // The hover flag is passed to setScrollEnabled on the hover layout manager.
        setScrollEnabled(hover)
    }
    return this
}

/**
 * 配置当前RecyclerView为线性布局
 * @param orientation 方向. 分为 [RecyclerView.VERTICAL] [RecyclerView.HORIZONTAL]
 * @param reverseLayout 反向布局
 * @param stackFromEnd 从末尾开始
 */
fun RecyclerView.setLinearLayout(
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    hover: Boolean = true,
    stackFromEnd: Boolean = false
): RecyclerView {
    layoutManager = HoverLinearLayoutManager(context, orientation, reverseLayout).apply {
        setScrollEnabled(hover)
        // stackFromEnd is set after construction because the constructor call takes only
        // orientation and reverse layout.
        this.stackFromEnd = stackFromEnd
    }
    return this
}

/**
 * 设置BindingAdapter的数据
 * @param models List<Any>
 */
fun RecyclerView.setModels(models: List<Any>?) {
    // getBindingAdapter throws NullPointerException when the adapter is null or not a
    // BindingAdapter, so no models are set in that case.
    getBindingAdapter().models = models
}

/**
 * 创建BindingAdapter
 */
fun RecyclerView.setupBindingAdapter(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter {
    val adapter = BindingAdapter()
    // The block gets this RecyclerView as its argument and runs before the adapter is attached.
    adapter.block(this)
    this.adapter = adapter
    return adapter
}
