package login

import account.BrandManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.CoreApplication

/**
 * Opens the screens that the code reaches from many places: the sign-in screen (one-click sign-in
 * when the brand switches it on, else the SMS-code screen), home, web pages and videos, WeChat, the
 * product screen of a SKU and the live rooms.
 *
 * The live rooms get their parameters as extras named after them (name, lessonId, roomStatus,
 * classId, teacherWxId, taskId, testPaperId, isTrialLesson, pageType, brandId, skuId, isLiveLesson,
 * backupUrl, memo, isOutsideStudyGroup, uid, courseType, hardwareType, summary, videoSourcePro).
 */
object LoginNavigator {

    const val ONE_CLICK_LOGIN = "/dailylogic/OneClickLoginActivity"
    const val FREE_LOGIN = "/dailylogic/freeloginactivity"
    private const val HOME = "/app/HomeActivity"
    private const val WEB_PAGE = "/app/ZenvetiaWebActivity"
    private const val VIDEO = "/app/VideoPlayActivity"
    private const val PRODUCT = "/dailylogic/MallProductDetailActivity"
    private const val LIVE_ROOM = "/bf/BFFreeCourseVideoActivity"
    private const val TRIAL_ROOM = "/bf/BFTrialVideoActivity"
    private const val PRO_ROOM = "/bf/OnlineLivePlayerActivity"
    private const val EXTRA_ACTION = "transmit_action"

    private val ROOM_KEYS = listOf(
        "name", "lessonId", "roomStatus", "classId", "teacherWxId", "taskId", "testPaperId",
        "isTrialLesson", "pageType", "brandId", "skuId", "isLiveLesson", "backupUrl", "memo",
        "isOutsideStudyGroup", "uid", "courseType", "hardwareType", "summary", "videoSourcePro"
    )

    private var backTarget: Class<*>? = null

    /** The sign-in screen's route for the brand's one-click switch. */
    @JvmStatic
    fun loginRoute(): String = if (BrandManager.oneClickLoginEnabled().get()) ONE_CLICK_LOGIN else FREE_LOGIN

    /** Opens the sign-in screen; action goes along as transmit_action. */
    @JvmStatic
    @JvmOverloads
    fun toLogin(context: Context?, action: Int = 0) {
        ARouter.getInstance().build(loginRoute()).withInt(EXTRA_ACTION, action).navigation(context)
    }

    @JvmStatic fun navigateToLogin(context: Context?) = toLogin(context)
    @JvmStatic fun goLogin(context: Context?) = toLogin(context)
    @JvmStatic fun launchLogin(context: Context?) = toLogin(context)
    @JvmStatic fun login(context: Context?) = toLogin(context)
    @JvmStatic fun launch(context: Context?) = toLogin(context)
    @JvmStatic fun openLogin(context: Context?) = toLogin(context)
    @JvmStatic fun navigate(context: Context?) = toLogin(context)

    /** Opens the sign-in screen from the application context with this transmit_action. */
    @JvmStatic fun navigate(action: Int) = toLogin(null, action)

    /** Hands the current sign-in screen's transmit_action on to the next sign-in screen. */
    @JvmStatic
    fun prepare(activity: Activity, intent: Intent) {
        intent.putExtra(EXTRA_ACTION, activity.intent?.getIntExtra(EXTRA_ACTION, 0) ?: 0)
    }

    /** The sign-in screen the flow goes back to; null when it goes back nowhere. */
    @JvmStatic fun setBackTarget(target: Class<*>?) {
        backTarget = target
    }

    @JvmStatic fun getBackTarget(): Class<*>? = backTarget

    /** Home, optionally as the one screen of a new task. */
    @JvmStatic
    fun navigateToMain(clearTask: Boolean) {
        val postcard = ARouter.getInstance().build(HOME)
        if (clearTask) postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        postcard.navigation()
    }

    /** The tree has no question-bank screen: the bought course is reached from home. */
    @JvmStatic
    fun navigateToQuestionBank(context: Context) {
        ARouter.getInstance().build(HOME).navigation(context)
    }

    @JvmStatic
    fun openWebPage(url: String?, title: String?) {
        ARouter.getInstance().build(WEB_PAGE).withString("url", url).withString("title", title).navigation()
    }

    @JvmStatic
    fun openVideo(url: String?, title: String?) {
        ARouter.getInstance().build(VIDEO).withString("url", url).withString("title", title).navigation()
    }

