/*
 * Shows two tabs of praise lists. Tab 0 lists praises others gave the viewer's posts, and tab 1
 * lists the posts the viewer praised, with post actions. Tab 0 is shown on open, and every tab
 * switch reloads the chosen list from page 1.
 */
package com.zenvetia.calligraphy.ui.bbs.mypraise

import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.mypraise.receive.MyPraiseMeViewModel
import com.zenvetia.calligraphy.ui.bbs.page.PostListScreen
import com.zenvetia.calligraphy.ui.bbs.page.SimpleItemAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListActions
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity

/** Praises: the ones others gave the viewer's posts, and the posts the viewer praised. */
class MyPraiseActivity : PostListScreen() {
    private val mine: MyPraiseViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val toMe: MyPraiseMeViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * The lambda postpones reading the lazy view model until the actions need it.
     */
    private val actions = PostListActions(this, { mine }, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup("点赞", listOf("赞我的", "我赞过的")) { if (it == 0) showToMe() else showPosts(mine, actions, "还没有点赞过") }
        showToMe()
    }

    /**
     * Each row's text is the praiser's nickname followed by a fixed phrase. A tap opens the post
     * by taskId, or by 0 when taskId is missing.
     */
    private fun showToMe() = showItems(toMe, SimpleItemAdapter({ Triple(it.avatarUrl, "${it.nickName} 赞了你的作品", it.taskContent) }) {
        startActivity(PostDetailActivity.newIntent(this, it.taskId ?: 0))
    })
}
