/*
 * Sends each user action twice. It goes to MobclickAgent with the event id "pageKey+actionKey" and
 * the actionId. It is also sent as a POST to the app trace endpoint, with user and device fields
 * from a StatisticsEntity. recordPage, recordAction and recordActions fill the three action fields
 * on a fresh or given entity and pass it to uploadEntity. Null fields are sent as empty strings,
 * or as 0 for userState and netType.
 */
package app.util

import http.HttpClient
import callback.JsonCallback
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.core.utils.StatisticsEntity
import com.umeng.analytics.MobclickAgent
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * 用户行为统计上报
 */

object StatisticsHelper {
    var TAG = "StatisticsHelper"
        private set

    fun newEntity(): StatisticsEntity = StatisticsEntityProvider.create()

    private fun uploadEntity(entity: StatisticsEntity) {

        val kv = HashMap<String, Any>()
        kv["actionId"] = entity.actionId?:""
        // The string template turns a null key into "null". For example, pageKey "home" with a
        // null actionKey gives "home+null".
        MobclickAgent.onEventObject(AppScopes.getApplication(), "${entity.pageKey}+${entity.actionKey}", kv)

        // enqueue returns at once, so any result reaches only ActionTraceCallback, never the
        // caller.
        HttpClient.instance.newRequest()
            .url(UrlConfig.getApiUrl() + "/appTrace/actionInfo/add")
            .addParam("userId", entity.userId?:"")
            .addParam("userState", entity.userState?:0)
            .addParam("netType", entity.netType?:0)
            .addParam("province", entity.province?:"")
            .addParam("city", entity.city?:"")
            .addParam("deviceModel", entity.deviceModel?:"")
            .addParam("osVersion", entity.osVersion?:"")
            .addParam("appVersion", entity.appVersion?:"")
            .addParam("appSource", entity.appSource?:"")
            .addParam("actionId", entity.actionId?:"")
            .addParam("actionKey", entity.actionKey?:"")
            .addParam("pageKey", entity.pageKey?:"")
            .addParam("channelCode", entity.channelCode?:"")
            .addParam("deviceOS", entity.deviceOS?:"")
            .post().build().enqueue(ActionTraceCallback())
    }

    @JvmStatic
    fun recordPage(actionKey: String?, pageKey: String?) {
        // Page views are sent as actions with the id "-1".
        recordAction(actionKey, pageKey, "-1")
    }
    @JvmStatic
    fun recordAction(actionKey: String?="", pageKey: String?="", actionId: String?="-1", enity:StatisticsEntity?=null) {
        // A passed entity is changed in place, so its earlier action fields are overwritten.
        val e = enity ?:newEntity()
        e.actionKey = actionKey
        e.pageKey = pageKey
        e.actionId = actionId
        uploadEntity(e)
    }

    /**
     * 多个actionid对应一个actionKey
     * @param actionMutilId 多于一个时由 division 拼接
     */
    fun recordActions(
        actionKey: String?="",
        pageKey: String?="",
        actionMutilId: Array<String>,
        division: String = ","
    ) {
        val e = newEntity()
        e.actionKey = actionKey
        e.pageKey = pageKey
        // ["a","b"] with "," gives "a,b". A single element is used as is. An empty array gives a
        // null id, which is sent as an empty string.
        if (actionMutilId.size > 1){
            e.actionId = actionMutilId.joinToString(separator = division)
        } else {
            e.actionId = actionMutilId.getOrNull(0)
        }
        uploadEntity(e)
    }


    class ActionTraceCallback : JsonCallback() {
        override fun onError(call: Call, e: Exception, id: Int) {
        }

        override fun onResponse(response: JSONObject, id: Int) {
            try {
                if (response.optInt("code") == 20000) {
                    // 响应成功
                } else {
                    // 响应失败
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
