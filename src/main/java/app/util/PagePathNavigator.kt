package app.util

import android.content.Context
import com.zenvetia.calligraphy.utils.MiniProgramUtils

/** Opens page [pagePath] of the WeChat mini-program [pageId]. */
object PagePathNavigator {
    @JvmStatic
    fun navigate(context: Context?, pageId: String, pagePath: String): Boolean = MiniProgramUtils.open(context, pageId, pagePath)
}
