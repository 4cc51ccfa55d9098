/*
 * Binds each tool section to a row and keeps one editable tool list that every row's inner list
 * receives. Row callbacks remove a tool from that list on click, or append the chosen section's
 * tool on an edit gesture, and then redraw all rows. The Edit, Cancel and Save buttons flip the
 * shared isEditing flag, notify the listener and redraw, so each holder shows the matching
 * controls.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import android.view.View
import android.view.ViewGroup
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemToolServiceBinding
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.calligraphy.mmkv.bean.ToolServiceEntity
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import app.util.StatisticsHelper
import app.util.UserUtils
import login.LoginNavigator

class ToolServiceAdapter(
    val vm: ToolServiceViewModel,
    private val zhouYiViewModel: ZhouYiViewModel
) : BaseNoHeadRecyclerAdapter<ToolServiceEntity, ToolServiceHolder>() {
    private var tools: ArrayList<ToolEntity>? = null
    private var serviceListener: ToolServiceListener? = null

    companion object {
        /**
         * Shared by all instances and read by holders while binding; it stays set until Cancel,
         * Save or the activity's onDestroy clears it.
         */
        var isEditing = false
    }

    fun setTools(list: List<ToolEntity>) {
        // Keeps the same list object rather than a copy, so removing or adding tools here changes
        // the list that was passed in, which is the first section's tabList.
        tools = list as ArrayList<ToolEntity>
    }

    fun setListener(listener: ToolServiceListener) {
        this.serviceListener = listener
    }

    fun getTools(): ArrayList<ToolEntity>? {
        return tools
    }

    fun getToolsSnapshot(): List<ToolEntity>? = tools?.toList()

    fun getListener2(): ToolServiceListener? {
        return serviceListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolServiceHolder {
        return ToolServiceHolder(
            ItemToolServiceBinding.inflate(InflaterUtils.getInflater(parent), parent, false),
            zhouYiViewModel
        )
    }

    override fun onBindViewHolder(holder: ToolServiceHolder, position: Int) {
        holder.bind(getItem(holder.bindingAdapterPosition), object : ToolItemListener {
            override fun onItemClick(view: View, position: Int) {
                // At least one tool must remain: with 1 tool the click only shows a toast, and
                // with 2 it removes the tool at position, which is used as an index into tools.
                if ((tools?.size ?: 0) <= 1) {
                    ToastUtils2.showToast(
                        holder.itemView.context,
                        holder.itemView.context.getString(R.string.al_keep_at_least_one)
                    )
                } else {
                    tools?.removeAt(position)
                    this@ToolServiceAdapter.notifyDataSetChanged()
                }
            }

            override fun onItemEdit(view: View, position: Int, x: Int, y: Int) {
                // At most 9 tools: with 8 the tool is appended, giving 9, and with 9 the gesture
                // only shows a toast.
                if ((tools?.size ?: 0) >= 9) {
                    ToastUtils2.showToast(
                        holder.itemView.context,
                        holder.itemView.context.getString(R.string.al_tool_add_max_tips)
                    )
                } else {
                    // The drop animation is triggered before the tool is appended; if the row's
                    // section has no tabList, the method returns without adding or redrawing.
                    val item = serviceListener
                    if (item != null) {
                        val entity =
                            getItem(holder.bindingAdapterPosition).tabList?.get(position) ?: return
                        item.onToolDropped(entity, x, y)
                    }
                    val list = tools
                    if (list != null) {
                        val entity =
                            getItem(holder.bindingAdapterPosition).tabList?.get(position) ?: return
                        list.add(entity)
                    }
                    this@ToolServiceAdapter.notifyDataSetChanged()
                }
            }
        }, tools)


        holder.binding.tvEdit.setOnClickListener {
            // Editing needs a logged-in user; otherwise the login page opens and the flag stays
            // unchanged.
            if (!UserUtils.isLogin(getContext2())) {
                LoginNavigator.toLogin(getContext2())
                return@setOnClickListener
            }

            isEditing = true
            StatisticsHelper.recordAction(
                "gongju_bianji_click",
                "gongju"
            )
            this@ToolServiceAdapter.notifyDataSetChanged()
        }

        holder.binding.tvCancel.setOnClickListener {
            isEditing = false
            serviceListener?.onCancel()
            StatisticsHelper.recordAction(
                "gongju_quxiao_click",
                "gongju"
            )
            this@ToolServiceAdapter.notifyDataSetChanged()
        }

        holder.binding.tvSave.setOnClickListener {
            isEditing = false
            serviceListener?.onSave()
            StatisticsHelper.recordAction(
                "gongju_baocun_click",
                "gongju"
            )
            this@ToolServiceAdapter.notifyDataSetChanged()
        }
    }
}
