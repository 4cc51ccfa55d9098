/*
 * Fills one family-member row of a RecyclerView from a FamilyMemberEntity. bind writes the avatar,
 * name, size line, last-update time, gender icon and BMI block into the item binding. Each view
 * whose visibility depends on the member is set in both branches, so a recycled holder does not
 * keep the previous member's state.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ItemFamilyArchivesBinding
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.BMIDataHolder

class FamilyArchivesHolder(val binding: ItemFamilyArchivesBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: FamilyMemberEntity) {
        binding.ivAvatar.setImageURI(item.photo)
        binding.tvName.text = item.name
        // Builds the size line from whichever values exist. Height is cut to whole centimetres and
        // weight is printed as it is. For example, height 172.6 and weight 60.5 give "172cm
        // 60.5kg", and when both are null the line is left empty.
        if (item.height == null && item.weight == null) {
            binding.tvMemberInfo.text = ""
        } else if (item.height == null) {
            binding.tvMemberInfo.text = "${item.weight}kg"
        } else if (item.weight == null) {
            binding.tvMemberInfo.text = "${item.height?.toInt() ?: 0}cm"
        } else {
            binding.tvMemberInfo.text = "${item.height?.toInt() ?: 0}cm  ${item.weight}kg"
        }
        // A null updateTime is passed to formatTime as 0, so the label is still filled.
        binding.tvLastUpdate.text = binding.root.context.getString(R.string.al_family_last_update, DateUtils.formatTime(item.updateTime ?: 0))
        // The delete icon is hidden for the row whose name equals the localized self label; the
        // match is by name text, not by any id.
        if (item.name == binding.root.context.getString(R.string.al_my_selft)) {
            binding.ivDelete.visibility = View.GONE
        } else {
            binding.ivDelete.visibility = View.VISIBLE
        }

        // Gender 0 maps to the female icon and any other value to the male icon; a null gender is
        // then hidden by the next statement.
        binding.ivGender.setImageResource(
            when (item.gender) {
                0 -> R.drawable.family_female_icon
                else -> R.drawable.family_male_icon
            }
        )

        binding.ivGender.visibility = when (item.gender) {
            null -> View.GONE
            else -> View.VISIBLE
        }

        // A null birth is passed to toDate as 0.
        val age = DateUtils.getAge(DateUtils.toDate(item.birth ?: 0))
        "年龄 ： ${age}"
        // BMI is only shown for members aged 14 and over
        if (DateUtils.getAge(DateUtils.toDate(item.birth ?: 0))>=14 && item.bmi != null) {
            // The title, value and label are shown or hidden as one group; setBmiStatus styles the
            // label from the bmi, with 0 as its last argument.
            binding.tvBmiTitle.visibility = View.VISIBLE
            binding.tvBmiValue.visibility = View.VISIBLE
            binding.tvBmiLabel.visibility = View.VISIBLE
            BMIDataHolder.setBmiStatus(binding.tvBmiLabel, item.bmi ?: 0f, 0)
            binding.tvBmiValue.text = item.bmi.toString()
        } else {
            binding.tvBmiValue.visibility = View.GONE
            binding.tvBmiLabel.visibility = View.GONE
            binding.tvBmiTitle.visibility = View.GONE
        }
    }
}
