/*
 * Binds one tool section: its title, edit controls shown only for the section with tabId 0, and a
 * nested tool list with drag support. Each bind builds a fresh inner adapter that gets the shared
 * selected tools, and it replaces the previous drag helper. A DragListener wraps the outer
 * listener so that drags start only in that section while editing.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemToolServiceBinding
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.calligraphy.mmkv.bean.ToolServiceEntity
import com.zenvetia.calligraphy.ui.bbs.send.ItemTouchCallBack
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel

class ToolServiceHolder(
    mViewBinding: ItemToolServiceBinding,
    private val zhouYiViewModel: ZhouYiViewModel
) : RecyclerView.ViewHolder(mViewBinding.root) {

    val binding: ItemToolServiceBinding = mViewBinding

    private var touchHelper: ItemTouchHelper? = null

    private fun updateTabVisibility(entity: ToolServiceEntity) {
        // Only the section with tabId 0 gets the tips and dividers; a null tabId is treated like
        // any other section.
        if (entity.tabId != null && entity.tabId == 0) {
            binding.tvMyToolsTips.visibility = View.VISIBLE
            binding.viewMyToolsTop.visibility = View.VISIBLE
            binding.viewMyToolsBottom.visibility = View.VISIBLE
        } else {
            binding.tvMyToolsTips.visibility = View.GONE
            binding.viewMyToolsTop.visibility = View.GONE
            binding.viewMyToolsBottom.visibility = View.GONE
        }
        // Edit shows outside edit mode, and the action row with its tips shows inside it, so for
        // tabId 0 exactly one of them is visible and for other sections none.
        binding.tvEdit.visibility =
            if (!ToolServiceAdapter.isEditing && entity.tabId == 0) View.VISIBLE else View.GONE
        binding.llEditActions.visibility =
            if (ToolServiceAdapter.isEditing && entity.tabId == 0) View.VISIBLE else View.GONE
        binding.tvEditTips.visibility =
            if (ToolServiceAdapter.isEditing && entity.tabId == 0) View.VISIBLE else View.GONE
    }

    fun bind(entity: ToolServiceEntity, listener: ToolItemListener?, list: ArrayList<ToolEntity>?) {

        binding.tvTabName.text = entity.tabName
        updateTabVisibility(entity)

        val adapter =
            ToolAdapter(
                zhouYiViewModel,
                editable = entity.tabId != null && entity.tabId == 0,
                selectedTools = list
            )
        binding.rvTools.adapter = adapter
        adapter.replaceAll(entity.tabList)
        adapter.notifyDataSetChanged()

        // The old helper is detached first because the holder is recycled; without this, a rebind
        // would leave a second helper on the same RecyclerView.
        touchHelper?.attachToRecyclerView(null)
        val callBack = ItemTouchCallBack(adapter)
        val helper = ItemTouchHelper(callBack)
        helper.attachToRecyclerView(binding.rvTools)
        touchHelper = helper
        adapter.setListener(DragListener(entity, helper, listener))
    }

    /**
     * Forwards item callbacks to the outer [listener] and starts a drag through
     * [helper] for the "my tools" tab while editing.
     */
    private class DragListener(
        private val entity: ToolServiceEntity,
        private val helper: ItemTouchHelper,
        private val listener: ToolItemListener?
    ) : ToolItemListener {
        override fun onDragStart(vh: RecyclerView.ViewHolder) {
            // Drag requests are ignored outside edit mode and in other sections, so dragging
            // starts only for tabId 0 while editing.
            if (ToolServiceAdapter.isEditing && entity.tabId == 0) {
                helper.startDrag(vh)
            }
        }

        override fun onItemClick(view: View, position: Int) {
            listener?.onItemClick(view, position)
        }

        override fun onItemEdit(view: View, position: Int, x: Int, y: Int) {
            listener?.onItemEdit(view, position, x, y)
        }
    }

}
