/*
 * A screen for adding a new family member or editing an existing one, chosen by whether the
 * launching intent carries a FamilyMemberEntity. onCreate asks MembersModel for member types, sets
 * row labels and hints, fills rows from the entity in edit mode, then wires click handlers. Each
 * picker or dialog writes its choice as display text into its row, and that text is the only state
 * shared with onSubmitClicked. On submit, the text is validated and parsed back, including
 * stripping the "CM" and "KG" suffixes and matching the gender and type strings, then sent to the
 * model's add or update call. The model's memberResult LiveData then triggers returnResult, which
 * hands the saved member back to the caller and finishes.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityAddMembersBinding
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.KeyboardUtils
import com.zenvetia.core.R as CoreR
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.entity.MemberType
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthySettingDialog
import viewbinding.ViewBindingDelegate
import java.util.Calendar
import java.util.Date
import app.util.DateUtils
import app.util.ItemPicker.ItemPickerBuilder
import app.util.ItemPicker.ItemPickerListener
import app.util.ToastUtils

class AddMembersActivity : BaseActivity() {

    companion object {

        /**
         * 开始
         * @param mContext 上下文
         * @param entity 数据体
         */
        fun start(
            mContext: Activity,
            entity: FamilyMemberEntity? = null,
            isSportEnabled: Boolean? = false
        ) {
            // A null entity opens the screen in add mode and a non-null one in edit mode. The
            // extra keys must match the lazy readers below, and request code 1000 is what the
            // caller sees in onActivityResult.
            val it = Intent(mContext, AddMembersActivity::class.java)
            it.putExtra("bundleData", entity)
            it.putExtra("bundleDataExt", isSportEnabled)
            mContext.startActivityForResult(it, 1000)
        }
    }

    private val viewBinding: ActivityAddMembersBinding by ViewBindingDelegate(ActivityAddMembersBinding::class.java, this)
    /**
     * Obtained through ViewModelProvider, so the model is scoped to this activity and shared by
     * every observer and picker here.
     */
    val membersModel: MembersModel by lazy { ViewModelProvider(this).get(MembersModel::class.java) }

    /**
     * Rebuilt from the row texts on every submit that passes validation.
     */
    private var member: FamilyMemberEntity? = null

    //当前用户信息
    private val memberEntity: FamilyMemberEntity? by lazy {
        // The original member being edited, or null in add mode; many branches below switch on
        // this.
        intent.extras?.getParcelable<FamilyMemberEntity>("bundleData")
    }
    private val isSportEnabled: Boolean by lazy {
        // Falls back to false when the intent has no extras.
        intent.extras?.getBoolean("bundleDataExt") ?: false
    }

    //身高弹框
    private val heightDialog: HealthySettingDialog by lazy {
        // The starting value is the entity height truncated to an integer, for example 172.6 gives
        // "172", or 160 when there is none. The callback converts the chosen value with toInt and
        // appends "CM", which onSubmitClicked strips again.
        val height = "${memberEntity?.height?.toInt() ?: 160}".let { initValue ->
            HealthySettingDialog.newInstance(this, { value: String, _: String ->
                viewBinding.height.infoContent.text = toBoldHtml("${value.toInt()}CM")
            }, initValue)
        }
        height.setSettingType("USER_HEIGHT")
        height
    }

    //体重弹框
    private val weightDialog: HealthySettingDialog by lazy {
        // The starting value is the entity weight as text, for example "50.0" when absent. The
        // callback appends "KG" to the raw value without converting it.
        val weight = "${memberEntity?.weight ?: 50.0}".let { initValue ->
            HealthySettingDialog.newInstance(this, { value: String, _: String ->
                viewBinding.weight.infoContent.text = toBoldHtml("${value}KG")
            }, initValue)
        }
        weight.setSettingType("WEIGHT")
        weight
    }

    /**
     * onItemClick indexes into this array, so it must match the items shown by showSportPicker.
     */
    private val sportLevels: Array<String> by lazy { resources.getStringArray(R.array.sport_level) }
    /**
     * Stays 0 until a level is picked, and is only sent when isSportEnabled is true.
     */
    private var sportValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.trackEvent(
            "addfamilymembers_page",
            "addfamilymembers_page"
        )
        // The member-type request starts first so its LiveData can deliver to the observer set up
        // in bindMemberInfo. Labels and hints are set before the entity values are filled in, and
        // listeners are attached last.
        loadMembers()
        setupFieldLabels()

        //绑定成员信息
        bindMemberInfo()
        //绑定监听
        setupListeners()
    }

    /**
     * 设置生日
     * @param view 点击View
     */
    private fun showBirthdayPicker(view: View) {
        // Hides the soft keyboard, possibly left open by the nickname field, before the wheel
        // picker appears.
        KeyboardUtils.hideKeyboard(this, viewBinding.birthday.infoContent)
        // The picker opens on 1 Jan 1990 (Calendar months are zero-based) and is limited to 1 Jan
        // 1900 through today.
        val yearRange = Calendar.getInstance().apply { set(1990, 0, 1) }
        val startDate = Calendar.getInstance().apply { set(1900, 0, 1) }
        val endDate = Calendar.getInstance()

        // Only the year, month and day wheels are enabled; the hour, minute and second flags are
        // false.
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            onBirthdaySelected(date, v)
        }).setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm))
            .setDate(yearRange).setRangDate(startDate, endDate).isCyclic(false).build().show()
    }

    /**
     * 生日选择完成
     * @param date 生日
     * @param v 点击View
     */
    private fun onBirthdaySelected(date: Date, v: View) {
        // If formatDate returns null, the early return leaves the birthday text unchanged.
        viewBinding.birthday.infoContent.text = toBoldHtml(DateUtils.formatDate(date) ?: return)
    }

    /**
     * 关闭press
     * @param it 点击View
     */
    private fun onBackClicked(it: View) {
        // Closes without setting a result, so the caller gets no member back.
        finish()
    }

    private fun onHeightClicked(it: View) {
        showHeightPicker(it)
    }

    private fun onHeightLabelClicked(it: View) {
        showHeightPicker(it)
    }

    private fun onWeightClicked(it: View) {
        showWeightPicker(it)
    }

    private fun onWeightLabelClicked(it: View) {
        showWeightPicker(it)
    }

    private fun bindMemberInfo() {
        memberEntity?.let {
            viewBinding.tvTitle.text = getString(R.string.al_add_member_info)
            // Member types are only observed in edit mode, to show the entity's current type once
            // the list arrives.
            membersModel.memberTypes().observe(this) {
                onMemberTypesLoaded(it)
            }
            // Gender 0 is shown as woman and any other non-null value as man; onSubmitClicked maps
            // the text back the same way.
            if (memberEntity?.gender != null) {
                viewBinding.gender.infoContent.text = toBoldHtml(
                    if (memberEntity?.gender == 0) getString(R.string.birthday_divination_woman) else getString(
                        R.string.birthday_divination_man
                    )
                )
            }
            viewBinding.nickName.infoContent.text = memberEntity?.name ?: ""
            // Bold only for a non-empty name, matching the rule in the nickname TextWatcher.
            if (!memberEntity?.name.isNullOrEmpty()) viewBinding.nickName.infoContent.setTypeface(Typeface.DEFAULT_BOLD)
            if (memberEntity?.birth != null) viewBinding.birthday.infoContent.text =
                toBoldHtml(DateUtils.getDateByTimeStamp(memberEntity?.birth!!))
            if (memberEntity?.height != null) {
                viewBinding.height.infoContent.visibility = View.VISIBLE
                // The height is truncated for display, so 165.8 shows as "165CM" and is saved back
                // as 165.0.
                viewBinding.height.infoContent.text = toBoldHtml("${memberEntity?.height?.toInt() ?: 0}CM")
            } else {
                // An empty row makes validateInput ask for a height.
                viewBinding.height.infoContent.text = ""
            }
            if (memberEntity?.weight != null) {
                viewBinding.weight.infoContent.visibility = View.VISIBLE
                viewBinding.weight.infoContent.text = toBoldHtml("${memberEntity?.weight}KG")
            } else {
                viewBinding.weight.infoContent.text = ""
            }

            viewBinding.tvSubmit.text = getString(R.string.al_add_member_modify_info)
            // These rows are not focusable, so a tap goes to their click listeners and pickers
            // instead of raising the keyboard.
            viewBinding.height.infoContent.isFocusable = false
            viewBinding.weight.infoContent.isFocusable = false
            viewBinding.memberInfo.infoContent.isFocusable = false
            viewBinding.gender.infoContent.isFocusable = false
            viewBinding.birthday.infoContent.isFocusable = false
            viewBinding.movement.infoContent.isFocusable = false
            // The nickname can be edited unless it equals the al_my_selft string.
            viewBinding.nickName.infoContent.isEnabled = memberEntity?.name != getString(R.string.al_my_selft)

            // For the al_my_selft entry, the member-type row is hidden and the nickname is greyed
            // out. validateInput and onSubmitClicked likewise keep the original type for it.
            memberEntity?.let { entity ->
                if (entity.name == getString(R.string.al_my_selft)) {
                    viewBinding.memberInfo.root.visibility = View.GONE
                    viewBinding.nickName.infoArrow.visibility = View.INVISIBLE
                    viewBinding.nickName.infoContent.textSize = 16f
                    viewBinding.nickName.infoContent.setTextColor(Color.parseColor("#999999"))
                }
            }
            viewBinding.extraLayout.visibility = View.GONE
        } ?: kotlin.run {
            // Add mode: all fields start empty and show hints. The birthday row's focus is handled
            // in setupFieldLabels instead.
            viewBinding.tvTitle.text = getString(R.string.al_add_member)
            viewBinding.tvSubmit.text = getString(R.string.al_add_member_complete)
            viewBinding.memberInfo.infoContent.isFocusable = false
            viewBinding.gender.infoContent.isFocusable = false
            viewBinding.height.infoContent.isFocusable = false
            viewBinding.weight.infoContent.isFocusable = false
            viewBinding.movement.infoContent.isFocusable = false
            viewBinding.extraLayout.visibility = View.GONE
        }
    }

    //等待成员类型数据返回设置身份
    private fun onMemberTypesLoaded(value: List<MemberType>) {
        // Matches the entity's memberType (treated as 0 when null) against each type's code; if
        // none matches, the row is left empty.
        val data = value.firstOrNull {
            val memberType = memberEntity?.memberType ?: 0
            memberType == it.code
        }
        viewBinding.memberInfo.infoContent.text = toBoldHtml(data?.des ?: "")
    }

    private fun setupFieldLabels() {
        with(viewBinding) {
            memberInfo.infoTitle.setText(resources.getString(R.string.add_members_member))
            gender.infoTitle.setText(resources.getString(R.string.add_members_gender))
            nickName.infoTitle.setText(resources.getString(R.string.add_members_nickname))
            birthday.infoTitle.setText(resources.getString(R.string.add_members_birthday))
            height.infoTitle.setText(resources.getString(R.string.add_members_height))
            weight.infoTitle.setText(resources.getString(R.string.add_members_weight))
            movement.infoTitle.setText(resources.getString(R.string.add_members_sport))
        }

        // Both hint texts are sized to 14dp. The select hint goes on picker rows and the input
        // hint on the nickname.
        val spannable = SpannableString(getString(R.string.usercenter_please_select))
        val spannable2 = SpannableString(getString(R.string.al_please_input))
        val span = AbsoluteSizeSpan(14, true)

        spannable.setSpan(span, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable2.setSpan(span, 0, spannable2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        viewBinding.memberInfo.infoContent.hint = SpannableString(spannable)
        viewBinding.gender.infoContent.hint = SpannableString(spannable)
        viewBinding.nickName.infoContent.hint = SpannableString(spannable2)
        viewBinding.birthday.infoContent.hint = SpannableString(spannable)
        // Keeps a birthday tap from focusing the field so that its click listener opens the date
        // picker.
        viewBinding.birthday.infoContent.isFocusableInTouchMode = false
        viewBinding.height.infoContent.hint = SpannableString(spannable)
        viewBinding.weight.infoContent.hint = SpannableString(spannable)
        viewBinding.movement.infoContent.hint = SpannableString(spannable)
        // The sport row is only shown when the launching screen enabled it.
        viewBinding.movement.root.visibility = if (isSportEnabled) View.VISIBLE else View.GONE

    }

    private fun showGenderPicker() {
        val listener = object : ItemPickerListener {
            // Index 0 is the woman item, so the order of setItems below must stay woman then man.
            override fun onItemClick(index: Int) {
                viewBinding.gender.infoContent.text =
                    toBoldHtml(if (index == 0) getString(R.string.birthday_divination_woman) else getString(
                        R.string.birthday_divination_man
                    ))
            }

            override fun onDismiss() {
            }
        }

        // The list uses the core menu strings, but the chosen row text uses the
        // birthday_divination strings that onSubmitClicked compares against.
        ItemPickerBuilder(this@AddMembersActivity).setCancelText(getString(R.string.cancel))
            .setItems(
                getString(CoreR.string.option_menu_woman_text),
                getString(CoreR.string.option_menu_man_text)
            ).setListener(listener).build().show()
    }

    private fun showHeightPicker(it: View) {
        // Guards against the dialog being opened twice by a quick double tap.
        AndroidUtils.preventRepeatClick(it)
        heightDialog.show()
    }

    private fun showMemberTypePicker() {
        val listener = object : ItemPickerListener {
            override fun onItemClick(index: Int) {
                // The index maps into the model's current type list. It lines up with the shown
                // items only while that list is the same one used in setItems.
                viewBinding.memberInfo.infoContent.text =
                    toBoldHtml(membersModel.memberTypes().value?.get(index)?.des ?: "")
                onDismiss()
            }

            override fun onDismiss() {
            }
        }

        ItemPickerBuilder(this@AddMembersActivity).setCancelText(getString(R.string.cancel))
            .setItems(membersModel.memberTypes().value?.map { it.des }?.toTypedArray())
            .setListener(listener).build().show()

    }

    private fun showSportPicker() {
        val listener = object : ItemPickerListener {
            override fun onItemClick(index: Int) {
                // Stored one-based, so picking the first level sends 1 and 0 means none picked.
                sportValue = index + 1
                // Unlike the other picker rows, this text is set without bold HTML.
                viewBinding.movement.infoContent.text = sportLevels[index]
            }

            override fun onDismiss() {
            }
        }
        ItemPickerBuilder(this@AddMembersActivity).setCancelText(getString(R.string.cancel))
            .setItems(sportLevels).setListener(listener).build().show()
    }

    private fun showWeightPicker(it: View) {
        AndroidUtils.preventRepeatClick(it)
        weightDialog.show()
    }

    private fun onMemberTypeLabelClicked(it: View) {
        showMemberTypePicker()
    }

    private fun onMemberTypeClicked(it: View) {
        showMemberTypePicker()
    }

    private fun onGenderClicked(it: View) {
        showGenderPicker()
    }

    private fun onGenderLabelClicked(it: View) {
        showGenderPicker()
    }

    private fun onSportLabelClicked(it: View) {
        showSportPicker()
    }

    private fun onSportClicked(it: View) {
        showSportPicker()
    }

    /**
     * The checks run in order, and the first failure shows a toast and returns false. The
     * member-type check is skipped for the al_my_selft entry, and the sport check runs only when
     * sport is enabled. Nicknames are trimmed before the limit of 8 characters, so "  abcdefghi "
     * (9 after trimming) is rejected.
     */
    private fun validateInput(): Boolean {
        return when {
            viewBinding.memberInfo.infoContent.getText()
                .trim().isEmpty() && memberEntity?.name != getString(R.string.al_my_selft) -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_identity)
                )
                false
            }
            viewBinding.gender.infoContent.getText().isEmpty() -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_sex)
                )
                false
            }
            viewBinding.nickName.infoContent.getText()
                .trim().isEmpty() -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_nickname)
                )
                false
            }
            viewBinding.nickName.infoContent.getText()
                .trim().length > 8 -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_nickname_tips)
                )
                false
            }
            viewBinding.birthday.infoContent.getText()
                .isEmpty() -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_birthday)
                )
                false
            }
            viewBinding.height.infoContent.getText()
                .isEmpty() -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_height)
                )
                false
            }
            viewBinding.weight.infoContent.getText()
                .isEmpty() -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_weight)
                )
                false
            }
            (isSportEnabled && viewBinding.movement.infoContent.getText()
                .isEmpty()) -> {
                ToastUtils.showToast(
                    this,
                    getString(R.string.al_add_member_select_sport_amount)
                )
                false
            }
            else -> {
                true
            }
        }
    }

    //转译项目字体加粗
    private fun toBoldHtml(s: String): Spanned {
        return Html.fromHtml("<b>$s</b>")
    }

    /**
     * 设置监听
     */
    private fun setupListeners() {
        // Toggles the nickname between bold and normal as text appears or is cleared, matching how
        // other rows show values in bold.
        viewBinding.nickName.infoContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    viewBinding.nickName.infoContent.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    viewBinding.nickName.infoContent.setTypeface(Typeface.DEFAULT)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        with(viewBinding) {
            // Enlarges the back button's touch target by 20dp converted to pixels.
            DimenUtils.expandTouchArea(personInfoBack, DimenUtils.dpToPx(20).toInt())
            personInfoBack.setOnClickListener { onBackClicked(it) }
            // Both the value text and the arrow of each row open the same picker.
            height.infoContent.setOnClickListener { onHeightClicked(it) }
            height.infoArrow.setOnClickListener { onHeightLabelClicked(it) }
            weight.infoContent.setOnClickListener { onWeightClicked(it) }
            weight.infoArrow.setOnClickListener { onWeightLabelClicked(it) }
            memberInfo.infoArrow.setOnClickListener { onMemberTypeLabelClicked(it) }
            memberInfo.infoContent.setOnClickListener { onMemberTypeClicked(it) }
            gender.infoContent.setOnClickListener { onGenderClicked(it) }
            gender.infoArrow.setOnClickListener { onGenderLabelClicked(it) }
            movement.infoArrow.setOnClickListener { onSportLabelClicked(it) }
            movement.infoContent.setOnClickListener { onSportClicked(it) }
            tvSubmit.setOnClickListener { onSubmitClicked(it) }
        }
        // Fires when the model reports the outcome of add or update; returnResult ignores null.
        membersModel.memberResult().observe(this) {
            returnResult(it)
        }
        viewBinding.birthday.infoContent.setOnClickListener { showBirthdayPicker(it) }
    }

    private fun onSubmitClicked(it: View) {
        if (validateInput()) {
            // A fresh entity each time, carrying over the original id (null in add mode).
            member = FamilyMemberEntity()
            member?.id = memberEntity?.id
            // The al_my_selft entry keeps its original type. Others resolve the shown description
            // back to a type code, giving null if the types are not loaded or no description
            // matches.
            member?.memberType = if (memberEntity?.name == getString(R.string.al_my_selft)) {
                //自己不让改
                memberEntity?.memberType
            } else {
                membersModel.memberTypes().value?.firstOrNull {
                    viewBinding.memberInfo.infoContent.getText().toString() == it.des
                }?.code
            }

            // Any text other than the woman string, including the man string, becomes 1.
            member?.gender =
                if (viewBinding.gender.infoContent.getText()
                        .toString() == getString(R.string.birthday_divination_woman)
                ) 0 else 1
            member?.name = viewBinding.nickName.infoContent.getText().toString().trim()
            // Sends the birthday as the formatted text shown in the row, not as a timestamp.
            member?.updateBirthDay = viewBinding.birthday.infoContent.getText().toString()
            member?.height =
                if (viewBinding.height.infoContent.getText() != null)
                    // Strips the display suffix and parses the rest, so "172CM" becomes 172.0;
                    // validateInput has already rejected an empty row.
                    viewBinding.height.infoContent.getText().toString().removeSuffix("CM").toFloat()
                else null
            member?.weight =
                if (viewBinding.weight.infoContent.getText() != null)
                    // "50.0KG" becomes 50.0 in the same way.
                    viewBinding.weight.infoContent.getText().toString().removeSuffix("KG").toFloat()
                else null
            // The sport level is sent only when the sport row is shown.
            if (isSportEnabled) {
                member?.sport = sportValue
            }
            member?.let {
                // The presence of the original entity decides between update and add.
                memberEntity?.let {
                    membersModel.updateMember(member!!)
                } ?: kotlin.run {
                    membersModel.addMember(member!!)
                }
            }
        }
    }

    private fun returnResult(it: FamilyMemberEntity?) {
        // On a non-null result, it is returned under the same "bundleData" key used by start, with
        // RESULT_OK, and the screen closes.
        it?.let { data ->
            val mIntent = Intent()
            val mBundle = Bundle()
            mBundle.putParcelable("bundleData", data)
            mIntent.putExtras(mBundle)
            setResult(Activity.RESULT_OK, mIntent)
            finish()
        }
    }

    private fun loadMembers() {
        // Results arrive through membersModel.memberTypes(), which both the edit-mode observer and
        // the type picker read.
        membersModel.requestMemberTypes()
    }

}