    /** Opens the WeChat app; entry is the caller's entry code. Returns false when WeChat can't be opened. */
    @JvmStatic
    fun openWeChat(entry: Int): Boolean =
        WXAPIFactory.createWXAPI(CoreApplication.getInstance().getApplication(), AppConfig.WX_APP_ID).openWXApp()

    /** Opens a WeChat link (a teacher's contact page); WeChat itself when nothing opens the link. */
    @JvmStatic
    fun openWeChatByUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            CoreApplication.getInstance().getApplication().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openWeChat(0)
        }
    }

    /** The product screen of a SKU, with the live room's round and course for the order. */
    @JvmStatic
    fun startSkuPurchase(context: Context, skuId: Int, productType: Int, channel: String, roundId: Int, courseId: Int, source: String) {
        ARouter.getInstance().build(PRODUCT)
            .withInt("bundleDataExt", skuId)
            .withInt("bundleDataExt2", productType)
            .withString("channel", channel)
            .withInt("roundId", roundId)
            .withInt("courseId", courseId)
            .withString("source", source)
            .navigation(context)
    }

    /** The live room of a course entity (normal mode of the A/B test), the entity as extra "courseEntity". */
    @JvmStatic
    fun openLiveRoom(course: Parcelable, liveStatus: Int, name: String?, playType: String, isLand: Boolean, liveProvider: Any?) {
        ARouter.getInstance().build(LIVE_ROOM)
            .withParcelable("courseEntity", course)
            .withInt("liveStatus", liveStatus)
            .withString("name", name)
            .withString("playType", playType)
            .withBoolean("isLand", isLand)
            .withString("liveProvider", liveProvider?.toString())
            .navigation()
    }

    @JvmStatic
    fun startLiveRoom(
        context: Context, name: String?, lessonId: Any?, roomStatus: Int, classId: Any?, teacherWxId: String?,
        taskId: Int, testPaperId: Int, isTrialLesson: Int, pageType: String?, brandId: Int, skuId: Int,
        isLiveLesson: Boolean, backupUrl: Any?, memo: String?, isOutsideStudyGroup: Boolean, uid: Int,
        courseType: Int, hardwareType: Int, summary: Int
    ) = openRoom(
        LIVE_ROOM, context, arrayOf(
            name, lessonId, roomStatus, classId, teacherWxId, taskId, testPaperId, isTrialLesson, pageType, brandId,
            skuId, isLiveLesson, backupUrl, memo, isOutsideStudyGroup, uid, courseType, hardwareType, summary
        )
    )

    /** The live rooms below take the parameters of startLiveRoom in its order (the pro rooms one more, videoSourcePro). */
    @JvmStatic fun startLive(context: Context, vararg args: Any?) = openRoom(LIVE_ROOM, context, args)
    @JvmStatic fun openLive(context: Context, vararg args: Any?) = openRoom(LIVE_ROOM, context, args)
    @JvmStatic fun openVodPlayer(context: Context, vararg args: Any?) = openRoom(LIVE_ROOM, context, args)
    @JvmStatic fun openOfflineVideo(context: Context, vararg args: Any?) = openRoom(LIVE_ROOM, context, args)
    @JvmStatic fun startTrialLive(context: Context, vararg args: Any?) = openRoom(TRIAL_ROOM, context, args)
    @JvmStatic fun openVideoPage(context: Context, vararg args: Any?) = openRoom(TRIAL_ROOM, context, args)
    @JvmStatic fun startProLiveRoom(context: Context, vararg args: Any?) = openRoom(PRO_ROOM, context, args)
    @JvmStatic fun openZenvetiaProLive(context: Context, vararg args: Any?) = openRoom(PRO_ROOM, context, args)
    @JvmStatic fun startZenvetiaProLive(context: Context, vararg args: Any?) = openRoom(PRO_ROOM, context, args)
    @JvmStatic fun openProVodPlayer(context: Context, vararg args: Any?) = openRoom(PRO_ROOM, context, args)
    @JvmStatic fun openOfflineProVideo(context: Context, vararg args: Any?) = openRoom(PRO_ROOM, context, args)

    private fun openRoom(route: String, context: Context, args: Array<out Any?>) {
        val extras = Bundle()
        args.zip(ROOM_KEYS).forEach { (value, key) ->
            when (value) {
                null -> Unit
                is Int -> extras.putInt(key, value)
                is Long -> extras.putLong(key, value)
                is Boolean -> extras.putBoolean(key, value)
                else -> extras.putString(key, value.toString())
            }
        }
        ARouter.getInstance().build(route).with(extras).navigation(context)
    }
}
