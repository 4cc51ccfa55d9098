// Stand-in for the MagicIndicator-style tab library that the code names under the short package `indicator`:
// a navigator of tab titles with a mark under the selected one, fed by an adapter.
package indicator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

object DensityUtils {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Double): Int = (dpValue * context.resources.displayMetrics.density + 0.5).toInt()
}

/** A tab title; told when its tab becomes selected or stops being so. */
interface PagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}

/** The mark under the selected title: drawn [fraction] of the way from the [from] title to the [to] title. */
interface PagerIndicator {
    fun onMove(from: View?, to: View?, fraction: Float)
}

/** Makes the titles (one per tab) and the indicator of a navigator. */
abstract class NavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun createTitleView(context: Context, index: Int): PagerTitleView
    abstract fun createIndicator(context: Context): PagerIndicator?
}

/** The titles in a row ([titleContainer], starting [leftPadding] px in) with the indicator drawn over them. */
class CommonNavigator(context: Context) : FrameLayout(context) {
    val titleContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    var adapter: NavigatorAdapter? = null
    var leftPadding = 0
    var selected = 0
        private set
    private var indicator: PagerIndicator? = null
    private val titles = ArrayList<PagerTitleView>()

    init {
        addView(titleContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /** Builds the titles and the indicator from the adapter; the host indicator calls it when the navigator is set. */
    fun onAttach() {
        titleContainer.removeAllViews()
        titles.clear()
        (indicator as? View)?.let { removeView(it) }
        titleContainer.setPadding(leftPadding, 0, 0, 0)
        val a = adapter ?: return
        for (i in 0 until a.getCount()) {
            val title = a.createTitleView(context, i)
            titles.add(title)
            titleContainer.addView(title as View, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        indicator = a.createIndicator(context)
        (indicator as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        select(selected.coerceAtMost(maxOf(0, titles.size - 1)))
        moveIndicator(selected, selected, 1f)
    }

    fun titleView(index: Int): View? = titleContainer.getChildAt(index)

    /** Marks the title at [position] selected and the others not; the indicator is moved by [moveIndicator]. */
    fun select(position: Int) {
        selected = position
        titles.forEachIndexed { i, t -> if (i == position) t.onSelected(i, titles.size) else t.onDeselected(i, titles.size) }
    }

    fun moveIndicator(from: Int, to: Int, fraction: Float) {
        indicator?.onMove(titleView(from), titleView(to), fraction)
    }
}
