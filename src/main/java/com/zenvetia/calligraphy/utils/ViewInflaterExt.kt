@file:JvmName("ViewInflaterExt")

package com.zenvetia.calligraphy.utils

import android.view.LayoutInflater
import android.view.View

fun View.getInflater(): LayoutInflater = LayoutInflater.from(context)
