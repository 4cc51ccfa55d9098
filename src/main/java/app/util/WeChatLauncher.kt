package app.util

import android.content.Context
import com.zenvetia.calligraphy.utils.MiniProgramUtils

object WeChatLauncher {
    /** Opens WeChat; false when it could not be opened. */
    @JvmStatic
    fun launch(context: Context?): Boolean = MiniProgramUtils.openWechat(context)
}
