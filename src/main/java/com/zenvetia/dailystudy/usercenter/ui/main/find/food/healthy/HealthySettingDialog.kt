/*
 * A bottom dialog with one number field: onStart picks the title, unit and keyboard from type
 * (and, for DRINK_WATER, from state) and fills in the remembered value, and Save checks the text
 * before handing it to the callback. The owner sets type, state and the starting value through the
 * setters before showing the dialog, because onStart reads them again each time the dialog
 * appears. A valid save also becomes the remembered value for the next show, but only for types
 * other than DRINK_WATER.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.zenvetia.appblogic.databinding.DialogHealthySettingBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.ToastUtils2

/** Whether the water dialog adds to the day's amount or takes from it. */
enum class WaterChange { NONE, ADD, MINUS }

/**
 * Asks for one body or record value: WEIGHT (kg), USER_HEIGHT (cm) or DRINK_WATER (ml, added or
 * taken away by [state]). The entered number goes to the callback with the time range (empty).
 */
class HealthySettingDialog(
    context: Context,
    private val callback: (String, String) -> Unit,
    private var value: String
) : AppCompatDialog(context) {

    /**
     * Any type other than USER_HEIGHT or DRINK_WATER gets the weight title and "kg". Only the
     * exact "WEIGHT" allows decimals, though. So for "FOO", "60.5" is rejected and "60" is
     * accepted.
     */
    private var type = "WEIGHT"
    /**
     * This is read only in onStart, and only for DRINK_WATER, to choose between the add and minus
     * titles. It has to be set before show() to take effect.
     */
    var state = WaterChange.NONE
    private val binding = DialogHealthySettingBinding.inflate(layoutInflater)

    companion object {
        fun newInstance(context: Context, callback: (String, String) -> Unit, value: String = "") =
            HealthySettingDialog(context, callback, value)

        fun create(context: Context, callback: (String, String) -> Unit, value: String = "") =
            newInstance(context, callback, value)
    }

    fun setType(type: String) {
        this.type = type
    }

    fun setKey(type: String) = setType(type)

    fun setSettingType(type: String) = setType(type)

    /** The value the dialog starts from next time, for the type it asks ([type]). */
    fun setValue(type: String, value: String) {
        this.type = type
        // The literal text "null" is stored as empty, so the field opens blank instead of showing
        // that word.
        this.value = value.takeUnless { it == "null" }.orEmpty()
    }

    fun updateValue(type: String, value: String) = setValue(type, value)

    fun setDefaultValue(value: String?) {
        this.value = value.orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvSave.setOnClickListener { submit() }
    }

    /**
     * This runs on every show, not only on the first create, so a dialog that is reused follows
     * its latest type, state and value.
     */
    override fun onStart() {
        super.onStart()
        val (title, unit) = when (type) {
            "USER_HEIGHT" -> R.string.add_members_height to "cm"
            "DRINK_WATER" -> (if (state == WaterChange.MINUS) R.string.al_drink_water_minus else R.string.al_drink_water_add) to "ml"
            else -> R.string.add_members_weight to "kg"
        }
        binding.tvTitle.setText(title)
        binding.tvUnit.text = unit
        binding.etValue.inputType = InputType.TYPE_CLASS_NUMBER or if (type == "WEIGHT") InputType.TYPE_NUMBER_FLAG_DECIMAL else 0
        // A water entry is an amount to add or take away, so it always starts empty. The other
        // types start from the remembered value.
        binding.etValue.setText(if (type == "DRINK_WATER") "" else value)
        // This puts the cursor after any prefilled text.
        binding.etValue.setSelection(binding.etValue.text.length)
    }

    private fun submit() {
        val text = binding.etValue.text.toString().trim()
        val number = text.toDoubleOrNull()
        // For example, "60.5" passes for WEIGHT but fails for USER_HEIGHT (toIntOrNull gives
        // null). "0", "-3", "" and "abc" fail for every type. A failure shows the tip and keeps
        // the dialog open.
        if (number == null || number <= 0 || (type != "WEIGHT" && text.toIntOrNull() == null)) {
            ToastUtils2.showToast(context, context.getString(R.string.al_input_value_tips))
            return
        }
        if (type != "DRINK_WATER") value = text
        // The dialog is dismissed before the callback runs, so the callback is free to open
        // another dialog.
        dismiss()
        callback(text, "")
    }
}
