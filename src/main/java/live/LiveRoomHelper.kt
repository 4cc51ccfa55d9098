/*
 * Fetches a room's platform init parameters through PlatformInitHelper and relays the outcome to
 * the caller's ApiCallback. onSuccess is passed to onSuccess, and onError is passed to onFailure
 * with the same exception.
 */
package live

import android.content.Context
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.PlatformInitParam
import com.zenvetia.core.net.ApiCallback
import com.zenvetia.core.net.RequestCallback
import platform.PlatformInitHelper

/** A replay room's offline files, for the courseware downloads. */
object LiveRoomHelper {

    @JvmStatic
    fun requestPlatformInit(context: Context, liveRoomId: String?, callback: ApiCallback<PlatformInitParam>) {
        PlatformInitHelper.requestPlatformInitParam(context, liveRoomId, object : RequestCallback<PlatformInitParam> {
            override fun onSuccess(result: PlatformInitParam) = callback.onSuccess(result)
            override fun onError(e: Exception) = callback.onFailure(e)
        })
    }
}
