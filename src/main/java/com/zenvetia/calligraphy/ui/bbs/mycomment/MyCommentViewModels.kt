/*
 * Feeds tab 1 of MyCommentActivity. The base class turns each fetched page of commented posts into
 * post view objects.
 */
package com.zenvetia.calligraphy.ui.bbs.mycomment

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel

/** Posts the viewer commented on. */
class MyCommentViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getMyCommentedPosts(page, pageSize)
}
