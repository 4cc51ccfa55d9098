/*
 * Lets DiffUtil compare two lists of posts. It treats rows with the same taskId as one item, and
 * it flags that item as changed when any displayed field differs.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import androidx.recyclerview.widget.DiffUtil
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject

/**
 * Assign oldList and newList before passing this callback to DiffUtil. Both default to empty,
 * which yields no changes.
 */
class PostDiffCallback : DiffUtil.Callback() {
    var oldList: List<PostListViewObject> = emptyList()
    var newList: List<PostListViewObject> = emptyList()

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].taskId == newList[newItemPosition].taskId

    /**
     * Example: old and new rows share a taskId but likeIt differs. DiffUtil reports a change at
     * that position rather than a removal and an insert. commentNum is compared through its value.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].commentNum.value == newList[newItemPosition].commentNum.value &&
                oldList[oldItemPosition].replyList == newList[newItemPosition].replyList &&
                oldList[oldItemPosition].thumbsUpNum == newList[newItemPosition].thumbsUpNum &&
                oldList[oldItemPosition].likeIt == newList[newItemPosition].likeIt &&
                oldList[oldItemPosition].taskType == newList[newItemPosition].taskType &&
                oldList[oldItemPosition].content == newList[newItemPosition].content &&
                oldList[oldItemPosition].attentionState == newList[newItemPosition].attentionState &&
                oldList[oldItemPosition].nickName == newList[newItemPosition].nickName &&
                oldList[oldItemPosition].avatarUrl == newList[newItemPosition].avatarUrl
}
