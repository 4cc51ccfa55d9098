package widget

import android.app.Dialog
import android.content.Context
import android.view.View

/** The "leave the cashier?" prompt: shows the given content view with the given style. */
class CancelPayDialog(context: Context, content: View, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(content)
        setCanceledOnTouchOutside(false)
    }
}
