/*
 * Wraps CommonDialog.Builder under the method names the screens use: each setter forwards to one
 * builder call and returns this wrapper for chaining, and create or build hands over the
 * CommonDialog. Names that forward to the same builder call can be used in place of each other.
 */
package app.util

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.zenvetia.calligraphy.base.CommonDialog

/** The prompt of [CommonDialog] with the builder names the video and download screens use. */
object CommonDialog2 {

    /**
     * A null context is passed straight on to CommonDialog.Builder.
     */
    class CommonDialogBuilder(context: Context?) {
        /**
         * Every setter writes into this one builder, so settings made through different names add
         * up on it.
         */
        private val builder = CommonDialog.Builder(context)

        fun setTitle(title: CharSequence?) = apply { builder.setTitle(title) }
        fun setTitle(@StringRes res: Int) = apply { builder.setTitle(res) }
        fun title(title: CharSequence?) = apply { builder.setTitle(title) }
        fun setMessage(message: CharSequence?) = apply { builder.setMessage(message) }
        fun setMessage(@StringRes res: Int) = apply { builder.setMessage(res) }
        fun setContent(message: CharSequence?) = apply { builder.setMessage(message) }
        fun message(message: CharSequence?) = apply { builder.setMessage(message) }
        /**
         * setGravity, setContentGravity and gravity all set the gravity of the message, not of the
         * dialog.
         */
        fun setGravity(gravity: Int) = apply { builder.setMessageGravity(gravity) }
        fun setContentGravity(gravity: Int) = apply { builder.setMessageGravity(gravity) }
        fun gravity(gravity: Int) = apply { builder.setMessageGravity(gravity) }

        fun setPositiveText(text: CharSequence?) = apply { builder.setPositiveText(text) }
        fun positiveText(text: CharSequence?) = apply { builder.setPositiveText(text) }
        /**
         * The right button is the positive one; setLeftButton below sets the negative text.
         */
        fun setRightButton(text: CharSequence?) = apply { builder.setPositiveText(text) }
        fun setNegativeText(text: CharSequence?) = apply { builder.setNegativeText(text) }
        fun negativeText(text: CharSequence?) = apply { builder.setNegativeText(text) }
        fun setLeftButton(text: CharSequence?) = apply { builder.setNegativeText(text) }

        /** Runs after confirm closed the dialog, with the dialog. */
        fun setPositiveListener(listener: CommonDialog.OnDialogClickListener?) = apply { builder.setPositiveDialogListener(listener) }
        /** Runs after confirm closed the dialog, with the button. */
        fun setPositiveClickListener(listener: View.OnClickListener?) = apply { builder.setPositiveClickListener(listener) }
        fun setPositiveClick(listener: View.OnClickListener?) = apply { builder.setPositiveClickListener(listener) }
        fun positiveListener(listener: View.OnClickListener?) = apply { builder.setPositiveClickListener(listener) }
        fun setRightButtonClickListener(listener: View.OnClickListener?) = apply { builder.setPositiveClickListener(listener) }
        /**
         * The negative side takes only a dialog listener; there is no View.OnClickListener form
         * for it here.
         */
        fun setNegativeListener(listener: CommonDialog.OnDialogClickListener?) = apply { builder.setNegativeClickListener(listener) }

        fun setCancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

        /**
         * create and build can be used in place of each other; both end the chain with
         * builder.create.
         */
        fun create(): CommonDialog = builder.create()
        fun build(): CommonDialog = builder.create()
    }
}
