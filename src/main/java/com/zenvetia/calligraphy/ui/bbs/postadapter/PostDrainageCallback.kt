/*
 * Listener for clicks on and exposure of drainage items; both methods default to doing nothing, so
 * implementers override only what they need.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import com.zenvetia.calligraphy.ui.bbs.postadapter.bean.PostDrainageExperienceBean

interface PostDrainageCallback {
    fun onDrainageItemClick(item: PostDrainageExperienceBean) {}
    fun onDrainageItemExposed(item: PostDrainageExperienceBean, topicId: Int) {}
}
