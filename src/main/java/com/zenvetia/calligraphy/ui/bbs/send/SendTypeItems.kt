package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import bbs.R
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.module.bbs.databinding.ItemChooseSendTypeCellBinding
import com.zenvetia.module.bbs.databinding.ItemFragmentCategoryBinding

/** What one can post from ChooseSendTypeDialog, with its icon and name. */
enum class SendItem(@DrawableRes val imageRes: Int, @StringRes val text: Int) {
    TRIAL_CLASS(R.drawable.send_type_trial_class, R.string.send_type_trial_class),
    NORMAL_CLASS(R.drawable.send_type_normal_class, R.string.send_type_normal_class),
    ASK(R.drawable.send_type_ask, R.string.send_type_ask),
    INFO(R.drawable.send_type_info, R.string.send_type_info),
    TOPIC(R.drawable.send_type_topic, R.string.send_type_topic)
}

/** A tap on one kind of post; the adapter calls it onSendTypeClick. */
interface OnClickTypeListener {
    fun clickType(type: SendItem)

    fun onSendTypeClick(type: SendItem) = clickType(type)
}

/** Row holder of the last row when it holds one send option. */
class SendTypeViewOneHolder(val binding: ItemChooseSendTypeCellBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup) =
            SendTypeViewOneHolder(ItemChooseSendTypeCellBinding.inflate(parent.getLayoutInflate(), parent, false))
    }

    fun bind(item: SendItem) {
        binding.ivIcon.setImageResource(item.imageRes)
        binding.tvName.setText(item.text)
    }
}

/** One category tag of a SKU page. */
class CategoryHolder(val binding: ItemFragmentCategoryBinding) : RecyclerView.ViewHolder(binding.root)
