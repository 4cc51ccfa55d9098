/*
 * Shows one user's profile page: a header built from the view model, followed by that user's posts
 * in a list with pull-to-refresh. The user id arrives as an int intent extra and is handed to the
 * view model in initPage, and every emission of the observed post list goes into the adapter. Taps
 * on posts come back through the listener methods. These launch like, follow and share actions in
 * the view model's coroutine scope and send tracking events. Results from the image preview and
 * post detail screens are written back into the same PostListViewObject, so the list shows changed
 * counts and removes deleted posts.
 */
package com.zenvetia.calligraphy.ui.bbs.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.calligraphy.base.AppHolder
import com.zenvetia.calligraphy.ui.bbs.CancelLikeAction
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.FollowUserAction
import com.zenvetia.calligraphy.ui.bbs.LikePostCoroutine
import com.zenvetia.calligraphy.ui.bbs.ShareLinkToChatAction
import com.zenvetia.calligraphy.ui.bbs.ShareLinkToMomentsAction
import com.zenvetia.calligraphy.ui.bbs.UnfollowUserAction
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostActionListener2
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostItemDecoration
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.sound.AudioPlayerHolder
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.module.bbs.databinding.ActivityUserPageBinding
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R

// 个人主页
@Route(path = "/newbbs/UserPageActivity")
class UserPageActivity :
    BBSBasePageActivity(),
    PostActionListener2 {

    companion object {
        /**
         * Builds the intent that opens this page for userId. initPage reads the same
         * "bundleDataExt" key back.
         */
        fun newIntent(context: Context, userId: Int): Intent {
            val intent = Intent()
            intent.setClass(context, UserPageActivity::class.java)
            intent.putExtra("bundleDataExt", userId)
            return intent
        }
    }

    /**
     * Created through the shared factory. It holds the user id and post list that the rest of this
     * class reads.
     */
    private val viewModel: UserPageViewModel by viewModels { ViewModelFactories.viewModelFactory(this) }
    private lateinit var pageHeader: UserPageHeader
    private lateinit var adapter: PostAdapter
    /**
     * Launcher for the photo preview screen. The callback expects the array in this order: view
     * object, like count, liked flag, comment count, delete flag. The casts depend on that exact
     * order and those types. A null or empty array means there is nothing to apply.
     */
    private val activityLauncher = registerForActivityResult(
        previewResultContract(),
    ) { result: Array<Any>? ->
        if (result == null || result.isEmpty()) {
            return@registerForActivityResult
        }
        val viewObject = result[0] as PostListViewObject
        // Writing into the view object's live values refreshes the row bound to it without
        // resetting the whole list.
        viewObject.thumbsUpNum.value = result[1] as Int
        viewObject.likeIt.value = result[2] as Boolean
        viewObject.commentNum.value = result[3] as Int
        val deletePost = result[4] as Boolean
        if (deletePost) {
            removePost(viewObject)
        }
    }
    private lateinit var binding: ActivityUserPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated and set as content before super.onCreate, so the views exist by
        // the time the base activity sets itself up.
        binding = ActivityUserPageBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setPageTitle(AppHolder.getApp().getString(R.string.UserPageActivity_string_title))
        // initPage must run before observeData, so pageHeader and adapter are initialised before
        // the post list first emits.
        initPage()
        observeData()
        EventTracker.track("shequ_grhome_show", "shequ_grhome")
    }

    // 暂停页面时暂停语音播放
    override fun onPause() {
        super.onPause()
        // Only a player that is actually playing is paused. An idle player is left untouched.
        if (AudioPlayerHolder.getInstance().isPlaying()) {
            AudioPlayerHolder.getInstance().pause()
        }
    }

    private fun initPage() {
        // A missing extra yields 0, which is passed on to the view model unchanged.
        val ownId = intent.getIntExtra("bundleDataExt", 0)
        viewModel.initUserId(ownId)
        // The header is created before setupAdapter because it is added there as the adapter's
        // header view.
        pageHeader = UserPageHeader(this, viewModel, this)

        setupAdapter()
    }

    private fun setupAdapter() {
        val emptyTip = AppHolder.getApp().getString(R.string.UserPageActivity_string_no_work)
        adapter = PostAdapter(
            owner = this,
            trackEventName = "shequ_grhome",
            showAnswerBtn = true,
            emptyTip = emptyTip,
            forceShowOnTop = false,
            isSearchAdapter = false,
            isDigestAndHotAdapter = false
        )
        adapter.addHeaderView(pageHeader)
        adapter.setPostActionListener(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Items are spaced 10 dp apart, converted to pixels for the screen density (for example,
        // 30 px at density 3.0), and the gap is painted light grey.
        val ds = 10f
        val dsPX = DensityUtils.ScreenInfo.dp2px(this, ds)
        binding.recyclerView.addItemDecoration(
            PostItemDecoration(
                dsPX.toInt(),
                Color.parseColor("#F6F7FA")
            )
        )
    }

    private fun observeData() {
        // Hands the view model to the base class so its page state and refresh layout are driven
        // from it.
        bindPageState(viewModel)

        // 绑定普通的刷新组件
        val refreshWrapper = binding.layoutRefresh
        bindRefreshLayout(refreshWrapper, viewModel)

        viewModel.postList().observe(
            this
        ) {
            // Each emission replaces the adapter's whole post list. The header view is added
            // separately, so it stays.
            adapter.setList(it)
        }
    }


    override fun onRefresh() {
        super.onRefresh()
        // Reloads with the id stored by initUserId rather than reading the intent again.
        viewModel.loadUserPage(viewModel.userId())
    }

    override fun onAuthorClick(authorId: Int) {
        // Tapping the author of a post on their own profile does nothing. Any other author opens a
        // new instance of this activity on top.
        if (authorId == viewModel.userId()) {
            return
        }
        val intent = newIntent(this, authorId)
        startActivity(intent)
    }

    override fun onTopicClick(topicId: Int) {
        startActivity(TopicDetailActivity.createIntent(this, topicId))
    }

    override fun onPraiseClick(postId: Int, like: Boolean, callBack: () -> Unit) {
        // like true launches the like action and false launches the cancel action, each in the
        // view model's scope with the caller's callBack. The click is tracked in both cases.
        if (like) {
            viewModel.viewModelScope.launch {
                LikePostCoroutine(viewModel, postId, callBack)
            }
        } else {
            viewModel.viewModelScope.launch {
                CancelLikeAction(viewModel, postId, callBack)
            }
        }
        EventTracker.track(
            "shequ_grhome_dianzan_click",
            "shequ_grhome"
        )
    }

    override fun onItemClick(vo: PostListViewObject, index: Int, innerPosition: Int) {
        // 图片作品跳转新作品详情
        if (vo.mpId > 0) {
            val intent = NewPaintingDetailActivity.createIntent(this, vo.mpId)
            startActivity(intent)
        } else {
            // The holder gets the view object and index before launch. Its result callback then
            // refreshes only the row at that index.
            postDetailResultHolder().setViewObject(vo)
            postDetailResultHolder().setPosition(index)
            postDetailResultHolder().setOnResult {
                adapter.updateItem(index)
            }
            postDetailLauncher().launch(PostDetailActivity.newIntent(this, vo.taskId, 3))
            EventTracker.trackWithParams(
                "shequ_grhome_detail_click",
                "shequ_grhome",
                arrayOf(
                    index.toString(),
                    innerPosition.toString(),
                    vo.skuType,
                    vo.formatType
                )
            )
        }
    }

    override fun onPreviewImages(viewObject: PostListViewObject, images: List<String>, currentIndex: Int) {
        val imageStr = images
        val imageBeans = imageStr.map { ImageBean(it) }
        // Missing live values default to 0 or false, so the preview always receives concrete
        // counts.
        val thumbCount = viewObject.thumbsUpNum.value ?: 0
        val isLiked: Boolean = viewObject.likeIt.value ?: false
        val commentCount = viewObject.commentNum.value ?: 0
        val intent = PhotoPreviewActivity.createIntent(
            context = this,
            dataList = imageBeans,
            curPosition = currentIndex,
            isReturn = true,
            praiseCount = thumbCount,
            isPraised = isLiked,
            showComment = true,
            commentCount = commentCount,
            postId = viewObject.taskId,
            content = viewObject.content,
            skuId = viewObject.skuType,
            skuType = viewObject.skuType,
            courseType = viewObject.courseType
        )
        // The contract is given the view object before launch. The callback above reads a
        // PostListViewObject back as the first result element.
        previewResultContract().setViewObject(viewObject)
        activityLauncher.launch(intent)
        EventTracker.track("shequ_grhome_tupian_click", "shequ_grhome")
    }

    override fun onShareClick(viewObject: PostListViewObject, callBack: () -> Unit) {
        EventTracker.trackWithParams(
            "shequlist_fenxiang_click",
            "shequ_grhome",
            arrayOf(viewObject.skuType, viewObject.formatType)
        )
        // The cover is picked in this order: coverPageUrl if non-empty, else the first picUrls
        // entry, else topicPicUrl, else a bundled drawable for Q&A or note posts. For example, a
        // post with no cover page but two pictures shares the first picture. Any other post type
        // leaves both cover and coverId null.
        var cover: String? = null
        var coverId: Int? = null
        if (viewObject.coverPageUrl.isNotEmpty()) {
            cover = viewObject.coverPageUrl
        } else {
            if (!viewObject.picUrls.isNullOrEmpty()) {
                cover = viewObject.picUrls?.get(0)
            } else if (viewObject.topicPicUrl.isNotEmpty()) {
                cover = viewObject.topicPicUrl
            } else {
                if (viewObject.courseType == PostTypeEnum.QAA) {
                    coverId = R.drawable.icon_share_post_qa
                } else if (viewObject.courseType == PostTypeEnum.NOTE) {
                    coverId = R.drawable.icon_share_post_note
                }
            }
        }
        val pageUrl =
            ShareUtils.buildShareUrl(viewObject.taskId, 3, "shequ_APP")
        // The title falls back to the post content when it is null or empty.
        val title = if (viewObject.title.isNullOrEmpty()) viewObject.content else viewObject.title
        CommonShareChannelChoiceDialog.Builder()
            .addChannel(CommonShareChannelChoiceDialog.FRIEND)
            .addChannel(CommonShareChannelChoiceDialog.MOMENTS)
            .setOnChannelClick { dialog, channel ->
                dialog.dismissAllowingStateLoss()
                // Only the two channels added above are handled. Any other channel value just
                // closes the dialog.
                if (channel == CommonShareChannelChoiceDialog.FRIEND) {
                    viewModel.viewModelScope.launch {
                        ShareLinkToChatAction(this@UserPageActivity, title, pageUrl, cover, coverId)
                    }
                } else if (channel == CommonShareChannelChoiceDialog.MOMENTS) {
                    viewModel.viewModelScope.launch {
                        ShareLinkToMomentsAction(this@UserPageActivity, title, pageUrl, cover, coverId)
                    }
                }
            }
            .build()
            .show(supportFragmentManager, "CommonShareChannelChoiceDialog")
    }

    override fun followUser(
        authorId: Int,
        followedAvatarUrl: String,
        followedNickName: String,
        isFollow: Boolean,
        channelId: Int?,
        callBack: () -> Unit
    ) {
        // isFollow chooses between following, which passes avatar and nickname, and unfollowing,
        // which passes only the id. channelId is not used here, and the click is tracked either
        // way.
        if (isFollow) { // 关注用户
            viewModel.viewModelScope.launch {
                FollowUserAction(viewModel, authorId, followedAvatarUrl, followedNickName, callBack)
            }
        } else {
            viewModel.viewModelScope.launch {
                UnfollowUserAction(viewModel, authorId, callBack)
            }
        }
        EventTracker.track(
            "shequ_grhome_guanzhu_click",
            "shequ_grhome"
        )
    }

    override fun setRefreshing(isRefresh: Boolean) {
        // true starts the refresh animation programmatically, and false ends it immediately.
        if (isRefresh) {
            binding.layoutRefresh.autoRefresh()
        } else {
            binding.layoutRefresh.finishRefresh()
        }
    }

    override fun finishRefreshWithDelay(delay: Int) {
        // The given delay is forwarded to the refresh layout, which ends the refresh after that
        // delay.
        binding.layoutRefresh.finishRefresh(delay)
    }

    override fun onLoadMoreFinished(size: Int) {
        // The loaded size is forwarded unchanged to the layout's finishLoadMore.
        binding.layoutRefresh.finishLoadMore(size)
    }
}
