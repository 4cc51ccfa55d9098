/*
 * Shows, as a paged list of users, either the accounts the viewer follows or the viewer's fans.
 * The caller picks the list with newIntent, which stores the enum name in the intent. onCreate
 * reads the name back into the view model before the first load, and tapping a user row opens that
 * user's page.
 */
package com.zenvetia.calligraphy.ui.bbs.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.home.homefocus.HomeFocusListEntityObject
import com.zenvetia.calligraphy.ui.bbs.page.ItemPageListViewModel
import com.zenvetia.calligraphy.ui.bbs.page.PostListScreen
import com.zenvetia.calligraphy.ui.bbs.page.SimpleItemAdapter
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity

/** Which users a list shows: the ones the viewer follows, or the viewer's fans. */
enum class AttentionType { ATTENTION, FANS }

/** The users the viewer follows, or the viewer's fans ([AttentionType] in the intent). */
class MyAttentionActivity : PostListScreen() {
    private val viewModel: AttentionListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to ATTENTION. A string that is not a constant name makes
        // valueOf throw.
        val type = AttentionType.valueOf(intent.getStringExtra("bundleData") ?: AttentionType.ATTENTION.name)
        // This must be set before showItems, because showItems starts the first load, which calls
        // fetch with this type.
        viewModel.type = type
        setup(if (type == AttentionType.FANS) "我的粉丝" else "我的关注", emptyList()) {}
        showItems(viewModel, SimpleItemAdapter({ Triple(it.avatarUrl, it.nickName, it.signature) }) {
            startActivity(UserPageActivity.newIntent(this, it.userId ?: 0))
        })
    }

    companion object {
        fun newIntent(context: Context, type: AttentionType) = Intent(context, MyAttentionActivity::class.java).putExtra("bundleData", type.name)
    }
}

/** The users of one [AttentionType] list. */
class AttentionListViewModel(repo: BBSRepository = AppComponentProvider.getInstance().getBbsRepository()) : ItemPageListViewModel<HomeFocusListEntityObject>(repo) {
    var type = AttentionType.ATTENTION

    /**
     * Sends the constant's name, such as "FANS", as the list kind.
     */
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getAttentionUsers(type.name, page, pageSize)
}
