package com.zenvetia.calligraphy.utils

import account.BrandManager
import android.content.Context
import login.LoginNavigator

/**
 * Guards for actions that need a signed-in user. The checks return true when the user is NOT signed
 * in, after opening the sign-in screen, so callers write `if (LoginChecker.check(ctx)) return`.
 */
object LoginChecker {

    @JvmStatic
    fun check(context: Context?): Boolean {
        if (BrandManager.loginState().get()) return false
        LoginNavigator.toLogin(context)
        return true
    }

    @JvmStatic
    fun needLogin(context: Context?): Boolean = check(context)

    @JvmStatic
    fun shouldIntercept(context: Context?): Boolean = check(context)

    @JvmStatic
    fun checkLogin(context: Context?): Boolean = check(context)

    @JvmStatic
    fun checkLoginForResult(context: Context?): Boolean = check(context)

    /** Opens the sign-in screen. */
    @JvmStatic
    fun requireLogin(context: Context?) = LoginNavigator.toLogin(context)

    @JvmStatic
    fun gotoLogin(context: Context?) = LoginNavigator.toLogin(context)
}
