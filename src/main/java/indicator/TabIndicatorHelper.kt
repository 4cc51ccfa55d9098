/*
 * Shows one tab per SKU, labelled with its name, bound to the pager. A null skuName becomes an
 * empty tab label.
 */
package indicator

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.customtab.MagicIndicator
import com.zenvetia.calligraphy.customtab.PublicClassSkuBean

/** The public class SKU tabs. */
object TabIndicatorHelper {
    fun bind(context: Context, indicator: MagicIndicator, viewPager: ViewPager, skus: List<PublicClassSkuBean>) {
        indicator.bind(viewPager, skus.map { it.skuName.orEmpty() })
    }
}
