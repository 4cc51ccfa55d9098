package pushtoken

import app.push.PushHelper
import app.util.AppContextHolder

/** The device's push token, as the push SDK's receiver hands it over; syncToken() reports it with the user. */
class PushTokenHolder private constructor() {
    @Volatile
    var token: String? = null

    /** Reports the device and its token to the server for the signed-in user. */
    fun syncToken() {
        if (!token.isNullOrEmpty()) PushHelper.syncDevice(AppContextHolder.getInstance().getContext())
    }

    companion object {
        private val INSTANCE = PushTokenHolder()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
