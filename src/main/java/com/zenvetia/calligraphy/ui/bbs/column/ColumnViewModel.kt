package com.zenvetia.calligraphy.ui.bbs.column

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.column.bean.ColumnInfoBean
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel
import kotlinx.coroutines.launch

/** The posts of one column, and its name and pictures ([columnInfo]). */
class ColumnViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    var columnId = 0
    val columnInfo = MutableLiveData<ColumnInfoBean>()

    fun loadColumn(id: Int) {
        columnId = id
        loadPage()
        viewModelScope.launch {
            val resp = repo.getColumnInfo(id)
            resp.value?.let { columnInfo.value = it } ?: run { messageEvent.value = resp.error }
        }
    }

    override suspend fun fetch(page: Int, pageSize: Int) = repo.getColumnPosts(columnId, page, pageSize)
}
