package app.util

import android.content.Context
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.MiniProgramUtils

/** WeChat presence and opening, and the record of a user going to add a teacher on WeChat. */
object WechatUtils {
    @JvmStatic fun isWechatInstalled(context: Context?): Boolean = MiniProgramUtils.isWechatInstalled(context)
    @JvmStatic fun isWeChatInstalled(context: Context?): Boolean = isWechatInstalled(context)
    @JvmStatic fun isWxInstalled(context: Context?): Boolean = isWechatInstalled(context)
    @JvmStatic fun isWeixinInstalled(context: Context?): Boolean = isWechatInstalled(context)
    @JvmStatic fun isInstalled(context: Context?): Boolean = isWechatInstalled(context)
    @JvmStatic fun openApp(context: Context?): Boolean = MiniProgramUtils.openWechat(context)

    /** Reports that the teacher's WeChat id was copied to be added. */
    @JvmStatic fun recordAddTeacher(context: Context?) = EventTracker.trackEvent("add_teacher_wechat", "video_play_page")
    @JvmStatic fun recordAddWechat(context: Context?) = recordAddTeacher(context)
}

/** [WechatUtils] under the other spelling. */
object WeChatUtils {
    @JvmStatic fun isInstalled(context: Context?): Boolean = WechatUtils.isWechatInstalled(context)
    @JvmStatic fun isWxInstalled(context: Context?): Boolean = WechatUtils.isWechatInstalled(context)
    @JvmStatic fun isWeChatInstalled(context: Context?): Boolean = WechatUtils.isWechatInstalled(context)
    @JvmStatic fun recordAddWechat(context: Context?) = WechatUtils.recordAddTeacher(context)
}
