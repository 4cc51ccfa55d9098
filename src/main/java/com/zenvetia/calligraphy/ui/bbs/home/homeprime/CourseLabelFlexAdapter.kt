/*
 * Shows a fixed list of course label strings in a RecyclerView, one row per label, and logs a
 * tracking event each time a label row is bound.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseRecyclerAdapter
import com.zenvetia.module.bbs.databinding.RecommendCourseLabelItemBinding

class CourseLabelFlexAdapter(private val labels: List<String>) : BaseRecyclerAdapter<CourseLabelFlexAdapter.ViewHolder>() {
    override fun onCreateContentViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // parent is forced non-null with !!, so a null parent throws.
        return ViewHolder(RecommendCourseLabelItemBinding
            .inflate(LayoutInflater.from(parent!!.context), parent, false))
    }

    override fun onBindContentViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bindLabel(labels[position])
    }

    override fun getContentItemCount(): Int = labels.size

    class ViewHolder(private val binding: RecommendCourseLabelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindLabel(label: String){
            binding.tvLabel.text = label
            // Runs on every bind, not on click, so scrolling a row back into view logs the same
            // label again.
            EventTracker.trackEvent("app83", "homepage", label)
        }
    }
}
