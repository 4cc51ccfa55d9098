package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel

/** The selected posts of one SKU tab ([skuId], all when null). */
open class HomePrimePostViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    var skuId: Int? = null

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getPrimePosts(skuId, page, pageSize)
}

/** Posts recommended to the viewer. */
class HomeRecommendPostViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getRecommendPosts(page, pageSize)
}
