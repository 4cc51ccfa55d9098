/*
 * Binds the course calendar's type tabs to a pager, one title per type; a null list gives no tabs
 * and a null name gives an empty title.
 */
package tab

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.calligraphy.customtab.MagicIndicator

/** The course type tabs of the course calendar. */
object CourseTabBinder {
    fun bind(context: Context, indicator: MagicIndicator, viewPager: ViewPager, types: List<CourseTypeBean>?) {
        indicator.bind(viewPager, types.orEmpty().map { it.name.orEmpty() })
    }
}
