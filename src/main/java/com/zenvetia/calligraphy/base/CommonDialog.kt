/*
 * Builds a prompt dialog entirely in code: a rounded white panel with an optional title, an
 * optional message and a row of one or two equal-width buttons. Builder collects texts, listeners
 * and the cancel flag, and create hands the builder to the private constructor. Its init lays out
 * the views from the builder's values at that moment. The click handlers keep the builder and read
 * its listeners only when clicked, so a listener set after create still runs. Every button first
 * dismisses the dialog, then calls its listener.
 */
package com.zenvetia.calligraphy.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog

/**
 * The app's prompt: optional title, message, and one or two buttons (negative left, positive
 * right). A button click closes the dialog and then runs its listener. Built with [Builder] (or
 * its other name [DialogBuilder]).
 */
class CommonDialog private constructor(context: Context, private val spec: Builder) : AppCompatDialog(context) {

    /** Told which dialog the button closed. */
    fun interface OnDialogClickListener {
        /**
         * Called after the dialog has been dismissed, so the dialog passed in is already closed.
         */
        fun onClick(dialog: Dialog)
    }

    /**
     * The views are built here, once, so text changes made on the builder after create are not
     * shown.
     */
    init {
        setCancelable(spec.cancelable)
        setCanceledOnTouchOutside(spec.cancelable)
        setContentView(buildContent(context))
        // Clears the window's own background so only the rounded white panel from buildContent
        // shows, corners included.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun buildContent(context: Context): View {
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels, truncating: at density 2.75, dp(12) is 33 and dp(48) is 132.
        fun dp(v: Int) = (v * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            minimumWidth = dp(280)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
        }
        // The title view is added only when the resolved text is non-empty.
        val title = spec.text(context, spec.title, spec.titleRes)
        if (!title.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = title
                setTextColor(Color.parseColor("#323232"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                gravity = Gravity.CENTER
                setPadding(dp(20), dp(20), dp(20), 0)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val message = spec.text(context, spec.message, spec.messageRes)
        if (!message.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = message
                setTextColor(Color.parseColor("#666666"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                gravity = spec.messageGravity
                // Without a title, the message carries the top spacing itself: 24dp above it
                // instead of 12dp.
                setPadding(dp(20), dp(if (title.isNullOrEmpty()) 24 else 12), dp(20), dp(20))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val negative = spec.text(context, spec.negativeText, spec.negativeRes)
        if (!negative.isNullOrEmpty()) {
            // The negative button is added first, so it sits on the left; each button has width 0
            // and weight 1, so two buttons split the row evenly.
            buttons.addView(button(context, negative, "#999999") {
                // Dismissing first means the listener always runs with this dialog already closed.
                dismiss()
                spec.negativeAction?.onClick(this)
            }, LinearLayout.LayoutParams(0, dp(48), 1f))
        }
        val positive = spec.text(context, spec.positiveText, spec.positiveRes)
        // The positive button appears when it has text or when there is no negative button, so the
        // dialog never ends up without a button. With neither text set, one positive button shows
        // the platform's OK string. With only negative text, only the negative button shows.
        if (!positive.isNullOrEmpty() || negative.isNullOrEmpty()) {
            buttons.addView(button(context, positive ?: context.getString(android.R.string.ok), "#FF9335") { view ->
                dismiss()
                // Passes both this dialog and the clicked view; the setter that wrapped the
                // listener decides which of the two the caller receives.
                spec.positiveAction?.invoke(this, view)
            }, LinearLayout.LayoutParams(0, dp(48), 1f))
        }
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    /**
     * The color is a #RRGGBB string, parsed when the button is built.
     */
    private fun button(context: Context, label: CharSequence, color: String, onClick: (View) -> Unit) =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor(color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setOnClickListener(onClick)
        }

    /**
     * Collects the dialog's texts and listeners; every setter returns the builder. Texts may be
     * given as strings or string resources.
     */
    open class Builder @JvmOverloads constructor(private val context: Context? = null) {
        /**
         * Each text has a CharSequence field and a resource field; a resource id of 0 means unset.
         */
        internal var title: CharSequence? = null
        internal var titleRes = 0
        internal var message: CharSequence? = null
        internal var messageRes = 0
        /**
         * Centred unless one of the gravity setters changes it.
         */
        internal var messageGravity = Gravity.CENTER
        internal var positiveText: CharSequence? = null
        internal var positiveRes = 0
        internal var negativeText: CharSequence? = null
        internal var negativeRes = 0
        internal var positiveAction: ((Dialog, View) -> Unit)? = null
        internal var negativeAction: OnDialogClickListener? = null
        internal var cancelable = true

        /**
         * The string wins over the resource: title null with titleRes set gives the resource's
         * string, title "Hi" gives "Hi" whatever titleRes holds, and both unset gives null.
         */
        internal fun text(context: Context, text: CharSequence?, @StringRes res: Int): CharSequence? =
            text ?: if (res != 0) context.getString(res) else null

        /**
         * The aliases below write only two fields per text, so setTitle("A") followed by
         * title(R.string.x) still shows "A", whatever the call order.
         */
        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setTitle(@StringRes res: Int) = apply { titleRes = res }
        fun setTitleRes(@StringRes res: Int) = apply { titleRes = res }
        fun title(@StringRes res: Int) = apply { titleRes = res }
        fun title(title: CharSequence?) = apply { this.title = title }

        fun setMessage(message: CharSequence?) = apply { this.message = message }
        fun setMessage(@StringRes res: Int) = apply { messageRes = res }
        fun setMessageRes(@StringRes res: Int) = apply { messageRes = res }
        fun setMessageText(message: CharSequence?) = apply { this.message = message }
        fun setContent(message: CharSequence?) = apply { this.message = message }
        fun setContent(@StringRes res: Int) = apply { messageRes = res }
        fun setContentRes(@StringRes res: Int) = apply { messageRes = res }
        fun message(@StringRes res: Int) = apply { messageRes = res }
        fun message(message: CharSequence?) = apply { this.message = message }
        fun messageText(message: CharSequence?) = apply { this.message = message }

        /**
         * All four names set the gravity of the message only; the title is always centred.
         */
        fun setGravity(gravity: Int) = apply { messageGravity = gravity }
        fun setMessageGravity(gravity: Int) = apply { messageGravity = gravity }
        fun setContentGravity(gravity: Int) = apply { messageGravity = gravity }
        fun gravity(gravity: Int) = apply { messageGravity = gravity }

        fun setPositiveText(text: CharSequence?) = apply { positiveText = text }
        fun setPositiveText(@StringRes res: Int) = apply { positiveRes = res }
        fun setPositiveTextRes(@StringRes res: Int) = apply { positiveRes = res }
        fun setPositiveButton(text: CharSequence?) = apply { positiveText = text }
        fun setPositiveButton(@StringRes res: Int) = apply { positiveRes = res }
        fun setPositiveRes(@StringRes res: Int) = apply { positiveRes = res }
        fun setConfirmText(text: CharSequence?) = apply { positiveText = text }
        fun setConfirmTextRes(@StringRes res: Int) = apply { positiveRes = res }
        fun setButtonText(text: CharSequence?) = apply { positiveText = text }
        fun confirmButton(@StringRes res: Int) = apply { positiveRes = res }
        fun positiveText(text: CharSequence?) = apply { positiveText = text }
        fun positiveText(@StringRes res: Int) = apply { positiveRes = res }
        fun setRightText(text: CharSequence?) = apply { positiveText = text }
        fun setRightText(@StringRes res: Int) = apply { positiveRes = res }

        fun setNegativeText(text: CharSequence?) = apply { negativeText = text }
        fun setNegativeText(@StringRes res: Int) = apply { negativeRes = res }
        fun setNegativeTextRes(@StringRes res: Int) = apply { negativeRes = res }
        fun setNegativeButton(text: CharSequence?) = apply { negativeText = text }
        fun setNegativeButton(@StringRes res: Int) = apply { negativeRes = res }
        fun setNegativeRes(@StringRes res: Int) = apply { negativeRes = res }
        fun setCancelText(text: CharSequence?) = apply { negativeText = text }
        fun cancelButton(@StringRes res: Int) = apply { negativeRes = res }
        fun negativeText(text: CharSequence?) = apply { negativeText = text }
        fun negativeText(@StringRes res: Int) = apply { negativeRes = res }
        fun setLeftText(text: CharSequence?) = apply { negativeText = text }
        fun setLeftText(@StringRes res: Int) = apply { negativeRes = res }

        /** Runs after the positive button closed the dialog, with the button. */
        fun setPositiveClickListener(listener: View.OnClickListener?) = apply {
            // Wraps the View listener into the single positive slot; null clears it, and a later
            // setPositiveDialogListener replaces it.
            positiveAction = listener?.let { l -> { _: Dialog, v: View -> l.onClick(v) } }
        }
        fun setPositiveListener(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun setPositiveAction(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun setOnPositiveClick(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun setConfirmListener(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun setConfirmClick(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun onConfirm(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun positiveListener(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun onPositive(listener: View.OnClickListener?) = setPositiveClickListener(listener)
        fun setRightClickListener(listener: View.OnClickListener?) = setPositiveClickListener(listener)

        /** Runs after the positive button closed the dialog, with the dialog. */
        fun setPositiveDialogListener(listener: OnDialogClickListener?) = apply {
            // Writes the same slot as setPositiveClickListener, so whichever is called last
            // decides.
            positiveAction = listener?.let { l -> { d: Dialog, _: View -> l.onClick(d) } }
        }

        /** Runs after the negative button closed the dialog, with the dialog. */
        fun setNegativeClickListener(listener: OnDialogClickListener?) = apply { negativeAction = listener }
        /**
         * Same slot as setNegativeClickListener; null clears it.
         */
        fun setNegativeListener(listener: OnDialogClickListener?) = apply { negativeAction = listener }

        /**
         * Applies to both back-press and touch-outside cancelling.
         */
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /**
         * Throws IllegalArgumentException when the builder was made without a Context. Each call
         * makes a new dialog sharing this builder, so their buttons read the same listeners.
         */
        fun create(): CommonDialog = CommonDialog(requireNotNull(context) { "CommonDialog needs a Context" }, this)

        fun build(): CommonDialog = create()
    }

    /** The same builder under the name some screens use. */
    class DialogBuilder @JvmOverloads constructor(context: Context? = null) : Builder(context)
}
