/*
 * Extension shortcuts for LayoutInflater.from on a Context or on a View's Context, with JvmName so
 * that Java calls them on InflaterExt.
 */
@file:JvmName("InflaterExt")

package com.zenvetia.calligraphy.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View

fun Context.getLayoutInflate(): LayoutInflater = LayoutInflater.from(this)

fun View.getLayoutInflate(): LayoutInflater = LayoutInflater.from(context)

val View.inflater: LayoutInflater
    get() = LayoutInflater.from(context)

fun View.inflater(): LayoutInflater = LayoutInflater.from(context)

fun Context.inflater(): LayoutInflater = LayoutInflater.from(this)

/**
 * An extension property; an Activity's own layoutInflater member takes precedence over it.
 */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

fun View.layoutInflater(): LayoutInflater = LayoutInflater.from(context)
