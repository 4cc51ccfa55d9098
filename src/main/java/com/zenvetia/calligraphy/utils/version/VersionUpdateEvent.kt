package com.zenvetia.calligraphy.utils.version

import android.content.Context
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.device.ApiConfig
import app.util.DensityUtils
import callback.JsonCallback
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.AndroidUtils
import http.HttpClient
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * The answer of the version check: the newest version and how to update to it. [updateType]: 1 an
 * update is offered, 2 it is required (the prompt can't be closed), 3 the app is up to date.
 */
@Parcelize
class VersionUpdateEvent(
    val id: Long = 0,
    @get:JvmName("updateTypeValue") val updateType: Int = NO_UPDATE,
    val versionCode: Long = 0,
    val versionName: String? = null,
    val updateContent: String? = null,
    val downloadUrl: String? = null,
) : Parcelable {
    fun getUpdateType(): Int = updateType

    companion object {
        const val NO_UPDATE = 3

        /** Asks the server for the newest version; [callback] gets the answer (on the main thread). */
        @JvmStatic
        fun checkUpdate(context: Context, callback: (VersionUpdateEvent) -> Unit) {
            HttpClient.post().url("${ApiConfig.getBaseUrl()}/joint/app/api/appVersion/check")
                .param("appCode", AppConfig2.APP_CODE)
                .param("sysType", "Android")
                .param("versionCode", AndroidUtils.getVersionCode(context))
                .build().execute(object : JsonCallback() {
                    override fun onResponse(response: JSONObject, id: Int) {
                        val data = response.optJSONObject("data") ?: return
                        // MINE's 版本更新 row reads the name of the version found.
                        if (data.optInt("updateType", NO_UPDATE) != NO_UPDATE) DensityUtils.setNewVersionName("V" + data.optString("versionName"))
                        callback(
                            VersionUpdateEvent(
                                data.optLong("id"), data.optInt("updateType", NO_UPDATE), data.optLong("versionCode"),
                                data.optString("versionName"), data.optString("updateContent"), data.optString("downloadUrl"),
                            )
                        )
                    }
                })
        }

        /** Checks for a new version for [activity]; [listener] gets the answer while the activity lives. */
        @JvmStatic
        fun registerListener(activity: FragmentActivity, listener: (VersionUpdateEvent) -> Unit) {
            checkUpdate(activity) {
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) listener(it)
            }
        }

        /** Offers the update of [event], if there is one. */
        @JvmStatic
        fun handleEvent(activity: FragmentActivity, event: VersionUpdateEvent) {
            if (event.updateType != NO_UPDATE) showUpdateDialog(activity, event)
        }

        @JvmStatic
        fun showUpdateDialog(context: Context, event: VersionUpdateEvent?) {
            val activity = context as? FragmentActivity ?: return
            if (event == null || activity.isFinishing) return
            VersionUpdateDialog.newInstance(event, activity).show(activity.supportFragmentManager, "VersionUpdateDialog")
        }
    }
}
