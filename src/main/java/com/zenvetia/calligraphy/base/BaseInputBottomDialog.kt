/*
 * Bottom sheet dialog that, each time it is shown, switches the sheet to the expanded state and
 * asks for its layout to be redone.
 */
package com.zenvetia.calligraphy.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BaseInputBottomDialog : BaseBottomDialog() {

    private fun expandBottomSheet(di: DialogInterface) {
        // The cast holds because BaseBottomDialog is a BottomSheetDialogFragment, whose dialog is
        // a BottomSheetDialog.
        val sheetDialog = di as BottomSheetDialog
        // obtain the bottom sheet view
        val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        // If the sheet view is not found, the state is left as it was.
        bottomSheet?.let {
            // expand the bottom sheet
            sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Asks the sheet's grandparent to lay out again after the state change.
            it.parent.parent.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // expand the bottom sheet
        dialog?.setOnShowListener {
            expandBottomSheet(it)
        }
    }
}
