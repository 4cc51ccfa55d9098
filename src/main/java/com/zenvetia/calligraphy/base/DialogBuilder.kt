/*
 * Collects a title, a message, two button labels and two click actions in mutable fields, and
 * build() passes them all to an AlertDialog.Builder in one go. Setters return the builder itself,
 * so calls chain and may come in any order before build(). Each build() makes a new dialog from
 * the values set so far.
 */
package com.zenvetia.calligraphy.base

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A confirm/cancel dialog built step by step. */
class DialogBuilder(private val context: Context) {
    private var title: String? = null
    private var message: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    fun setTitle(text: String?) = apply { title = text }
    fun setMessage(text: String?) = apply { message = text }
    @Suppress("UNUSED_PARAMETER") fun setGravity(gravity: Int) = this
    fun setConfirmText(text: String?) = apply { confirmText = text }
    fun setCancelText(text: String?) = apply { cancelText = text }
    fun setConfirmClick(click: () -> Unit) = apply { onConfirm = click }
    fun setCancelClick(click: () -> Unit) = apply { onCancel = click }

    fun build(): Dialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(confirmText) { _, _ -> onConfirm?.invoke() }
        .setNegativeButton(cancelText) { _, _ -> onCancel?.invoke() }
        .create()
}
