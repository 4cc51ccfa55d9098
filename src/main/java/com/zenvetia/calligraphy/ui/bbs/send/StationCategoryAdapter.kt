/*
 * Shows SkuCategoryBean tags as a single-choice list. The selection lives in selectedCategory and
 * is matched by taskTypeId, so an equal-id item from a reloaded list still shows as selected. A
 * tap records a tracking event, then moves the selection and refreshes both the new row and the
 * old one.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuCategoryBean
import com.zenvetia.calligraphy.ui.bbs.send.holder.CategoryTagInfoHolder
import com.zenvetia.calligraphy.utils.EventTracker

class StationCategoryAdapter :
    BaseNoHeadRecyclerAdapter<SkuCategoryBean, CategoryTagInfoHolder>() {

    var selectedCategory: SkuCategoryBean? = null

    /**
     * Returns selectedCategory if the list holds it by equals. Otherwise it returns the first item
     * with the same taskTypeId, or null if there is none.
     */
    fun findSelectedOrFirst(): SkuCategoryBean? {
        if (getItems().indexOf(selectedCategory) > -1) {
            return selectedCategory
        } else {
            return getItems().find { it.taskTypeId == selectedCategory?.taskTypeId }
        }
    }

    override fun onBindViewHolder(holder: CategoryTagInfoHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // The highlight follows taskTypeId, not object identity.
        holder.binding.tvTag.isSelected = item.taskTypeId == selectedCategory?.taskTypeId

        holder.itemView.setOnClickListener {
            // The event is recorded before the selection check, so tapping the already selected
            // tag still tracks it.
            EventTracker.trackEvent(
                "6",
                "shequ_fatieye",
                arrayOf(item.taskTypeName)
            )
            if (item.taskTypeId == selectedCategory?.taskTypeId) {
                return@setOnClickListener
            } else {
                // old is kept so its row can be redrawn without the highlight.
                val old = selectedCategory
                selectedCategory = item
                notifyItemChanged(position)
                if (old != null) {
                    if (getItems().indexOf(old) > -1) {
                        notifyItemChanged(getItems().indexOf(old))
                    } else {
                        // If the old object has left the list, for example after a reload, its row
                        // is found by taskTypeId instead, and nothing is refreshed when no match
                        // exists.
                        getItems().find { it.taskTypeId == old.taskTypeId }?.let {
                            val oldCurrentPosition = getItems().indexOf(it)
                            notifyItemChanged(oldCurrentPosition)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTagInfoHolder {
        return CategoryTagInfoHolder.create(parent)
    }
}
