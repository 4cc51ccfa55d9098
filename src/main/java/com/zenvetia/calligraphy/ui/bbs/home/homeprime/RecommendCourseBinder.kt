/*
 * Binds a section row that shows a vertical list of recommended courses. Each bind builds a
 * MultiTypeAdapter that renders RecommendCourseItemViewObject entries through
 * RecommendCourseItemBinder, then attaches it to rvCourseList.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.zenvetia.calligraphy.base.adapter.ViewBindingBinder
import com.zenvetia.module.bbs.databinding.AdapterRecommendKeycourseListBinding

class RecommendCourseBinder : ViewBindingBinder<RecommendCourseViewObject, AdapterRecommendKeycourseListBinding>() {
    override fun bindView(holder: ViewBindingHolder<AdapterRecommendKeycourseListBinding>, data: RecommendCourseViewObject) {
        val binding = holder.binding

        // A new adapter, item binder and layout manager are created on every bind, replacing
        // whatever the list held before.
        val adapter = MultiTypeAdapter()
        adapter.register(RecommendCourseItemViewObject::class.java, RecommendCourseItemBinder())
        // A null courseList shows an empty list.
        adapter.items = data.courseList ?: emptyList()

        binding.rvCourseList.apply {
            layoutManager = LinearLayoutManager(binding.root.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            this.adapter = adapter
        }
    }
}
