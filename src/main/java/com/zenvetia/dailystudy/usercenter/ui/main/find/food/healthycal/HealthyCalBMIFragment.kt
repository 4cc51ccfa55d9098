/*
 * Runs the BMI calculator screen for the family member currently selected in the activity-scoped
 * MembersModel. Height and weight are picked through two setting dialogs and written into the
 * shared mutable bmiData, and the compute button asks the view model to calculate while a loading
 * dialog shows. Results arrive through bmiResult, which updates the indicator and status, prepends
 * saved records to a list capped at ten, and forwards the result to MembersModel. When the member
 * changes, the screen either refreshes the values or resets the records and reloads them. The
 * binding must be inflated before bindListeners runs, because every handler writes through it.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal

import app.util.UserUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvetia.appblogic.databinding.ItemHealthyCalBmiBinding
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthySettingDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean.BMIData
import com.zenvetia.dailystudy.usercenter.ui.userinfo.MembersModel
import login.LoginNavigator
import res.R

class HealthyCalBMIFragment : BaseFragment() {

    val healthyCalViewModel by viewModels<HealthyCalFragViewModel>()

    val membersModel by activityViewModels<MembersModel>()

    val bmiData = BMIData()

    lateinit var binding: ItemHealthyCalBmiBinding

    /**
     * Built on the first height click. Its callback hides the now stale result, stores the picked
     * value as a float and redraws, which also re-evaluates whether the compute button is enabled.
     */
    private val heightDialog by lazy {
        HealthySettingDialog.create(requireContext(), { value, _ ->
            binding.bmiResultLayout.visibility = View.GONE
            bmiData.height = value.toFloat()
            showBmiValues(bmiData)
        }, bmiData.height?.toInt()?.toString().orEmpty()).apply {
            setType("USER_HEIGHT")
        }
    }

    private val weightDialog by lazy {
        HealthySettingDialog.create(requireContext(), { value, _ ->
            binding.bmiResultLayout.visibility = View.GONE
            bmiData.weight = value.toFloat()
            showBmiValues(bmiData)
        }, bmiData.weight?.toString().orEmpty()).apply {
            setType("WEIGHT")
        }
    }

    /**
     * A single instance is reused for every calculation, so the observers check isAdded before
     * dismissing it.
     */
    val loadingDialog3: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemHealthyCalBmiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        binding.bmiInfo.setOnClickListener {
            showBmiInfoDialog(it)
        }
        //记录列表
        val bmiDataAdapter = BMIDataAdapter()
        binding.bmiRecordList.adapter = bmiDataAdapter
        binding.bmiRecordList.addItemDecoration(
            SimpleItemDecoration.Builder().setItemSpace(
                DimenUtils.dpToPx(10).toInt()
            ).setEdgeSpace(0).build()
        )
        healthyCalViewModel.bmiRecords.observe(viewLifecycleOwner) {
            // Both a null list and an empty list show the empty view instead of the list.
            if (it.isNullOrEmpty()) {
                binding.bmiRecordList.visibility = View.GONE
                binding.bmiEmptyView.visibility = View.VISIBLE
            } else {
                binding.bmiRecordList.visibility = View.VISIBLE
                binding.bmiEmptyView.visibility = View.GONE
                bmiDataAdapter.setData(it)
                bmiDataAdapter.notifyDataSetChanged()
            }
        }
        binding.bmiClear.setOnClickListener {
            onClearClick(it)
        }

        healthyCalViewModel.bmiResult.observe(viewLifecycleOwner) {
            // A result without a bmi skips every view update here, but it still reaches
            // membersModel and still closes the loading dialog below.
            it.bmi?.toFloat()?.let { bmi ->
                binding.bmiResultLayout.visibility = View.VISIBLE
                binding.bmiRecordList.visibility = View.VISIBLE
                binding.bmiEmptyView.visibility = View.GONE
                binding.bmiIndicator.setBmi(bmi)

                BMIDataHolder.setBmiStatus(binding.bmiCalStatus, bmi, R.drawable.healthy_cal_bmi_status_large)

                if (it.save == 1) {
                    //新增记录
                    bmiDataAdapter.dataList.add(0, it)
                    bmiDataAdapter.notifyItemInserted(0)
                    // On the eleventh record the last one is dropped. Because the size is read
                    // after removal, an 11-item list removes index 10, and size then equals 10,
                    // the old last position that is notified.
                    if (bmiDataAdapter.dataList.size > 10) {
                        bmiDataAdapter.dataList.removeAt(bmiDataAdapter.dataList.size - 1)
                        bmiDataAdapter.notifyItemRemoved(bmiDataAdapter.dataList.size)
                    }
                }
            }
            membersModel.updateBmiData(it)
            if (loadingDialog3.isAdded) {
                loadingDialog3.dismissAllowingStateLoss()
            }

        }
        // On error only the loading dialog is closed, and the previous result layout stays as it
        // was.
        healthyCalViewModel.bmiError.observe(viewLifecycleOwner) {
            if (loadingDialog3.isAdded) {
                loadingDialog3.dismissAllowingStateLoss()
            }
        }

        binding.bmiCalButton.setOnClickListener {
            onComputeClick(it)
        }
        binding.bmiHeightText.setOnClickListener {
            onHeightClick(it)
        }
        binding.bmiWeightText.setOnClickListener {
            onWeightClick(it)
        }
        binding.bmiAddMember.root.setOnClickListener {
            onAddFamilyClick(it)
        }
        //初始化数据
        if (membersModel.currentMember.value != null) {
            bmiData.refreshData(membersModel.currentMember.value)
        }
        loadBmiData(bmiData)
        membersModel.currentMember.observe(viewLifecycleOwner) {
            // LiveData hands a current value to a new observer, so a member seeded above lands in
            // this branch and only redraws. A different member clears the list and fetches that
            // member's records.
            if (bmiData.memberId == it.id) {
                bmiData.refreshData(it)
                showBmiValues(bmiData)
            } else {
                bmiData.refreshData(it)
                binding.bmiResultLayout.visibility = View.GONE
                bmiDataAdapter.clearData()
                bmiDataAdapter.notifyDataSetChanged()
                loadBmiData(bmiData)
            }
        }
    }

    private fun showBmiInfoDialog(view: View) {
        MaterialDialog(requireContext()).show {
            message(text = getString(R.string.al_bmi_dialog_content))
            title(text = getString(R.string.al_bmi_dialog_title))
            negativeButton {
                it.dismiss()
            }
        }
    }

    private fun onClearClick(view: View) {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        // Clearing then redrawing leaves the fields empty and disables the compute button.
        bmiData.clearData()
        showBmiValues(bmiData)
        binding.bmiResultLayout.visibility = View.GONE
    }

    private fun onComputeClick(view: View) {
        AndroidUtils.ClickGuard.check(view)

        EventTracker.track("click_bmicompute_btn", "natrtion_healthcompute_page")
        // The save flag is read from the checkbox at tap time and travels with bmiData into the
        // calculation.
        bmiData.save = if (binding.bmiSaveCheck.isChecked) 1 else 0

        // A tap while the loading dialog is showing returns without requesting a second
        // calculation.
        if (loadingDialog3.dialog == null || loadingDialog3.dialog?.isShowing != true) {
            DialogUtils.showDialog(loadingDialog3, childFragmentManager)
        } else {
            return
        }

        healthyCalViewModel.calculateBmi(bmiData)
    }

    private fun onHeightClick(view: View) {
        AndroidUtils.ClickGuard.check(view)
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        // The lazy dialog captured its default only once, so the current height is pushed in again
        // before each show.
        heightDialog.setDefaultValue(bmiData.height?.toInt()?.toString())
        heightDialog.show()
    }

    private fun onWeightClick(view: View) {
        AndroidUtils.ClickGuard.check(view)
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        weightDialog.setDefaultValue(bmiData.weight?.toString())
        weightDialog.show()
    }

    private fun onAddFamilyClick(view: View) {
        EventTracker.track("click_addfamilymebers", "natrtion_healthcompute_page", "2")
        (activity as? HealthyCalculateActivity)?.addFamilyMember()
    }

    private fun refreshSubmitState() {
        // The button is enabled only when member, height and weight are all set.
        binding.bmiCalButton.isEnabled =
            bmiData.memberId != null && bmiData.height != null && bmiData.weight != null
    }

    /**
     * The parameter drives the display, but records are fetched by the memberId of the field,
     * converted with toInt. Every call here passes the field itself.
     */
    fun loadBmiData(bmiData: BMIData) {
        showBmiValues(bmiData)
        this.bmiData.memberId?.let {
            //获取BMI数据
            healthyCalViewModel.loadBmiRecords(it.toInt())
        }
    }

    fun showBmiValues(bmiData: BMIData) {
        // Height is shown as whole centimetres, while weight keeps its decimals in kilograms.
        binding.bmiHeightText.setStringText(bmiData.height?.toInt(), "cm")
        binding.bmiWeightText.setStringText(bmiData.weight, "kg")
        binding.bmiNickName.text = bmiData.nickName
        // Every value change passes through here, which keeps the button state in step with
        // bmiData.
        refreshSubmitState()
    }
}
