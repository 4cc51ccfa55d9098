/*
 * Binds the course center's SKU tabs to a pager and reports a tapped tab as its SKU entity.
 */
package skutab

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.customtab.MagicIndicator
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity

fun interface OnSkuTagClickListener {
    fun onTagClick(tag: QualitySkuConfigEntity)
}

/** The SKU tabs of the course center. */
object SkuIndicatorHelper {
    fun bind(
        context: Context,
        indicator: MagicIndicator,
        viewPager: ViewPager,
        skus: List<QualitySkuConfigEntity>,
        listener: OnSkuTagClickListener
    ) {
        // Titles keep the list order, so a clicked index maps straight back to skus[it]; a null
        // skuName shows as an empty title.
        indicator.bind(viewPager, skus.map { it.skuName.orEmpty() }) { listener.onTagClick(skus[it]) }
    }
}
