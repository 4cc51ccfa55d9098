/*
 * Feeds tab 1 of MyPraiseActivity with pages of the posts the viewer praised, converted to post
 * view objects.
 */
package com.zenvetia.calligraphy.ui.bbs.mypraise

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel

/** Posts the viewer praised. */
class MyPraiseViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getMyPraisedPosts(page, pageSize)
}
