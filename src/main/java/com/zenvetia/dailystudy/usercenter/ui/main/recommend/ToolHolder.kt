/*
 * Binds one tool cell: its image, its name, and an action icon that adds or deletes the tool while
 * editing. bind decides whether the icon is visible and which image it shows. Taps on the icon go
 * to the ToolListener, and in add mode they carry the tool image's screen position.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemToolBinding
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.appttstudy.R

open class ToolHolder(mViewBinding: ItemToolBinding) :
    RecyclerView.ViewHolder(mViewBinding.root) {

    val binding: ItemToolBinding = mViewBinding

    open fun bind(
        entity: ToolEntity,
        showDeleteButton: Boolean,
        selectedTools: ArrayList<ToolEntity>?,
        listener: ToolListener?
    ) {
        // The icon shows only while the shared editing flag is set, and then either in delete mode
        // or when indexOf finds no equal entry, which gives -1, also for a null list. For example,
        // in add mode a tool already in selectedTools hides its add icon.
        binding.ivAction.visibility = if (ToolServiceAdapter.isEditing && ((selectedTools?.indexOf(entity) ?: -1) < 0 || showDeleteButton)) View.VISIBLE else View.GONE
        binding.ivAction.setImageResource(if (showDeleteButton) R.drawable.tool_delete_icon else R.drawable.tool_add_icon)
        binding.ivAction.setOnClickListener {
            onActionClick(showDeleteButton, listener, this, it)
        }
        binding.ivTool.setImageURI(entity.toolUrl)
        binding.tvToolName.text = entity.toolName
    }

    private fun onActionClick(
        showDeleteButton: Boolean,
        listener: ToolListener?,
        holder: ToolHolder,
        it: View
    ) {
        if (showDeleteButton) {
            // bindingAdapterPosition is read at tap time, so it reflects any moves made since
            // bind.
            listener?.onItemClick(holder.itemView, holder.bindingAdapterPosition)
        } else {
            // In add mode, the screen x and y of the tool image are passed along with the tap.
            val location = IntArray(2)
            holder.binding.ivTool.getLocationOnScreen(location)
            listener?.onItemClickWithLocation(
                holder.itemView,
                holder.bindingAdapterPosition,
                location[0],
                location[1]
            )
        }
    }
}
