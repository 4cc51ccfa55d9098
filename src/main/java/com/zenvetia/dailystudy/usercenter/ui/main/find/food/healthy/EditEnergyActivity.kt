/*
 * Lets the user choose either the recommended or a custom daily energy value for a member. The
 * settings request fills the radio buttons through the energySettings observer, which also keeps
 * the RECOMMEND entry for save to use. Save checks the chosen value and sends it. Only a non-null
 * saved setting ends the screen with RESULT_OK.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityEditEnergyBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.CaloryBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.HealthyRecordViewModel
import viewbinding.ViewBindingDelegate

/**
 * Sets a member's daily energy target: the one worked out from the member's body data
 * (RECOMMEND), or one of the user's own (CUSTOM). The saved setting goes back under
 * "energy_choice".
 */
class EditEnergyActivity : BaseActivity() {
    private val binding by ViewBindingDelegate(ActivityEditEnergyBinding::class.java, this)
    private val viewModel: HealthyRecordViewModel by viewModels()
    private val memberId by lazy { intent.getIntExtra("memberId", 0) }
    private var recommend: CaloryBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.al_edit_energy_title))
        viewModel.energySettings.observe(this) { list ->
            recommend = list.firstOrNull { it.caloryType == "RECOMMEND" }
            val custom = list.firstOrNull { it.caloryType == "CUSTOM" }
            binding.rbRecommend.text = getString(R.string.al_energy_recommend, recommend?.caloryValue ?: 0)
            // A recommendation that is 0 or absent cannot be picked, which forces the custom
            // option below.
            binding.rbRecommend.isEnabled = (recommend?.caloryValue ?: 0) > 0
            custom?.caloryValue?.let { binding.etCustom.setText("$it") }
            // Custom wins when it is enabled (1) or when there is no usable recommendation;
            // otherwise the recommended option is checked.
            if (custom?.enabled == 1 || !binding.rbRecommend.isEnabled) binding.rbCustom.isChecked = true else binding.rbRecommend.isChecked = true
        }
        viewModel.requestEnergySettings(JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("recordTime", intent.getStringExtra("recordTime"))
        })
        binding.tvSave.setOnClickListener { save() }
    }

    private fun save() {
        val custom = binding.rbCustom.isChecked
        // Custom text is trimmed and parsed, so " 250 " gives 250, while "25.5" or letters give
        // null. The recommended option uses the value the observer kept.
        val value = if (custom) binding.etCustom.text.toString().trim().toIntOrNull() else recommend?.caloryValue
        if (value == null || value <= 0) {
            ToastUtils2.showToast(this, getString(R.string.al_input_value_tips))
            return
        }
        viewModel.saveEnergySetting(JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("caloryType", if (custom) "CUSTOM" else "RECOMMEND")
            addProperty("caloryValue", value)
        }) { saved ->
            saved ?: return@saveEnergySetting
            setResult(Activity.RESULT_OK, Intent().putExtra("energy_choice", saved))
            finish()
        }
    }
}
