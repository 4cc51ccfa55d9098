/*
 * Shows a fixed list of label strings in a RecyclerView. The base adapter takes its count from
 * getDataCount and passes creation and binding to the item hooks. Each row inflates a label item
 * binding and sets its text.
 */
package com.zenvetia.calligraphy.ui.bbs.clock

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.core.ui.base.BaseRecyclerAdapter
import com.zenvetia.module.bbs.databinding.RecommendCourseLabelItemBinding

class CourseLabelFlexAdapter(private val labels: List<String>) :
    BaseRecyclerAdapter<CourseLabelFlexAdapter.ViewHolder>() {


    override fun getDataCount(): Int {
        return labels.count()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The non-null assertion throws if the base adapter ever passes a null parent.
        val binding =
            RecommendCourseLabelItemBinding.inflate(LayoutInflater.from(parent!!.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindItemViewHolder(holder: ViewHolder?, position: Int) {
        // The position indexes labels directly, so it must stay below getDataCount.
        holder?.bind(labels[position])
    }

    class ViewHolder(private val binding: RecommendCourseLabelItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(label: String) {
            binding.tvLabel.text = label
        }

    }
}
