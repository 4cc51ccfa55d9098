/*
 * Extension and top-level forms of the DialogUtils calls for Kotlin code; each forwards unchanged,
 * so the same duplicate-add guard, state-loss commit and tracking for dismissAll apply. JvmName
 * exposes them to Java as DialogExt.
 */
@file:JvmName("DialogExt")

package com.zenvetia.calligraphy.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Shows this dialog through [DialogUtils.show]: never twice, and safely after state was saved. */
fun DialogFragment.showDialog(manager: FragmentManager?, tag: String? = null) = DialogUtils.show(this, manager, tag)

fun DialogFragment.showSafely(manager: FragmentManager?, tag: String? = null) = DialogUtils.show(this, manager, tag)

fun DialogFragment.safeShow(manager: FragmentManager?, tag: String? = null) = DialogUtils.show(this, manager, tag)

fun DialogFragment.showWithTag(manager: FragmentManager?, tag: String?) = DialogUtils.show(this, manager, tag)

fun DialogFragment.show(manager: FragmentManager?) = DialogUtils.show(this, manager, null)

/**
 * Does nothing unless the fragment is added.
 */
fun DialogFragment.dismissDialog() = DialogUtils.dismiss(this)

fun DialogFragment.isShowing(): Boolean = DialogUtils.isShowing(this)

/**
 * Property form of isShowing(): true while added or while its window shows.
 */
val DialogFragment.isShown: Boolean
    get() = DialogUtils.isShowing(this)

fun isDialogShowing(dialog: DialogFragment?): Boolean = DialogUtils.isShowing(dialog)
