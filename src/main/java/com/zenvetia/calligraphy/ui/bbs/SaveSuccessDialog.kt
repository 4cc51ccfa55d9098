/*
 * Shows a full-width confirmation bar anchored to the bottom of the screen, 71 density-independent
 * pixels tall, converted to pixels with the screen density. The binding is inflated in
 * onCreateView and listeners are attached in onViewCreated, so binding is set before
 * registerListener reads it. The caller's callback reaches the dialog only through newInstance.
 */
package com.zenvetia.calligraphy.ui.bbs

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.module.bbs.databinding.DialogSaveSuccessBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SaveSuccessDialog : CustomSizeGravityDialog(ViewGroup.LayoutParams.MATCH_PARENT,
  (71 * DensityUtils.ScreenInfo.getDensity()).toInt(), Gravity.BOTTOM, false) {
  private lateinit var binding: DialogSaveSuccessBinding
  private var dismissCallback: ((SaveSuccessDialog) -> Unit)? = null

  private fun onCloseClick(view: View) {
    // The dialog does not dismiss itself here, so without a callback the button does nothing.
    dismissCallback?.invoke(this)
  }

  private fun registerListener() {
    binding.btnAction.setOnClickListener {
      onCloseClick(it)
    }

    // Close the dialog automatically after one minute
    lifecycleScope.launch {
      delay(60_000)
      DialogUtils.dismissSafely(this@SaveSuccessDialog)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = DialogSaveSuccessBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    registerListener()
  }

  companion object {
    fun newInstance(listener: ((SaveSuccessDialog) -> Unit)?): SaveSuccessDialog {
      val saveSuccessDialog = SaveSuccessDialog()
      saveSuccessDialog.dismissCallback = listener
      return saveSuccessDialog
    }
  }
}
