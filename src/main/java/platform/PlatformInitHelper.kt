/*
 * Fetches the player server's platformInit entry for a live room and hands the result to the
 * callback as the live-class SDK's PlatformInitParam. The reply needs code 200 and a data object.
 * Otherwise the callback gets an IOException carrying the server's msg, and transport errors are
 * passed on unchanged.
 */
package platform

import android.content.Context
import callback.JsonCallback
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.PlatformInitParam
import com.zenvetia.core.net.RequestCallback
import com.zenvetia.core.net.UrlConfig
import http.HttpClient
import okhttp3.Call
import org.json.JSONObject
import java.io.IOException

/** Asks the player server for a replay room's offline files (what the live-class SDK downloads). */
object PlatformInitHelper {

    @JvmStatic
    fun requestPlatformInitParam(context: Context, liveRoomId: String?, callback: RequestCallback<PlatformInitParam>) {
        HttpClient.get().url(UrlConfig.getPlayerUrl() + "player-war/player/platformInit")
            .addParam("liveRoomId", liveRoomId)
            .context(context)
            .build().execute(object : JsonCallback() {
                override fun onResponse(response: JSONObject, id: Int) {
                    val data = response.optJSONObject("data")
                    if (response.optInt("code") != 200 || data == null) {
                        callback.onError(IOException(response.optString("msg")))
                        return
                    }
                    // optString gives an empty string for a missing URL, which becomes null here;
                    // a missing duration reads as 0.
                    callback.onSuccess(PlatformInitParam(liveRoomId,
                        data.optString("videoUrl").ifEmpty { null },
                        data.optString("audioUrl").ifEmpty { null },
                        data.optLong("duration")))
                }

                override fun onError(call: Call?, e: Exception, id: Int) {
                    callback.onError(e)
                }
            })
    }
}
