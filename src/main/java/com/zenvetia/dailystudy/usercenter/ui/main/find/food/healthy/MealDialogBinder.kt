/*
 * Binds the meal-type dialog. The breakfast, lunch and dinner buttons each pass their own add-meal
 * record type to handleRecordType, log a click event and then close the dialog, while cancel only
 * closes it. Views are found through the dialog's AppCompatDelegate, and the safe calls skip any
 * button missing from the layout.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.app.Dialog
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.DrawableUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.appttstudy.R

class MealDialogBinder(private val activity: HealthyRecordActivity) :
    Function2<AppCompatDelegate, Dialog, Unit> {
    private fun onBreakfastClick(
        activity: HealthyRecordActivity,
        dialog: Dialog,
        it: View
    ) {
        HealthyRecordActivity.handleRecordType(activity, "BREAKFAST_ADD_MEAL")
        // The event name differs per button, while the page name and the third argument are the
        // same for all three meal buttons.
        EventTracker.trackEvent("click_morningsnacks", "natrtion_healthrecordpage", "3")
        dialog.dismiss()
    }

    private fun onLunchClick(
        activity: HealthyRecordActivity,
        dialog: Dialog,
        it: View
    ) {
        HealthyRecordActivity.handleRecordType(activity, "LUNCH_ADD_MEAL")
        EventTracker.trackEvent("click_noonsnacks", "natrtion_healthrecordpage", "3")
        dialog.dismiss()
    }

    private fun onDinnerClick(
        activity: HealthyRecordActivity,
        dialog: Dialog,
        it: View
    ) {
        HealthyRecordActivity.handleRecordType(activity, "DINNER_ADD_MEAL")
        EventTracker.trackEvent("click_supper", "natrtion_healthrecordpage", "3")
        dialog.dismiss()
    }

    /**
     * Cancel records no type and logs no event.
     */
    private fun onCancelClick(dialog: Dialog, it: View) {
        dialog.dismiss()
    }

    fun bindDialogButtons(dialogDelegate: AppCompatDelegate, dialog: Dialog) {
        val breakfastButton = dialogDelegate.findViewById<View>(R.id.add_fast)
        breakfastButton?.setOnClickListener {
            onBreakfastClick(activity, dialog, it)
        }

        val lunchButton = dialogDelegate.findViewById<View>(R.id.add_lunch)
        lunchButton?.setOnClickListener {
            onLunchClick(activity, dialog, it)
        }

        val dinnerButton = dialogDelegate.findViewById<View>(R.id.add_dinner)
        dinnerButton?.setOnClickListener {
            onDinnerClick(activity, dialog, it)
        }

        val cancelButton = dialogDelegate.findViewById<View>(R.id.tv_cancel)
        cancelButton?.setOnClickListener {
            onCancelClick(dialog, it)
        }
        // Looks up the cancel view again and gives it a rounded drawable of #F6F6F6 built with
        // DimenUtils.dp(25); if the view is absent, this step is skipped as well.
        dialogDelegate.findViewById<View>(R.id.tv_cancel)?.background =
            DrawableUtils.createRoundedDrawable(Color.parseColor("#F6F6F6"), DimenUtils.dp(25))
    }

    override fun invoke(p0: AppCompatDelegate, p1: Dialog) {
        bindDialogButtons(p0, p1)
    }
}
