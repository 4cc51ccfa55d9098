package app.util

import account.BrandManager
import android.content.Context
import app.prefs.Pref
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.google.gson.reflect.TypeToken
import user.UserManager

/**
 * Static helpers over the user's stored state: the sign-in values read the same stored values as
 * UserManager and BrandManager; the device-wide settings (privacy consent, test switches, watch
 * times, add-WeChat marks) are kept in the MMKV store "app". The context parameters are the callers'
 * and are not needed for the stored values.
 */
object UserUtils {

    private const val STORE = "app"

    private val privacyAgreed = Pref(STORE, "privacyAgreed", Boolean::class.javaObjectType, false)
    private val encryptEnabled = Pref(STORE, "encryptEnabled", Boolean::class.javaObjectType, false)
    private val patchPath = Pref(STORE, "patchPath", String::class.java, "")
    private val abTestMode = Pref(STORE, "abTestMode", String::class.java, "A")

    /** Classes whose add-teacher-WeChat prompt the user has already answered. */
    private val weChatPromptedClasses =
        Pref<Set<String>>(STORE, "weChatPromptedClasses", object : TypeToken<Set<String>>() {}.type, emptySet())

    private fun watchTime(id: Any?) = Pref(STORE, "watchTime_$id", Long::class.javaObjectType, 0L)

    @JvmStatic
    fun isLogin(context: Context?): Boolean = BrandManager.loginState().get()

    @JvmStatic
    fun isLoggedIn(context: Context?): Boolean = isLogin(context)

    @JvmStatic
    fun getUserId(context: Context?): Int = UserManager.userId().get()

    @JvmStatic
    fun getUserIdString(context: Context?): String = getUserId(context).toString()

    /** The sign-in token. */
    @JvmStatic
    fun getUserAuth(context: Context?): String = UserManager.userToken().get()

    @JvmStatic
    fun getPhone(context: Context?): String = UserManager.phone().get()

    @JvmStatic
    fun getPhoneNum(context: Context?): String = getPhone(context)

    @JvmStatic
    fun getPhoneNumber(context: Context?): String = getPhone(context)

    @JvmStatic
    fun getUserNumber(context: Context?): String = getPhone(context)

    @JvmStatic
    fun getNickname(context: Context?): String = UserManager.nickName().get()

    @JvmStatic
    fun getNickName(context: Context?): String = getNickname(context)

    @JvmStatic
    fun getUserName(context: Context?): String = getNickname(context)

    /** The visitor id of the visitor sign-in ("0" before it, "-1" when it gave none). */
    @JvmStatic
    fun getVisitId(context: Context?): String = UserManager.tempUserId().get().toString()

    /** The push registration id the push service handed back. */
    @JvmStatic
    fun getMiPushRegId(context: Context?): String = BrandManager.pushKey.get()

    /** One-click sign-in is offered when the brand switches it on and the carrier service is usable. */
    @JvmStatic
    fun canOneClickLogin(context: Context?): Boolean =
        context != null && BrandManager.oneClickLoginEnabled().get() && JVerificationInterface.checkVerifyEnable(context)

    @JvmStatic
    fun isPrivacyAgreed(context: Context?): Boolean = privacyAgreed.get()

    @JvmStatic
    fun setPrivacyAgreed(context: Context?, agreed: Boolean) = privacyAgreed.set(agreed)

    @JvmStatic
    fun isEncryptEnabled(context: Context?): Boolean = encryptEnabled.get()

    @JvmStatic
    fun setEncryptEnabled(context: Context?, enabled: Boolean) = encryptEnabled.set(enabled)

    @JvmStatic
    fun setPatchPath(context: Context?, path: String) = patchPath.set(path)

    @JvmStatic
    fun getABTestMode(context: Context?): String = abTestMode.get()

    @JvmStatic
    fun setAbTestMode(context: Context?, mode: String) = abTestMode.set(mode)

    /** Marks the class's add-teacher-WeChat prompt as answered. */
    @JvmStatic
    fun setClassId(context: Context?, classId: Any?) {
        if (classId == null) return
        weChatPromptedClasses.set(weChatPromptedClasses.get() + classId.toString())
    }

    /** Whether the add-teacher-WeChat prompt may still be shown for this class. */
    @JvmStatic
    fun isWeChatAddable(context: Context?, classId: Any?): Boolean =
        classId != null && classId.toString() !in weChatPromptedClasses.get()

    /** Adds a span of watching (ms) to the time kept for this lesson. */
    @JvmStatic
    fun saveWatchTime(context: Context?, id: Any?, millis: Long) {
        val time = watchTime(id)
        time.set(time.get() + millis)
    }

    @JvmStatic
    fun saveWatchDuration(context: Context?, id: Any?, millis: Long) = saveWatchTime(context, id, millis)

    /** The watching time (ms) kept for this lesson. */
    @JvmStatic
    fun getPlayedMillis(context: Context?, id: Any?): Long = watchTime(id).get()
}
