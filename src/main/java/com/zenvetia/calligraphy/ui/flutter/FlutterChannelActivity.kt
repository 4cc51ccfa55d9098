/*
 * Hosts a FlutterBoost page and handles two events sent from Flutter: adding or switching off a
 * calendar reminder, and sharing an activity to WeChat. Listeners registered in onCreate feed both
 * events into onFlutterMessage and are removed in onDestroy. Calendar requests pass through the
 * PermissionsDispatcher check before the calendar is written on the IO dispatcher. Share requests
 * fetch share data on IO, show FlutterWebShareDialog, and for the two WeChat targets load the
 * cover bitmap before sharing.
 */
package com.zenvetia.calligraphy.ui.flutter

import user.UserManager
import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.idlefish.flutterboost.EventListener
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.ListenerRemover
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.FlutterWebShareDialog
import com.zenvetia.calligraphy.ui.ShareTarget
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.ui.flutter.param.CalendarRemindParam
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.CalendarWriter
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.ellazo.ShareApi
import network.ApiServiceFactory
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates requestCalendarPermissionWithPermissionCheck and the
 * two-argument onRequestPermissionsResult helper from the annotated methods below.
 */
@RuntimePermissions
class FlutterChannelActivity : FlutterBoostActivity() {
    /**
     * Keeps one remover per registration so that onDestroy can undo all of them.
     */
    private val listeners: MutableList<ListenerRemover> = mutableListOf()
    /**
     * Both event names go to the same listener, which tells them apart by the method string it
     * receives.
     */
    private fun addEventListeners(listener: EventListener) {
        listeners.add(FlutterBoost.instance().addEventListener("openOriginCalendar", listener))
        listeners.add(FlutterBoost.instance().addEventListener("punchDateClickShare", listener))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bound reference holds this activity, so the listener can reach it until it is
        // removed.
        this.addEventListeners(::onFlutterMessage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without removal, FlutterBoost would keep delivering events to a destroyed activity.
        listeners.forEach { it.remove() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the generated helper, which calls requestCalendarPermission
        // when granted and onPermissionNeverAskAgain when the user chose never to be asked again.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun startShare(activityId: Int) {
        lifecycleScope.launch {
            // Nothing is shown if the request fails or returns no data, including when
            // requestShareInfo has caught an exception.
            requestShareInfo(activityId).takeIf { it.isSuccessDataNotNull }?.value?.let {
                // A missing key gives an empty string through optString, so user name "A" and
                // title "B" yield the title "AB".
                val shareItem = ZenvetiaShareWrapBean(
                    it.optString("pic"), 0,
                    UserManager.userName.value + it.optString("title"),
                    it.optString("subTitle"),
                    it.optString("h5Url")
                )
                // The callback's shareItem parameter shadows the outer one. The work is launched
                // because loadCoverBitmap suspends.
                FlutterWebShareDialog(this@FlutterChannelActivity, shareItem,
                    { shareTarget, shareItem, share ->
                        lifecycleScope.launch {
                            // Only the two WeChat targets share; any other target just dismisses
                            // the dialog.
                            when (shareTarget) {
                                ShareTarget.WX_FRIENDS -> {
                                    // The tracked value is the activity id as text, such as "42"
                                    // for activity 42.
                                    EventTracker.track(
                                        "app103",
                                        "page1004",
                                        activityId.toString()
                                    )
                                    // The bitmap is null when the cover URL is empty or loading
                                    // fails, and it is passed on as null.
                                    ShareUtils.shareToWechatSession(
                                        this@FlutterChannelActivity,
                                        shareItem.title,
                                        shareItem.content,
                                        shareItem.pageUrl,
                                        loadCoverBitmap(
                                            this@FlutterChannelActivity,
                                            shareItem.cover
                                        ),
                                    )
                                }

                                ShareTarget.WX_TIMELINE -> {
                                    EventTracker.track(
                                        "app102",
                                        "page1004",
                                        activityId.toString()
                                    )
                                    ShareUtils.shareToWechatTimeline(
                                        this@FlutterChannelActivity,
                                        shareItem.title,
                                        shareItem.content,
                                        shareItem.pageUrl,
                                        loadCoverBitmap(
                                            this@FlutterChannelActivity,
                                            shareItem.cover
                                        ),
                                    )
                                }

                                else -> {}
                            }
                            // Dismisses only after the share call returns, for every target.
                            share.dismiss()
                        }
                    }).show()
            }
        }
    }

    private fun onFlutterMessage(method: String?, arguments: Map<String, Any?>) {
        "收到flutter消息:$arguments"
        // An argument of another type makes the "as Int?", "as String?" or "as Long?" cast throw;
        // a missing key gives null.
        when (method) {
            "openOriginCalendar" -> addCalendarReminder(
                CalendarRemindParam(
                    arguments["isOpen"] as Int?,
                    arguments["title"] as String?,
                    arguments["startDate"] as Long?,
                    arguments["endDate"] as Long?
                )
            )

            "punchDateClickShare" -> {
                (arguments["activityId"] as Int?)?.let { startShare(it) }
            }
        }
    }

    private fun addCalendarReminder(param: CalendarRemindParam) {
        // The generated wrapper runs requestCalendarPermission at once if both calendar
        // permissions are held, and otherwise requests them first.
        requestCalendarPermissionWithPermissionCheck(param)
    }

    @NeedsPermission(value = [WRITE_CALENDAR, READ_CALENDAR])
    fun requestCalendarPermission(param: CalendarRemindParam) {
        // lifecycleScope cancels this work if the activity is destroyed.
        lifecycleScope.launch {
            val appName = AndroidUtils.getAppName(this@FlutterChannelActivity) + ""
            // App name "X" and title "Y" give "X" + "Y" + the fixed suffix; a null title adds
            // nothing.
            val title = "$appName${param.title ?: ""}打卡时间到 快来打卡"
            // Missing dates fall back to 0.
            val startTime = param.startDate ?: 0L
            val endTime = param.endDate ?: 0L
            // Only the value 1 adds an event; null or any other value takes the addReminder
            // branch.
            val isOpen = param.isOpen == 1
            // Runs the content-resolver writes off the main thread.
            withContext(Dispatchers.IO) {
                if (isOpen) {
                    CalendarWriter.addEvent(
                        contentResolver,
                        startTime,
                        endTime,
                        title,
                        "打卡提醒"
                    )
                } else {
                    CalendarWriter.addReminder(contentResolver, title, "打卡提醒")
                }
            }
            // Runs back on the main thread once the IO block has finished.
            ToastUtils2.show(if (isOpen) "提醒已开启" else "提醒已关闭")
        }
    }

    @OnShowRationale(value = [WRITE_CALENDAR, READ_CALENDAR])
    fun showPermissionRationale(request: PermissionRequest) {
        // Continues the request at once, without showing any rationale.
        request.proceed()
    }

    @OnNeverAskAgain(value = [WRITE_CALENDAR, READ_CALENDAR])
    fun onPermissionNeverAskAgain() {
        // Offers a way to the app settings page, because the system will no longer show the
        // permission prompt.
        CommonDialog.DialogBuilder(this)
            .setTitle("请允许获取添加日历提醒所需的权限")
            .setMessage("由于您没有允许需要的权限，添加日历提醒失败，请开启权限后再次进行打卡提醒。")
            .setGravity(Gravity.START)
            .setPositiveButton("确定")
            .setPositiveListener { showAppSettings() }
            .setNegativeButton("取消")
            .build().show()
    }

    private fun showAppSettings() {
        val intent = Intent()
        // Opens this package's details page, where the user can grant the calendar permissions.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private suspend fun requestShareInfo(activityId: Int): RespDataJavaBean<JSONObject> =
        withContext(Dispatchers.IO) {
            // Any exception becomes a RespDataJavaBeanError, so startShare skips the dialog
            // instead of crashing.
            try {
                val param = JsonObject().apply {
                    addProperty("activityId", activityId)
                    addProperty("shareUserId", UserManager.userId.value)
                    addProperty("sourceCode", "APP")
                }

                // The payload nests param inside it, for example {id: 7, appId, param:
                // {activityId: 7, shareUserId, sourceCode: "APP"}}.
                val positionData = JsonObject().apply {
                    addProperty("id", activityId)
                    addProperty("appId", AppConfig2.appBrandKey)
                    add("param", param)
                }

                // A new service instance is created on each call.
                ApiServiceFactory.create(ShareApi::class.java)
                    .getShareInfo(positionData)
            } catch (e: Exception) {
                RespDataJavaBeanError(e.toString(), e)
            }
        }

    private suspend fun loadCoverBitmap(
        context: Context, coverUrl: String?, coverId: Int? = null
    ) = withContext(Dispatchers.IO) {
        // A URL takes priority over a resource id. Glide's submit().get() blocks, which is why
        // this runs on the IO dispatcher.
        try {
            when {
                !coverUrl.isNullOrEmpty() -> Glide.with(context)
                    .asBitmap().load(coverUrl).submit().get()

                coverId != null -> BitmapFactory.decodeResource(
                    context.resources, coverId
                )

                else -> null
            }
        } catch (e: Exception) {
            // Any load or decode failure gives null instead of throwing.
            null
        }
    }
}
