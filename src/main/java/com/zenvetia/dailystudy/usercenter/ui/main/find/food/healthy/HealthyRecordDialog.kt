/*
 * Bottom sheet that lets the user pick what to record and reports the choice as a type string
 * through block. Tapping food opens a horizontal meal-type list. Picking a meal, or weight, sport,
 * drink or defecation, sends its type, dismisses the sheet and logs a tracking event. initView
 * wires every listener and runs from onCreate, so no click is handled before the sheet is created.
 * The close button only dismisses.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appblogic.databinding.DialogHealthyRecordBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.BottomDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.HealthyChoiceBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.HealthyRecordAdapter
import delegate.DialogViewBindingDelegate
import com.zenvetia.appttstudy.R

class HealthyRecordDialog(
    private val mContext: Context,
    private val builder: BottomDialog.Builder,
    private val block: (String) -> Unit
) : BottomDialog(mContext, builder) {
    val binding by DialogViewBindingDelegate(DialogHealthyRecordBinding::class.java)
    companion object {
        // Builds the dialog with a builder preset to the healthy-record layout, so callers give
        // only a context and the type callback.
        fun create(
            context: Context,
            block: (String) -> Unit
        ): HealthyRecordDialog {
            return HealthyRecordDialog(
                context,
                BottomDialog.Builder().apply { setLayoutId(R.layout.dialog_healthy_record) },
                block
            )
        }
    }
    /**
     * Created on first access in initView, using the dialog's own context.
     */
    val adapter by lazy {
        HealthyRecordAdapter(this.context)
    }
    fun initView() {
        binding.mealTypeList.layoutManager =
            LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        binding.mealTypeList.adapter = adapter
        // Sends the picked meal type to block before dismissing. The tracking event follows, and a
        // type not listed below is still passed on but is not tracked.
        adapter.setOnItemClickListener { _, pos ->
            block((adapter.getData()[pos] as HealthyChoiceBean).type)
            dismiss()
            when ((adapter.getData()[pos] as HealthyChoiceBean).type) {
                "BREAKFAST" -> EventTracker.track(
                    "click_breakfast",
                    "natrtion_healthrecordpage",
                    "1"
                )
                "LUNCH" -> EventTracker.track("click_lunch", "natrtion_healthrecordpage", "1")
                "DINNER" -> EventTracker.track("click_dinner", "natrtion_healthrecordpage", "1")
                "BREAKFAST_ADD_MEAL" -> EventTracker.track(
                    "click_morningsnacks",
                    "natrtion_healthrecordpage", "1"
                )
                "LUNCH_ADD_MEAL" -> EventTracker.track(
                    "click_noonsnacks",
                    "natrtion_healthrecordpage", "1"
                )
                "DINNER_ADD_MEAL" -> EventTracker.track(
                    "click_supper",
                    "natrtion_healthrecordpage", "1"
                )
            }
        }
        // Food does not dismiss: it reveals the meal-type list so that a second pick supplies the
        // type.
        binding.foodRecord.setOnClickListener {
            binding.mealTypeList.visibility=View.VISIBLE
            highlightItem(it, binding.tvFoodRecord)
        }

        binding.weightRecord.setOnClickListener {
            EventTracker.track("click_body_weight", "natrtion_healthrecordpage", "1")
            // Each direct record type hides the meal list, passes a fixed type string and closes
            // the sheet.
            binding.mealTypeList.visibility=View.GONE
            block("WEIGHT")
            dismiss()

        }
        binding.sportRecord.setOnClickListener {
            EventTracker.track("click_sports", "natrtion_healthrecordpage", "1")
            binding.mealTypeList.visibility=View.GONE
            block("SPORT")
            dismiss()
        }
        binding.drinkRecord.setOnClickListener {
            EventTracker.track("click_drink", "natrtion_healthrecordpage", "1")
            binding.mealTypeList.visibility=View.GONE
            block("DRINK_WATER")
            dismiss()
        }
        binding.defecationRecord.setOnClickListener {
            EventTracker.track("click_defecate", "natrtion_healthrecordpage", "1")
            binding.mealTypeList.visibility=View.GONE
            block("DEFECATION")
            dismiss()
        }
        binding.closeButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Marks the tapped entry as selected. It swaps the background, makes the text bold, dark and
     * 14dp, and scales the view to 1.7 over 200 ms around a pivot 40px above its centre.
     */
    private fun highlightItem(view: View, tv: TextView) {
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f-40f
        view.setBackgroundResource(R.drawable.iv_food_check)
        // scaleX and scaleY animate to an absolute 1.7, so repeated taps do not grow the view
        // further.
        view.animate().scaleX(1.7f).scaleY(1.7f).setDuration(200).start()
        tv.setTextColor(Color.parseColor("#282828"))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached only after super.onCreate has run, and then the popup's open
        // event is tracked.
        initView()
        EventTracker.track("click_ popup_meals", "natrtion_healthrecord_popup_page")

    }
}
