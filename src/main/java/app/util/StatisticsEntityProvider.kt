package app.util

import android.os.Build
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.utils.StatisticsEntity

/** A new action record filled with the user, the device and the app; the caller adds the action. */
object StatisticsEntityProvider {
    fun create() = StatisticsEntity().apply {
        val app = AppScopes.getApplication()
        userId = UserUtils.getUserIdString(app)
        userState = if (UserUtils.isLogin(app)) 1 else 0
        deviceModel = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        deviceOS = "Android"
        appSource = app?.packageName
        appVersion = app?.let { VersionUtils.getVersionName(it) }
    }
}
