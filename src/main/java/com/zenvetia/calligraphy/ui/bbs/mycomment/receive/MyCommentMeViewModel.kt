/*
 * Loads pages of comments on the viewer's posts. They stay raw PostCommentBean rows in items,
 * which tab 0 of MyCommentActivity shows with a simple adapter.
 */
package com.zenvetia.calligraphy.ui.bbs.mycomment.receive

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.ItemPageListViewModel

/** Comments others wrote on the viewer's posts. */
class MyCommentMeViewModel(repo: BBSRepository) : ItemPageListViewModel<PostCommentBean>(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getCommentsToMe(page, pageSize)
}
