/*
 * Binds a list of strings into item cells, removing text inside parentheses and choosing each
 * separator's visibility from the cell's position, as if the cells run in rows of four.
 * updateItems swaps the whole list and redraws every row.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.BirthdayDivinationResultMpItemBinding
import com.zenvetia.core.ui.base.BaseRecyclerAdapter

class DivinationResultMpAdapter(private var items: List<String>) : BaseRecyclerAdapter<DivinationResultMpAdapter.ViewHolder>() {

    class ViewHolder(private val binding: BirthdayDivinationResultMpItemBinding) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: String, position: Int) {
            // 处理文本，移除括号内容
            val cleanText = item.replace("\\([^)]*\\)".toRegex(), "")
            binding.tvContent.text = cleanText

            // 设置横向分隔线显示逻辑
            binding.horizontalLine.visibility = if (position < 4) android.view.View.INVISIBLE else android.view.View.VISIBLE

            // 设置竖向分隔线显示逻辑
            binding.verticalLine.visibility = if (position < 4 || position % 4 == 3) android.view.View.INVISIBLE else android.view.View.VISIBLE
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = BirthdayDivinationResultMpItemBinding.inflate(
            LayoutInflater.from(parent!!.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindContentViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bindItem(items[position], position)
    }

    override fun getContentItemCount(): Int = items.size

    fun updateItems(newItems: List<String>) {
        // Keeps a reference to the given list rather than a copy, so later changes to that list
        // show on the next redraw.
        items = newItems
        notifyDataSetChanged()
    }
}
