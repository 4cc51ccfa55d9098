/*
 * Binds one tool cell of the tool grid. It shows the tool's icon and name and, in editing mode, an
 * action icon that removes or adds the tool and reports the tap to a ToolListener.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemSignToolBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity

/** The sign-in tool's cell: icon and name, and the add/delete icon while the list is edited. */
class ToolSignHolder(private val binding: ItemSignToolBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(entity: ToolEntity, showDeleteButton: Boolean, selectedTools: ArrayList<ToolEntity>?, listener: ToolListener?) {
        binding.ivTool.setImageURI(entity.toolUrl)
        binding.tvToolName.text = entity.toolName
        // Visible only while ToolServiceAdapter.isEditing. Even then, it shows only on a delete
        // cell or when the tool is not in selectedTools; a null list counts as not found, so a
        // tool already selected in the add section hides it.
        binding.ivAction.visibility =
            if (ToolServiceAdapter.isEditing && ((selectedTools?.indexOf(entity) ?: -1) < 0 || showDeleteButton)) View.VISIBLE else View.GONE
        binding.ivAction.setImageResource(if (showDeleteButton) R.drawable.tool_delete_icon else R.drawable.tool_add_icon)
        binding.ivAction.setOnClickListener {
            if (showDeleteButton) {
                listener?.onItemClick(itemView, bindingAdapterPosition)
            } else {
                // The add path also passes the icon's screen position to the listener.
                val location = IntArray(2)
                binding.ivTool.getLocationOnScreen(location)
                listener?.onItemClickWithLocation(itemView, bindingAdapterPosition, location[0], location[1])
            }
        }
    }
}
