/*
 * Shows a single, untabbed list of the viewer's own posts. It has the usual post actions,
 * pull-to-refresh and paging, and shows an empty tip when there are none.
 */
package com.zenvetia.calligraphy.ui.bbs.mywork

import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.page.PostListScreen
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListActions

/** The viewer's own works and homework posts. */
class MyHomeWorkActivity : PostListScreen() {
    private val viewModel: MyHomeWorkViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val actions = PostListActions(this, { viewModel }, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup("我的作品", emptyList()) {}
        // showPosts binds the refresh layout and starts loading page 1.
        showPosts(viewModel, actions, "还没有作品，快去交作业吧")
    }
}
