package mob

import android.content.Context
import com.mob.MobSDK

/** Starts the Mob SDK (sharing, one-click sign-in) once the user's privacy decision was submitted to it. */
object MobPrivacyHelper {
    @JvmStatic
    fun initMob(context: Context) = MobSDK.init(context.applicationContext)
}
