/*
 * Lets the user pick a family member from a horizontal list, edit that member's gender, birthday,
 * height, weight and sport level, and submit the update. Members arrive through the MembersModel
 * LiveData and go to intHomeMember, which preselects the member whose id came in the intent.
 * Tapping a member sets selectedMember, and updateMemberViews copies its fields into the form;
 * pickers and dialogs then overwrite the form text. On confirm, the form text is parsed back into
 * a new FamilyMemberEntity and passed to updateMember. A non-null memberResult opens
 * CookRecommendActivity and closes this screen.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.cook

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import viewbinding.ViewBindingDelegate
import com.zenvetia.appblogic.databinding.ActivityChoiceHomeMemberBinding
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.KeyboardUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.HomeMemberAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthySettingDialog
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AddMembersActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.MembersModel
import login.LoginNavigator
import com.bigkoo.pickerview.builder.TimePickerBuilder
import app.util.DateUtils
import app.util.ItemPicker.ItemPickerBuilder
import app.util.ItemPicker.ItemPickerListener
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.UserUtils
import java.util.Calendar

class HomeMemberChoiceActivity : BaseActivity() {
    private val binding: ActivityChoiceHomeMemberBinding by ViewBindingDelegate(ActivityChoiceHomeMemberBinding::class.java, this)
    private var submitMember: FamilyMemberEntity? = null
    /**
     * The member whose data fills the form; its id, memberType and name are copied into the
     * submitted entity, and it is null until a member is chosen or preselected.
     */
    private var selectedMember: FamilyMemberEntity? = null
    private val membersModel: MembersModel by viewModels()

    /**
     * Defaults to 0 when the extra is missing, which intHomeMember treats as no preselected
     * member.
     */
    private val memberId: Int by lazy {
        intent?.getIntExtra("memberId", 0) ?: 0
    }
    /**
     * Sent with every statistics event and forwarded to CookRecommendActivity after a successful
     * update.
     */
    private val menuId: Int by lazy {
        intent?.getIntExtra("menuId", 0) ?: 0
    }

    val adapter: HomeMemberAdapter by lazy {
        HomeMemberAdapter(this)
    }

    /**
     * Sport values are 1-based positions in this array: stored sport 1 is sportLevel[0], and the
     * confirm handler adds 1 back to the index.
     */
    private val sportLevel: Array<String> by lazy {
        resources.getStringArray(R.array.sport_level)
    }

    private val scroller: LinearSmoothScroller by lazy { KotlinExt.createSmoothScroller(this) }

    /**
     * The callback writes "<value>CM", which the confirm handler strips again before parsing;
     * "160" is the starting value until updateMemberViews sets the member's height.
     */
    private val heightDialog: HealthySettingDialog by lazy {
        HealthySettingDialog.newInstance(this, { value, _ ->
            binding.height.infoContent.text = "${value}CM"
        }, "160").apply {
            setKey("USER_HEIGHT")
        }
    }
    /**
     * Mirrors heightDialog with a "KG" suffix and a starting value of "55.0".
     */
    private val weightDialog: HealthySettingDialog by lazy {
        HealthySettingDialog.newInstance(this, { value, _ ->
            binding.weight.infoContent.text = "${value}KG"
        }, "55.0").apply {
            setKey("WEIGHT")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // the binding is created before the base activity sets up
        binding
        super.onCreate(savedInstanceState)
        setupViews()
        setupListeners()
        // Records the page view, tagged with menuId.
        StatisticsHelper.recordAction("select_family_members_page","select_family_members_page",menuId.toString())
    }

    private  fun setupViews() {
        setToolbarTitle(getString(R.string.al_choice_member))
        binding.memberList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.memberList.adapter = adapter
        // Login is checked before anything else, so logged-out users are sent to login even when
        // they tap the add entry.
        adapter.setOnItemClickListener { _, position ->
            binding.selectTip.visibility = View.GONE
            if (!UserUtils.isLogin(this)) {
                LoginNavigator.toLogin(this)
                return@setOnItemClickListener
            }
            // View type 1 is the add-member entry; the new member comes back through
            // onActivityResult with request code 1000.
            if (adapter.getItemViewType(position) == 1) {
                StatisticsHelper.recordAction("click_add_member_btn","select_family_members_page",menuId.toString())
                AddMembersActivity.start(this, isSportEnabled = true)
                return@setOnItemClickListener
            }
            StatisticsHelper.recordAction("click_members_head_portrait","select_family_members_page",menuId.toString())
            // The adapter position indexes adapter.getAll() directly, so the list and the adapter
            // must stay in step.
            selectedMember = adapter.getAll()[position]
            updateMemberViews()
        }
        binding.gender.infoTitle.text = resources.getString(R.string.add_members_gender)
        binding.birthday.infoTitle.text = resources.getString(R.string.add_members_birthday)
        binding.height.infoTitle.text = resources.getString(R.string.add_members_height)
        binding.weight.infoTitle.text = resources.getString(R.string.add_members_weight)
        binding.sport.infoTitle.text = resources.getString(R.string.add_members_sport)
        // With the fields not focusable, taps go to the click listeners set in setupListeners,
        // which open pickers instead of allowing free typing.
        binding.gender.infoContent.isFocusable = false
        binding.birthday.infoContent.isFocusable = false
        binding.height.infoContent.isFocusable = false
        binding.weight.infoContent.isFocusable = false
        binding.sport.infoContent.isFocusable = false
        // The observer is registered before loadMembers so the loaded list reaches intHomeMember.
        membersModel.getMembers().observe(this) {
            intHomeMember(it)
        }
        membersModel.loadMembers()
    }

    private fun intHomeMember(members: List<FamilyMemberEntity>) {
        // With no memberId, the form stays hidden and the hint asks the user to pick a member.
        if (memberId == 0) {
            binding.memberInfoGroup.visibility = View.GONE
            binding.selectTip.visibility = View.VISIBLE
        } else {
            binding.selectTip.visibility = View.GONE
        }
        // Only the member matching memberId is marked checked; with memberId 0 no id matches and
        // selected stays null.
        val selected = members.firstOrNull { it.id == memberId }?.apply {
            check = true
        }
        selectedMember = selected
        adapter.setData(members as MutableList<FamilyMemberEntity>)
        if (selectedMember != null) {
            // The scroll is delayed 200 ms so the list has laid out the new data before scrolling
            // to the preselected member's index.
            binding.root.postDelayed({
                val index = members.indexOfFirst {
                    it.id == memberId
                }
                scroller.targetPosition = index
                binding.memberList.layoutManager!!.startSmoothScroll(scroller)
            }, 200)
            updateMemberViews()
        }
    }

    private fun setupListeners() {
        binding.height.infoContent.setOnClickListener { view -> showHeightPicker(view) }
        binding.weight.infoContent.setOnClickListener { view -> showWeightPicker(view) }
        binding.gender.infoContent.setOnClickListener { _ -> showGenderPicker() }
        binding.sport.infoContent.setOnClickListener { _ -> showSportPicker() }
        binding.confirmButton.setOnClickListener {
            StatisticsHelper.recordAction("click_confirm_btn","select_family_members_page",menuId.toString())
            if (!validateInput()) {
                return@setOnClickListener
            }
            // A fresh entity is built from the form text rather than editing selectedMember in
            // place.
            val append = FamilyMemberEntity().also {
                submitMember = it
                it.id = selectedMember?.id
                it.memberType = selectedMember?.memberType
                // 0 is woman, 1 is man
                it.gender = if (binding.gender.infoContent.text.toString() == this.getString(R.string.birthday_divination_woman)) 0 else 1
                it.name = selectedMember?.name
                it.updateBirthDay = binding.birthday.infoContent.text.toString()
                // The display suffix is removed before parsing, e.g. "172.0CM" becomes 172.0f.
                it.height = if (binding.height.infoContent.text != null) binding.height.infoContent.text.toString().removeSuffix("CM").toFloat() else null
                it.weight = if (binding.weight.infoContent.text != null) binding.weight.infoContent.text.toString().removeSuffix("KG").toFloat() else null
                // Maps the shown label back to a 1-based value: the third label has index 2 and
                // gives sport 3; a label that is not found gives 1.
                var sport = sportLevel.indexOf(binding.sport.infoContent.text.toString())
                if (sport == -1) {
                    sport = 1
                } else {
                    sport++
                }
                it.sport = sport
            }
            membersModel.updateMember(append)
        }
        binding.birthday.infoContent.setOnClickListener {
            KeyboardUtils.hideSoftInput(this, binding.birthday.infoContent)
            val selectedDate = Calendar.getInstance()
            // Calendar's set(year, month, day) with a zero-based month, so the picker opens on 1
            // January 1990.
            selectedDate[1990, 0] = 1
            val startDate = Calendar.getInstance()
            startDate[1900, 0] = 1
            // The picker is limited to dates from 1 January 1900 to today, and setType shows only
            // year, month and day.
            val pvTime = TimePickerBuilder(this) { date, _ ->
                val format = DateUtils.formatDate(date)
                if (format != null) {
                    binding.birthday.infoContent.setText(format)
                }
            }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setDate(selectedDate)
                .setRangDate(startDate, Calendar.getInstance())
                .setCancelable(false)
                .build()
            pvTime.show()
        }
        // A non-null result means the update went through; REORDER_TO_FRONT brings an existing
        // CookRecommendActivity forward with the chosen member and menu ids.
        membersModel.memberResult().observe(this) {
            if (it != null) {
                val intent = Intent()
                intent.putExtra("memberId",selectedMember?.id)
                intent.putExtra("menuId",menuId)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.setClass(this,CookRecommendActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Shows the form and fills each field from selectedMember, or blanks it when the value is
     * null, so fields from the previously selected member never stay behind.
     */
    private fun updateMemberViews() {
        binding.memberInfoGroup.visibility = View.VISIBLE
        if (selectedMember?.gender != null) {
            // Gender 0 shows the woman label and any other value shows the man label.
            binding.gender.infoContent.text = getString(
                if (selectedMember?.gender == 0) R.string.option_menu_woman_text else R.string.option_menu_man_text
            )
        } else {
            binding.gender.infoContent.text = ""
        }
        if (selectedMember?.birth != null) {
            binding.birthday.infoContent.text = DateUtils.formatTimestamp(selectedMember?.birth!!)
        } else {
            binding.birthday.infoContent.text = ""
        }
        if (selectedMember?.height != null) {
            binding.height.infoContent.text = "${selectedMember?.height}CM"
            // Seeds the height dialog with the whole-number part, e.g. 172.5 becomes "172".
            heightDialog.setValue("USER_HEIGHT", "${selectedMember?.height?.toInt() ?: 160}")
        } else {
            binding.height.infoContent.text = ""
        }
        if (selectedMember?.weight != null) {
            binding.weight.infoContent.text = "${selectedMember?.weight}KG"
            weightDialog.setValue("WEIGHT", "${selectedMember?.weight ?: 50}")
        } else {
            binding.weight.infoContent.text = ""
        }
        if (selectedMember?.sport != null) {
            // Converts the 1-based sport value to an array index, e.g. sport 2 shows
            // sportLevel[1].
            binding.sport.infoContent.text = sportLevel[(selectedMember?.sport ?: 1) - 1]
        } else {
            binding.sport.infoContent.text = ""
        }
    }

    private fun showGenderPicker() {
        val listener: ItemPickerListener = object : ItemPickerListener {
            override fun onItemSelected(position: Int) {
                // Position 0 is the woman label because the items below are listed woman first.
                binding.gender.infoContent.text = getString(if (position == 0) R.string.option_menu_woman_text else R.string.option_menu_man_text)
            }

            override fun onDismiss() {}
        }
        val pvOptions = ItemPickerBuilder(this).setCancelText(getString(R.string.cancel))
            .setItems(
                getString(R.string.option_menu_woman_text),
                getString(R.string.option_menu_man_text)
            )
            .setCancelable(true)
            .setListener(listener).build()
        pvOptions.show()
    }

    private fun showSportPicker() {
        val listener: ItemPickerListener = object : ItemPickerListener {
            override fun onItemSelected(position: Int) {
                // The picker position is the sportLevel index, so the confirm handler later stores
                // it as position + 1.
                binding.sport.infoContent.text = sportLevel[position]
            }

            override fun onDismiss() {}
        }
        val pvOptions = ItemPickerBuilder(this).setCancelText(getString(R.string.cancel))
            .setItems(sportLevel)
            .setCancelable(true)
            .setListener(listener).build()
        pvOptions.show()
    }

    private fun showHeightPicker(v: View) {
        AndroidUtils.guard(v)
        heightDialog.show()
    }

    private fun showWeightPicker(v: View) {
        AndroidUtils.guard(v)
        weightDialog.show()
    }

    /**
     * Checks fields in form order and stops at the first empty one, showing a toast that names it.
     */
    private fun validateInput(): Boolean {
        if (binding.gender.infoContent.text.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.al_add_member_select_sex))
            return false
        }
        if (binding.birthday.infoContent.text.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.al_add_member_select_birthday))
            return false
        }
        if (binding.height.infoContent.text.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.al_add_member_select_height))
            return false
        }
        if (binding.weight.infoContent.text.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.al_add_member_select_weight))
            return false
        }
        if (binding.sport.infoContent.text.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.al_add_member_select_sport_amount))
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the member created by AddMembersActivity, passed back as a parcelable under
        // "bundleData".
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            val bundle = data.extras ?: return
            val newMember = bundle.getParcelable<FamilyMemberEntity>("bundleData") ?: return
            // Only the new member stays checked, so any earlier selection highlight is cleared.
            for (member in adapter.getAll()) {
                member.check = false
            }
            newMember.check = true
            // Inserts just before the final item so the last entry keeps its place; with three
            // members plus that entry (size 4), the new member goes in at index 3.
            adapter.getAll().add(adapter.getAll().size - 1, newMember)
            // The list is refreshed and scrolled to its last item only when the new member has an
            // id, but the form switches to the new member either way.
            if (newMember.id != null) {
                adapter.notifyDataSetChanged()
                scroller.targetPosition = adapter.getAll().size - 1
                binding.memberList.layoutManager!!.startSmoothScroll(scroller)
            }
            selectedMember = newMember
            updateMemberViews()
        }
    }
}
