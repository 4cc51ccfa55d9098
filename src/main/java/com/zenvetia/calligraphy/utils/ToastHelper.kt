package com.zenvetia.calligraphy.utils

import android.content.Context
import app.util.ToastUtils

object ToastHelper {
    @JvmStatic
    fun show(text: CharSequence?) = ToastUtils.showToast(text)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)
}
