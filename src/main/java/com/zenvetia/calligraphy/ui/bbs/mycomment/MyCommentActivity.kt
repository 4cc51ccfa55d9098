/*
 * Shows two tabs of comment lists. Tab 0 lists comments others left on the viewer's posts as
 * simple rows, and tab 1 lists the posts the viewer commented on, with the usual post actions. Tab
 * 0 is shown on open, and each tab switch sets a new adapter and reloads that list from page 1.
 */
package com.zenvetia.calligraphy.ui.bbs.mycomment

import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.mycomment.receive.MyCommentMeViewModel
import com.zenvetia.calligraphy.ui.bbs.page.PostListScreen
import com.zenvetia.calligraphy.ui.bbs.page.SimpleItemAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListActions
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity

/** Comments: the ones others wrote on the viewer's posts, and the posts the viewer commented on. */
class MyCommentActivity : PostListScreen() {
    private val mine: MyCommentViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val toMe: MyCommentMeViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * The view model is passed as a lambda so the lazy delegate is not read while the activity is
     * still being constructed.
     */
    private val actions = PostListActions(this, { mine }, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setup must run first: it creates the binding that showItems and showPosts use.
        setup("评论", listOf("评论我的", "我评论的")) { if (it == 0) showToMe() else showPosts(mine, actions, "还没有评论过") }
        showToMe()
    }

    private fun showToMe() = showItems(toMe, SimpleItemAdapter({ Triple(it.avatarUrl, "${it.nickName}：${it.content}", it.taskContent) }) {
        startActivity(PostDetailActivity.newIntent(this, it.taskId ?: 0))
    })
}
