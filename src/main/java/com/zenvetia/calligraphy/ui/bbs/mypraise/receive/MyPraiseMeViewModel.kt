/*
 * Loads pages of praises on the viewer's posts. They arrive as PostCommentBean, the same row type
 * as the comment list, so MyPraiseActivity shows them with a simple adapter.
 */
package com.zenvetia.calligraphy.ui.bbs.mypraise.receive

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.mycomment.receive.PostCommentBean
import com.zenvetia.calligraphy.ui.bbs.page.ItemPageListViewModel

/** Praises others gave the viewer's posts. */
class MyPraiseMeViewModel(repo: BBSRepository) : ItemPageListViewModel<PostCommentBean>(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getPraisesToMe(page, pageSize)
}
