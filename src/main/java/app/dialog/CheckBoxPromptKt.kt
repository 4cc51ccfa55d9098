/*
 * Extension that fetches the checkbox prompt from a MaterialDialog's buttons layout, throwing
 * IllegalStateException with the same message whether the layout or the checkbox is absent, so it
 * only returns for a dialog that carries a checkbox prompt.
 */
package app.dialog

import android.widget.CheckBox
import androidx.annotation.CheckResult
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 获取对话框的复选框提示
 */
@CheckResult
fun MaterialDialog.getCheckBoxPrompt(): CheckBox {
    val buttonsLayout = view.buttonsLayout
    return if (buttonsLayout != null) {
        val checkBox = buttonsLayout.checkBoxPrompt
        if (checkBox != null)
            checkBox
        else
            throw IllegalStateException("The dialog does not have an attached buttons layout.")
    } else {
        throw IllegalStateException("The dialog does not have an attached buttons layout.")
    }
}
