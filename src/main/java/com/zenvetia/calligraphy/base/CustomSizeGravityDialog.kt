/*
 * Dialog fragment base that takes its window size, gravity, style, cancelability and dimming from
 * constructor arguments. The style is applied in onCreate, and the size, gravity and flags in
 * onStart, once the dialog window exists. Cancel rules are applied in onViewCreated.
 */
package com.zenvetia.calligraphy.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R

abstract class CustomSizeGravityDialog(
    private val width: Int = WindowManager.LayoutParams.MATCH_PARENT,
    private val height: Int = WindowManager.LayoutParams.MATCH_PARENT,
    private val gravity: Int = Gravity.CENTER,
    private val cancelable: Boolean = true,
    private val style: Int = R.style.CustomSizeGravityDialogStyle,
    private val keepWindowFlags: Boolean = true,
    private val removeDim: Boolean = false// 移除遮罩层
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 当前窗口样式
        setStyle(STYLE_NORMAL, style)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        // All window changes are skipped when the dialog or its window is null.
        params?.apply {
            this.width = this@CustomSizeGravityDialog.width
            this.height = this@CustomSizeGravityDialog.height
            this@CustomSizeGravityDialog.gravity.also {
                this.gravity = it
            }
            // With keepWindowFlags false, flags is replaced by FLAG_NOT_TOUCH_MODAL alone, which
            // drops any flags set before and lets touches outside the dialog reach the windows
            // behind.
            if (keepWindowFlags) {

            } else {
                flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            }
        }
        // 移除遮罩
        if (removeDim) {
            // Size and gravity are applied first. The attributes are then read back and written
            // again with dimAmount 0, so nothing darkens behind the dialog.
            dialog?.window?.attributes = params
            val dimParams = dialog?.window?.attributes
            dimParams?.dimAmount = 0.0f
            dialog?.window?.attributes = dimParams
        } else {
            dialog?.window?.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
    }
}
