package com.zenvetia.calligraphy.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import app.util.DensityUtils

/** Conversions, phone number and nickname checks, and the app's distribution channel. */
object DensityUtils2 {

    private val PHONE = Regex("^1[3-9]\\d{9}$")
    private val SPECIAL = Regex("[^\\p{L}\\p{N}\\s，。！？、,.!?]")
    private val NICKNAME = Regex("^[\\p{L}\\p{N}_\\-]{1,16}$")

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)

    @JvmStatic
    fun toPx(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = DensityUtils.getScreenWidth(context)

    /** A mainland mobile number: 11 digits starting with 13–19. */
    @JvmStatic
    fun isPhoneNumber(phone: String?): Boolean = phone != null && PHONE.matches(phone.trim())

    @JvmStatic
    fun isMobilePhone(phone: String?): Boolean = isPhoneNumber(phone)

    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = isPhoneNumber(phone)

    /** True when [text] holds anything but letters, digits, spaces and common punctuation. */
    @JvmStatic
    fun containsSpecialChars(text: String?): Boolean = text != null && SPECIAL.containsMatchIn(text)

    /** 1–16 letters (any script), digits, "_" or "-". */
    @JvmStatic
    fun isLegalNickname(name: String?): Boolean = name != null && NICKNAME.matches(name)

    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The distribution channel from the manifest's UMENG_CHANNEL meta-data ("" when absent). */
    @JvmStatic
    fun getChannelCode(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString().orEmpty()
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getChannelName(context: Context): String = getChannelCode(context)
}
