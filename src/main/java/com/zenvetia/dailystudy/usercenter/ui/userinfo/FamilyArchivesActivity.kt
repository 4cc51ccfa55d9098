/*
 * Lists the user's family members and lets them be added, edited or deleted. MembersModel owns the
 * member list and a refresh event as LiveData; this activity triggers loads, observes both, and
 * pushes each new list into FamilyArchivesAdapter. The adapter callbacks are used with swapped
 * meanings: onItemClick (the row's delete button) asks for confirmation and deletes, while
 * onItemLongClick (a plain row tap) opens AddMembersActivity with the tapped member. A true
 * refresh event, or a return with request code 1000, reloads the list.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityFamilyArchivesBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.calligraphy.base.CommonDialog
import viewbinding.ViewBindingDelegate

class FamilyArchivesActivity : BaseActivity() {

    private val binding: ActivityFamilyArchivesBinding by ViewBindingDelegate(
        ActivityFamilyArchivesBinding::class.java, this
    )

    private val adapter = FamilyArchivesAdapter()

    /**
     * Created on first access, which is the load call in onCreate. It is scoped to this activity,
     * so it survives configuration changes.
     */
    val membersModel: MembersModel by lazy {
        ViewModelProvider(this).get(MembersModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.logEvent("my_familyfilepage", "my_familyfilepage")
        // Loading starts before the observers are registered. LiveData hands its latest value to
        // an observer when that observer becomes active, so a list posted early is not missed.
        refreshMembers()
        setupRecyclerView()
        setupListeners()
    }

    private fun refreshMembers() {
        membersModel.loadMembers()
    }

    private fun setupListeners() {
        binding.ivBack.setOnClickListener { view ->
            onBackClick(view)
        }
        binding.btnAdd.setOnClickListener { view ->
            onAddClick(view)
        }
        membersModel.getRefreshEvent().observe(this) { refresh ->
            onRefreshRequested(refresh)
        }
        adapter.setOnItemClickListener(object : SimpleItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                CommonDialog.Builder(this@FamilyArchivesActivity)
                    .setTitle(getString(R.string.tips))
                    .setContent(getString(R.string.al_delete_member_tips)).setContentGravity(Gravity.CENTER)
                    .setPositiveText(getString(R.string.confirm))
                    .setPositiveListener {
                        deleteMember(position, it)
                    }.setNegativeText(getString(R.string.cancel)).build().show()
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                // Passes null as the member when no list has loaded yet.
                AddMembersActivity.start(
                    this@FamilyArchivesActivity, membersModel.getMembers().value?.get(position)
                )
                return true
            }
        })
        membersModel.getMembers().observe(this) { members ->
            showMembers(members)
        }
    }

    private fun deleteMember(position: Int, @Suppress("UNUSED_PARAMETER") view: View) {
        // Looks the member up by position in the current list at confirm time; if no list is
        // loaded, null is passed as the id.
        membersModel.deleteMember(membersModel.getMembers().value?.get(position)?.id)
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onAddClick(@Suppress("UNUSED_PARAMETER") view: View) {
        AddMembersActivity.start(this@FamilyArchivesActivity)
        EventTracker.logEvent("click_addfamilymebers", "my_familyfilepage")
    }

    private fun onRefreshRequested(refresh: Boolean?) {
        // Only an explicit true reloads; false and null are ignored.
        if (refresh == true) {
            refreshMembers()
        }
    }

    private fun showMembers(members: List<FamilyMemberEntity>?) {
        // Requires a non-null list, because a null value posted to the members LiveData throws
        // here. The whole list is replaced and fully redrawn.
        adapter.setData(members!!)
        adapter.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return with request code 1000 reloads the list, whatever the result code.
        if (requestCode == 1000) {
            refreshMembers()
        }
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, FamilyArchivesActivity::class.java))
        }
    }
}
