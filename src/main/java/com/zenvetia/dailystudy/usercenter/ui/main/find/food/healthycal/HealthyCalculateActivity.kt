/*
 * Hosts a row of members and two calculator tabs. Tapping a member, or loading the list, writes
 * membersModel.selectedMember. When a member is added through AddMembersActivity, onActivityResult
 * stores its id in addedId and reloads. When the reloaded list arrives, that id decides which
 * member is chosen.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UserUtils
import com.zenvetia.appblogic.databinding.ActivityHealthyCalculateBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.order.adapter.TabAdapter
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AddMembersActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.MembersModel
import login.LoginNavigator
import viewbinding.ViewBindingDelegate

/**
 * The health calculators (BMI and BMR) for a family member chosen at the top; the calculators
 * follow the chosen member (MembersModel's selectedMember, shared with them).
 */
class HealthyCalculateActivity : BaseActivity() {
    private val binding by ViewBindingDelegate(ActivityHealthyCalculateBinding::class.java, this)
    private val membersModel: MembersModel by viewModels()
    private val memberAdapter = HealthyMemberAdapter()
    /**
     * This is set only between an add result and the next list delivery, and it is cleared after
     * every delivery.
     */
    private var addedId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.al_healthy_calculate_title))
        binding.rvMember.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvMember.adapter = memberAdapter
        memberAdapter.setOnMemberClickListener(object : HealthyMemberAdapter.OnMemberClickListener {
            override fun onItemClick(view: View, position: Int) {
                membersModel.selectedMember.value = memberAdapter.getItem(position)
            }

            override fun onAddClick() = addFamilyMember()
        })
        binding.viewPager.adapter = TabAdapter(supportFragmentManager).apply {
            addFragment(HealthyCalBMIFragment(), getString(R.string.al_bmi_title))
            addFragment(HealthyCalBMRFragment(), getString(R.string.al_bmr_title))
        }
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        membersModel.getMembers().observe(this) { list: List<FamilyMemberEntity> ->
            addedId?.let { memberAdapter.submitList(list); memberAdapter.setSelectedId(it) } ?: memberAdapter.submitList(list)
            addedId = null
            // setSelectedId does not redraw, so this call refreshes the mark after an add.
            memberAdapter.notifyDataSetChanged()
            // An empty list leaves selectedMember unchanged.
            list.getOrNull(memberAdapter.selectedPosition)?.let { membersModel.selectedMember.value = it }
        }
        // Without a login no load starts here, so the row holds only the add entry.
        if (UserUtils.isLogin(this)) membersModel.loadMembers()
    }

    /** Adds a family member; the calculators then work for the new one. */
    fun addFamilyMember() {
        if (!UserUtils.isLogin(this)) {
            LoginNavigator.toLogin(this)
            return
        }
        AddMembersActivity.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code 1000 and the "bundleData" extra must match what the add screen returns.
        // If the extra is missing, addedId stays null and the earlier choice is kept.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            addedId = data?.extras?.getParcelable<FamilyMemberEntity>("bundleData")?.id
            membersModel.loadMembers()
        }
    }
}
