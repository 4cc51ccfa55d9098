package com.zenvetia.calligraphy.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import app.util.AppContextHolder
import app.util.ToastUtils

/** The toast names the community, login and account screens call; all shown by [ToastUtils]. */
object ToastUtils2 {

    @JvmStatic
    fun showToast(text: CharSequence?) = ToastUtils.showToast(text)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    @JvmStatic
    fun showToast(context: Context?, @StringRes resId: Int) = ToastUtils.showToast(context, resId)

    @JvmStatic
    fun showToast(context: Context?, @RawRes animation: Int, text: CharSequence?) =
        ToastUtils.showIconToast(context, animation, text)

    @JvmStatic
    fun show(text: CharSequence?) = ToastUtils.show(text)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = ToastUtils.show(context, text)

    @JvmStatic
    fun show(context: Context?, @StringRes resId: Int) = ToastUtils.show(context, resId)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?, durationMillis: Int) = ToastUtils.show(context, text, durationMillis)

    @JvmStatic
    fun showResToast(context: Context?, @StringRes resId: Int) = ToastUtils.showToast(context, resId)

    @JvmStatic
    fun showRes(context: Context?, @StringRes resId: Int) = ToastUtils.showToast(context, resId)

    @JvmStatic
    fun showTextToast(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    @JvmStatic
    fun showToastText(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    @JvmStatic
    fun showToastMessage(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    @JvmStatic
    fun showMessage(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    @JvmStatic
    fun showMessage(text: CharSequence?) = ToastUtils.showToast(text)

    @JvmStatic
    fun showText(text: CharSequence?) = ToastUtils.showToast(text)

    @JvmStatic
    fun showShort(context: Context?, text: CharSequence?) = ToastUtils.showShort(context, text)

    @JvmStatic
    fun showTips(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

    @JvmStatic
    fun showSuccess(context: Context?, text: CharSequence?) = ToastUtils.showSuccess(context, text)

    @JvmStatic
    fun showSuccessToast(context: Context?, text: CharSequence?) = ToastUtils.showSuccess(context, text)

    @JvmStatic
    fun showError(text: CharSequence?) = ToastUtils.showError(text)

    @JvmStatic
    fun showError(context: Context?, text: CharSequence?) = ToastUtils.showError(context, text)

    @JvmStatic
    fun showErrorToast(context: Context?, text: CharSequence?) = ToastUtils.showError(context, text)

    @JvmStatic
    fun showFailToast(context: Context?, text: CharSequence?) = ToastUtils.showError(context, text)

    @JvmStatic
    fun showWarning(context: Context?, @RawRes animation: Int, text: CharSequence?) =
        ToastUtils.showIconToast(context, animation, text)

    @JvmStatic
    fun showAnimToast(context: Context?, @RawRes animation: Int, text: CharSequence?) =
        ToastUtils.showIconToast(context, animation, text)

    @JvmStatic
    fun showJsonToast(context: Context?, @RawRes animation: Int, text: CharSequence?) =
        ToastUtils.showIconToast(context, animation, text)

    /** Shown only in a debuggable build. */
    @JvmStatic
    fun showDebug(text: CharSequence?) {
        if (AppContextHolder.getInstance().getBuildType() == "debug") ToastUtils.showToast(text)
    }

    /** The hint toast an SDK shows itself (not shown here). */
    @JvmStatic
    fun hintText(context: Context, text: CharSequence?): Toast = ToastUtils.buildTextToast(context, text)

    @JvmStatic
    fun buildHint(context: Context, text: CharSequence?): Toast = ToastUtils.buildTextToast(context, text)
}
