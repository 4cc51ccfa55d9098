/*
 * Unpraises a post through the repository, then updates the praise flag, the count and, on the
 * praise tab, the praise list; the scope argument goes unused.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import kotlinx.coroutines.CoroutineScope

class UnPraisePostContinuation(private val model: BBSBaseViewModel, private val postId: Int, private val viewObject: PostDetailViewObject, private val activity: PostDetailActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        model.repo.unPraisePost(postId).run {
            // State changes only when the call succeeds and reports true; a success with any other
            // value changes nothing and posts no message.
            if (isSuccess() && value == true) {
                viewObject.isPraised.postValue(false)
                // A null count is taken as 0 before the decrement, so a count of 5 becomes 4.
                viewObject.praiseCount.postValue(viewObject.praiseCount.value.let { (it ?: 0) - 1 })
                // The praise list is edited only while the praise tab is showing.
                if (activity.adapter.currentTabType == PostDetailTabType.TYPE_PRAISE) {
                    activity.viewModel.praiseList.value.let {
                        val replies = it.orEmpty().toMutableList()
                        // drop the current user's own praise entry
                        replies.removeAll(PraiseTypeFilter.PRAISE_FILTER)
                        activity.viewModel.praiseList.value = replies
                    }
                }
            } else {
                if (!isSuccess()) {
                    model.messageEvent.postValue(rsdesp)
                }
            }
            return
        }
    }
}
