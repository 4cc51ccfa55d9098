/*
 * Collects height, weight, birth date and gender for the member currently selected in the
 * activity, shows them, and asks a view model to compute a basal metabolic rate. Every picker and
 * dialog writes into one mutable bmiData, hides any earlier result and calls refreshViews, which
 * redraws the fields and decides whether the calculate button is enabled. Pressing calculate shows
 * a loading dialog and calls viewModel.calculateBmr. The result observer then shows the value,
 * hands it to the activity-scoped MembersModel and closes the loading dialog. When a different
 * member is selected, bmiData is reloaded from that member.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ItemHealthyCalBmrBinding
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.showSafely
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthySettingDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean.BMIData
import com.zenvetia.dailystudy.usercenter.ui.userinfo.MembersModel
import app.util.DateUtils
import app.util.ItemPicker
import app.util.UserUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import login.LoginNavigator
import java.util.Calendar

class HealthyCalBMRFragment : BaseFragment() {

    lateinit var binding: ItemHealthyCalBmrBinding
    /**
     * The owner is the fragment itself, so the view model below lives and dies with this fragment
     * rather than with the activity.
     */
    private val healthyCalOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) { this }
    val viewModel: HealthyCalFragViewModel by createViewModelLazy(
        HealthyCalFragViewModel::class,
        { healthyCalOwner.viewModelStore },
        {
            healthyCalOwner.let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelCreationExtras else CreationExtras.Empty }
        },
        {
            healthyCalOwner.let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else this.defaultViewModelProviderFactory }
        })
    /**
     * Scoped to the activity's store, so the current member and BMI updates are shared with
     * whatever else in the activity uses this model.
     */
    val membersModel: MembersModel by createViewModelLazy(
        MembersModel::class, { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )
    /**
     * The single mutable record that every input handler edits and that is passed to calculateBmr.
     */
    val bmiData = BMIData(null, null, null, null, null, null, null, null, null, null, 1)

    /**
     * Created once on first use, then reused. The type flags keep only the year, month and day
     * wheels.
     */
    private val birthPicker: TimePickerView by lazy {
        TimePickerBuilder(requireContext()) { date, _ ->
            binding.bmrResultLayout.visibility = View.GONE
            // Stored as epoch milliseconds, the same form that bmrBirthText's click handler and
            // refreshViews read back.
            bmiData.birth = date.time
            refreshViews(bmiData)
        }.setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.confirm))
            .isCyclic(false).build()
    }

    /**
     * A getter rather than a lazy value, so each access builds a new dialog whose prefilled text
     * matches the current height.
     */
    private val heightDialog: HealthySettingDialog get() = run {
        // The prefilled text is read from bmiData each time the dialog is built.
        HealthySettingDialog.newInstance(
            requireContext(),
            { input, _ ->
                binding.bmrResultLayout.visibility = View.GONE
                // Height is kept as a float, but it is prefilled and displayed truncated: 172.8
                // appears as "172".
                bmiData.height = input.toFloat()
                refreshViews(bmiData)
            },
            bmiData.height?.toInt()?.toString() ?: ""
        ).apply {
            setSettingType("USER_HEIGHT")
        }
    }

    private val weightDialog: HealthySettingDialog get() = run {
        HealthySettingDialog.newInstance(
            requireContext(),
            { input, _ ->
                binding.bmrResultLayout.visibility = View.GONE
                bmiData.weight = input.toFloat()
                refreshViews(bmiData)
            },
            bmiData.weight?.toString() ?: ""
        ).apply {
            setSettingType("WEIGHT")
        }
    }

    /**
     * Item order fixes the stored index, so woman is 0 and man is 1. This matches the mapping in
     * refreshViews.
     */
    private val genderDialog: ItemPicker by lazy {
        ItemPicker.ItemPickerBuilder(requireContext())
            .setCancelText(getString(R.string.cancel))
            .setItems(
                getString(R.string.option_menu_woman_text),
                getString(R.string.option_menu_man_text)
            )
            .setCancelable(true)
            .setListener(object : ItemPicker.ItemPickerListener {
                override fun onItemClick(i: Int) {
                    binding.bmrResultLayout.visibility = View.GONE
                    bmiData.gender = i
                    refreshViews(bmiData)
                }

                override fun onDismiss() = Unit
            }).build()
    }

    /**
     * One loading dialog instance is reused for every calculation. Its state is what prevents
     * overlapping requests.
     */
    val loadingDialog4: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemHealthyCalBmrBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    /**
     * Every input and reset click first hides the keyboard and sends logged-out users to login
     * instead of acting. Calculate skips that login check.
     */
    private fun bindListeners() {
        binding.bmrWeightText.setOnClickListener {
            AndroidUtils.hideSoftKeyboard(it)
            if (!UserUtils.isLogin(requireContext())) {
                LoginNavigator.toLogin(requireContext())
                return@setOnClickListener
            }
            weightDialog.show()
        }

        binding.bmrHeightText.setOnClickListener {
            AndroidUtils.hideSoftKeyboard(it)
            if (!UserUtils.isLogin(requireContext())) {
                LoginNavigator.toLogin(requireContext())
                return@setOnClickListener
            }
            heightDialog.show()
        }

        binding.bmrBirthText.setOnClickListener {
            AndroidUtils.hideSoftKeyboard(it)
            if (!UserUtils.isLogin(requireContext())) {
                LoginNavigator.toLogin(requireContext())
                return@setOnClickListener
            }
            // With no stored birth date the picker opens on 1 January 1990; the month argument 0
            // means January. Otherwise it opens on the stored date.
            val calendar = Calendar.getInstance()
            if (bmiData.birth == null) {
                calendar.set(1990, 0, 1)
            } else {
                calendar.timeInMillis = bmiData.birth!!
            }
            birthPicker.setDate(calendar)
            birthPicker.show()
        }

        binding.bmrSexText.setOnClickListener {
            AndroidUtils.hideSoftKeyboard(it)
            if (!UserUtils.isLogin(requireContext())) {
                LoginNavigator.toLogin(requireContext())
                return@setOnClickListener
            }
            genderDialog.show()
        }

        binding.bmrResetBtn.setOnClickListener {
            AndroidUtils.hideSoftKeyboard(it)
            if (!UserUtils.isLogin(requireContext())) {
                LoginNavigator.toLogin(requireContext())
                return@setOnClickListener
            }
            // The result is hidden after the refresh as well, so a reset always ends with no
            // visible result.
            bmiData.clearData()
            refreshViews(bmiData)
            binding.bmrResultLayout.visibility = View.GONE
        }

        binding.bmrCalculateBtn.setOnClickListener {
            AndroidUtils.hideSoftKeyboard(it)
            EventTracker.track("click_bmrcompute_btn", "natrtion_healthcompute_page")
            // The dialog is null before its first show. A new request is started only when no
            // loading dialog is on screen, so repeated taps while one is pending are ignored.
            if (loadingDialog4.dialog == null || loadingDialog4.dialog?.isShowing == false) {
                loadingDialog4.showSafely(childFragmentManager)
                viewModel.calculateBmr(bmiData)
            }
        }

        // The result is shown only when bmr is non-null, and truncated: 1523.7 is shown as 1523.
        // The member model update and the dismissal happen either way.
        viewModel.bmrResult().observe(viewLifecycleOwner) {
            it.bmr?.toInt()?.let { bmrCal ->
                binding.bmrResultLayout.visibility = View.VISIBLE
                binding.bmrResultText.text = getString(R.string.al_basal_metabolic_rate, bmrCal)
            }
            membersModel.updateBmiData(it)
            // Dismissal is attempted only while the dialog is attached, so a result arriving after
            // it has closed does nothing here.
            if (loadingDialog4.isAdded) {
                loadingDialog4.dismissAllowingStateLoss()
            }
        }

        // Errors only close the loading dialog; the fields and any earlier result stay as they
        // were.
        viewModel.errorMessage().observe(viewLifecycleOwner) {
            if (loadingDialog4.isAdded) {
                loadingDialog4.dismissAllowingStateLoss()
            }
        }

        binding.bmrAddMemberLayout.root.setOnClickListener {
            EventTracker.track("click_addfamilymebers", "natrtion_healthcompute_page", "3")
            (requireActivity() as? HealthyCalculateActivity)?.addFamilyMember()
        }
        // Seeds bmiData with the already selected member before the first render, so the fields
        // are filled right away instead of waiting for the observer.
        membersModel.currentMember().value?.let {
            bmiData.refreshData(it)
        }
        refreshViews(bmiData)
        membersModel.currentMember().observe(viewLifecycleOwner) {
            // The member id is compared before refreshData overwrites it. A new member hides the
            // old result, while a fresh copy of the same member keeps it visible.
            if (bmiData.memberId != it.id) {
                binding.bmrResultLayout.visibility = View.GONE
            }
            bmiData.refreshData(it)
            refreshViews(bmiData)
        }
    }

    private fun updateSubmitEnabled() {
        // Calculation needs a member and all four inputs; if any one is null the button stays
        // disabled.
        binding.bmrCalculateBtn.isEnabled = bmiData.memberId != null && bmiData.height != null
                && bmiData.weight != null && bmiData.gender != null &&
                bmiData.birth != null
    }

    /**
     * Redraws every field from the given record and then re-evaluates the button. A null value
     * clears its field.
     */
    fun refreshViews(bmiData: BMIData) {
        binding.bmrHeightText.setValueWithUnit(bmiData.height?.toInt(), "cm")
        binding.bmrWeightText.setValueWithUnit(bmiData.weight, "kg")
        // Any gender value other than 0 or 1, including null, clears the gender field.
        val genderStr = when (bmiData.gender) {
            0 -> {
                getString(R.string.birthday_divination_woman)
            }
            1 -> {
                getString(R.string.birthday_divination_man)
            }
            else -> {
                null
            }
        }
        binding.bmrSexText.setValueText(genderStr)
        if (bmiData.birth == null) {
            binding.bmrBirthText.setValueText(null)
        } else {
            // Shown as year-month-day; for example, 1 January 1990 is shown as 1990-01-01.
            val date = DateUtils.formatDate(bmiData.birth!!, "yyyy-MM-dd")
            binding.bmrBirthText.setValueText(date)
        }
        binding.bmrNameText.text = bmiData.nickName
        updateSubmitEnabled()
    }
}
