package app.util

import android.os.Build
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.base.KeyConfig
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.NetworkUtils
import com.zenvetia.core.utils.StatisticsEntity

/** Makes a [StatisticsEntity] filled with the signed-in user and this device; the caller sets the action. */
object StatisticsEntityProvider {

    fun create(): StatisticsEntity {
        val context = AppScopes.getApplication()
        val login = UserUtils.isLogin(context)
        return StatisticsEntity().apply {
            userId = if (login) UserUtils.getUserId(context).toString() else ""
            userState = if (login) 1 else 0
            // 0 none, 1 wifi, 2 mobile, 3 other
            netType = when (NetworkUtils.getNetworkType(context)) {
                "NONE" -> 0
                "WIFI" -> 1
                "MOBILE" -> 2
                else -> 3
            }
            deviceModel = Build.MODEL
            osVersion = Build.VERSION.RELEASE
            appVersion = VersionUtils.getVersionName(context)
            appSource = KeyConfig.STATISTICS_CHANNEL_CODE
            channelCode = DensityUtils2.getChannelCode(context)
            deviceOS = "android"
        }
    }
}
