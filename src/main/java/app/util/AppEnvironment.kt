package app.util

import android.content.Context
import androidx.annotation.StringRes

/** The Application's Context and its strings, for code without a Context (see [AppContextHolder]). */
object AppEnvironment {

    @get:JvmName("instance")
    val instance: AppEnvironment
        get() = this

    @JvmStatic
    fun getInstance(): AppEnvironment = this

    val context: Context
        get() = AppContextHolder.getInstance().getContext()

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun getStringRes(@StringRes resId: Int): String = context.getString(resId)
}
