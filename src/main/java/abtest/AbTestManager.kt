/*
 * Picks which CourseHandler opens a course and forwards handle calls to it: mode "A" uses
 * NormalModeHandler and "B" uses LandVideoHandler. The choice is made in init, when the object is
 * first used. Whitelisted users on debuggable builds get B outright. Everyone else starts from the
 * stored mode while an asynchronous request asks the server. A successful reply of "A" or "B"
 * updates mode, stores it and swaps the handler, so calls made before the reply arrives use the
 * stored mode.
 */
package abtest

import app.util.AppContextHolder
import app.util.DensityUtils
import app.util.EventReporter
import app.util.UserUtils
import app.util.VersionUtils
import com.google.gson.JsonObject
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.core.netretrofit.bean.RespJsonObj
import network.ApiServiceFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AbTestManager : CourseHandler {

    /**
     * The handler that handle delegates to; it is reassigned only in init and on a successful
     * server reply.
     */
    private var listener: CourseHandler = NormalModeHandler

    // User ids that always get mode B on debuggable builds
    private val whiteList = arrayListOf<Int>(
        1608929,
        1518862,
        1602623,
        1608097,
        1608878,
        2383671,
        1608202,
        1474375,
        1602862,
        1602710,
    )

    /**
     * Holds "A" or "B"; it is public, but assigning it from outside leaves listener unchanged.
     */
    var mode: String = "A"

    init {
        // A debuggable build with a whitelisted user id is forced to B and skips both the stored
        // value and the server request.
        if (DensityUtils.isDebuggable(AppContextHolder.getInstance().application) && whiteList.contains(UserUtils.getUserId(
                AppContextHolder.getInstance().application))
        ) {
            mode = "B"
        } else {
            // Start with the stored mode, then ask the server for the current one
            mode = UserUtils.getABTestMode(AppContextHolder.getInstance().application)
            // The call is asynchronous, so listener below is picked from the stored mode and may
            // be replaced when the reply arrives.
            fetchAppModel()
        }
        listener = if (mode == "B") {
            LandVideoHandler
        } else {
            NormalModeHandler
        }
    }


    private fun fetchAppModel() {
        val params = JsonObject()
        params.addProperty("versionCode",
            VersionUtils.getVersionCode(AppContextHolder.getInstance().application))
        params.addProperty("sysType", "Android")
        params.addProperty("appCode", UrlConfig.getApiBaseUrl())
        params.addProperty("userId", UserUtils.getUserIdString(AppContextHolder.getInstance().application))
        ApiServiceFactory.create(AbModelApi::class.java).fetchUserAppModel(params)
            .enqueue(object : Callback<RespJsonObj?> {
                override fun onResponse(call: Call<RespJsonObj?>, response: Response<RespJsonObj?>) {
                    if (response.body()?.isSuccess() == true) {
                        // A missing value, or any value other than "A" or "B", keeps the current
                        // mode and the stored value.
                        val skip = response.body()?.value?.getString("appModel")
                        if ("A" == skip) {
                            mode = "A"
                            UserUtils.setAbTestMode(AppContextHolder.getInstance().application, mode)
                        } else if ("B" == skip) {
                            mode = "B"
                            UserUtils.setAbTestMode(AppContextHolder.getInstance().application, mode)
                            // Only a reply of B sends the b_dau event, once per reply.
                            EventReporter
                                .reportActionDetail("b_dau", "", "user_id", UserUtils.getUserIdString(
                                    AppContextHolder.getInstance().application))
                        }
                        listener = if (mode == "B") {
                            LandVideoHandler
                        } else {
                            NormalModeHandler
                        }
                    }
                }

                // Network failures are ignored, so the mode chosen in init stays in effect.
                override fun onFailure(call: Call<RespJsonObj?>, t: Throwable) {}
            })
    }

    override fun handle(item: CourseEntity) {
        listener.handle(item)
    }
}
