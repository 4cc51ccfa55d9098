package com.zenvetia.calligraphy.ui.bbs.column

import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel

/** The posts of one column. */
class ColumnViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    var columnId = 0

    fun loadColumn(id: Int) {
        columnId = id
        loadPage()
    }

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getColumnPosts(columnId, page, pageSize)
}
