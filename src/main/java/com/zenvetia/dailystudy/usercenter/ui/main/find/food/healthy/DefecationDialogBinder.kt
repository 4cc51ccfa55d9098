/*
 * Wires a dialog's save button so that a click records one more defecation. The activity's counter
 * goes up by one, the count label is redrawn from the new value, the dialog closes, and the record
 * is submitted as DEFECATION.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.view.View
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R

class DefecationDialogBinder(private val activity: HealthyRecordActivity) :
    Function1<DialogFragment, Unit> {
    private fun onSaveClick(
        activity: HealthyRecordActivity,
        dialog: DialogFragment,
        it: View
    ) {
        HealthyRecordActivity.setDefecationCount(
            activity,
            HealthyRecordActivity.getDefecationCountOf(activity) + 1
        )
        activity.binding.E.text = activity.getString(
            R.string.al_healthy_record_count,
            HealthyRecordActivity.getDefecationCountOf(activity)
        )
        dialog.dismiss()
        HealthyRecordActivity.submitRecord(activity, "DEFECATION")
    }

    /**
     * Call this only after the dialog exists, because requireDialog throws if the fragment has no
     * dialog yet.
     */
    fun bindSaveButton(dialog: DialogFragment) {
        dialog.requireDialog().findViewById<View>(R.id.tv_save).setOnClickListener { view ->
            onSaveClick(activity, dialog, view)
        }
    }

    override fun invoke(p0: DialogFragment) {
        bindSaveButton(p0)
    }
}
