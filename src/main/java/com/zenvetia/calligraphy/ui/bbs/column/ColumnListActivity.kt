/*
 * Shows one column's posts in a list under a collapsing header and routes every post interaction
 * to the view model, other screens or analytics. createIntent stores the column under
 * "bundleData"; onCreate reads it, builds the views, binds the page view model and refresh layout,
 * then asks the view model to load the column by id. The columnInfo and postList LiveData streams
 * then fill the header and the adapter. The adapter calls back into this activity as
 * PostActionListener2. Results from the photo preview and post detail screens are written back
 * into the same list item objects, so the rows redraw in place.
 */
package com.zenvetia.calligraphy.ui.bbs.column

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.ui.bbs.CancelLikeAction
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.FollowUserAction
import com.zenvetia.calligraphy.ui.bbs.LikePostCoroutine
import com.zenvetia.calligraphy.ui.bbs.ShareLinkToChatAction
import com.zenvetia.calligraphy.ui.bbs.ShareLinkToMomentsAction
import com.zenvetia.calligraphy.ui.bbs.UnfollowUserAction
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.column.bean.ColumnInfoBean
import com.zenvetia.calligraphy.ui.bbs.column.bean.RecommendColumnBean
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostActionListener2
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postadapter.addPostItemDecoration
import com.zenvetia.calligraphy.ui.bbs.postadapter.bean.PostDrainageExperienceBean
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.sound.AudioPlayerHolder
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.module.bbs.databinding.ColumnListActivityBinding
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R

class ColumnListActivity: BBSBasePageActivity(), PostActionListener2 {

    /**
     * Created on first access through the shared factory; it is used both for loading the list and
     * as the target of like, follow and share coroutines.
     */
    private val vm by viewModels<ColumnViewModel> {
        ViewModelFactories.createFactory(this)
    }

    /**
     * Read once from the launch extras under the key that createIntent writes. If it is null,
     * onCreate and onRefresh load nothing and the title stays blank.
     */
    private val bundleData:RecommendColumnBean? by lazy {
        intent.extras?.getParcelable<RecommendColumnBean>("bundleData")
    }

    /**
     * Assigned in initView. Any listener callback that touches it before onCreate has run would
     * throw.
     */
    private lateinit var adapter: PostAdapter
    private lateinit var binding: ColumnListActivityBinding


    /**
     * initView must run before observeColumnList, because the postList observer calls
     * adapter.setData. The title first shows columnTopic from the bundle and is replaced by
     * columnName once columnInfo arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ColumnListActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initView()
        observeColumnList()
        bundleData?.let {
            vm.loadColumn(it.columnId)
            binding.titleView.text = it.columnTopic
            EventTracker.trackEventWithParams(
                "study_column_detail_show",
                "study_column_detail_page",
                it.columnId.toString()
            )
        }
    }

    /**
     * Stops any audio still playing when the screen leaves the foreground, so sound started from a
     * post does not outlive the page.
     */
    override fun onPause() {
        super.onPause()
        if (AudioPlayerHolder.getInstance().isPlaying()) {
            AudioPlayerHolder.getInstance().stop()
        }
    }

    /**
     * Guards the intermediate-offset branch so the icon and colour reset runs once after a
     * collapse. COLLAPSED clears it and the first intermediate callback sets it. EXPANDED leaves
     * it unchanged.
     */
    private var isTitleShown = false
    private fun initView() {

        binding.backButton.setOnClickListener {
            finish()
        }

        //根据头部折叠状态切换返回按钮图标和标题颜色
        binding.appBar.addOnOffsetChangedListener(object :
            BaseActivity.AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: BaseActivity.State) {
                when (state) {
                    // Fully collapsed: the dark back icon and an opaque title, so both are
                    // readable on the plain toolbar.
                    BaseActivity.State.COLLAPSED -> {
                        binding.backButton.setImageResource(R.drawable.column_back_black)
                        binding.titleView.setTextColor(Color.parseColor("#121C32"))
                        isTitleShown = false
                    }
                    // Fully expanded: the white icon over the cover image, with the title hidden
                    // by a transparent colour.
                    BaseActivity.State.EXPANDED -> {
                        binding.backButton.setImageResource(R.drawable.column_back_white)
                        binding.titleView.setTextColor(Color.TRANSPARENT)
                    }

                    else -> {
                        // Offset callbacks fire repeatedly while the header is dragged. The flag
                        // keeps the icon from being reset on each one.
                        if (!isTitleShown) {
                            binding.backButton.setImageResource(R.drawable.column_back_white)
                            binding.titleView.setTextColor(Color.TRANSPARENT)
                            isTitleShown = true
                        }
                    }
                }
            }
        })

        // The adapter reports clicks, likes, follows and shares back to this activity through the
        // listener set below.
        adapter = PostAdapter(
            this,
            "",
            true,
            "暂无内容",
            false,
        ).apply {
            setPostActionListener(this@ColumnListActivity)
        }

        binding.columnRecyclerview.adapter = adapter
        binding.columnRecyclerview.layoutManager = LinearLayoutManager(this)
        // A 10 dp gap is converted to pixels and truncated by toInt, then drawn in the light grey
        // between items.
        binding.columnRecyclerview.addPostItemDecoration(
            DensityUtils.dpToPx(this, 10f).toInt(), Color.parseColor(
                "#F6F7FA"
            )
        )

        // Tied to the activity lifecycle. Each emission replaces the cover image and overwrites
        // the title set from the bundle.
        vm.columnInfo.observe(this) {
                    val value: ColumnInfoBean = it
                    binding.coverImage.setImageURI(value.descPic)
                    binding.titleView.text = value.columnName
        }

    }

    /**
     * Pull-to-refresh reloads the whole column by id. Without bundle data it only runs the base
     * behaviour.
     */
    override fun onRefresh() {
        super.onRefresh()
        bundleData?.let {
            vm.loadColumn(it.columnId)
        }
    }

    /**
     * A true value only drives the header animation; a false value ends the refresh state.
     */
    override fun setRefreshing(loading: Boolean) {
        if (loading) {
            binding.swipeLayout.autoRefreshAnimationOnly()
        } else {
            binding.swipeLayout.finishRefresh()
        }
    }

    override fun finishLoadMore(delayed: Int) {
        binding.swipeLayout.finishLoadMore(delayed)
    }

    override fun finishRefresh(delayed: Int) {
        binding.swipeLayout.finishRefresh(delayed)
    }

    /**
     * The base class helpers link the view model's paging state to the refresh layout. Each
     * postList emission replaces the adapter's whole data set.
     */
    private fun observeColumnList() {
        bindPageViewModel(vm)
        bindRefreshLayout(binding.swipeLayout, vm)
        vm.postList().observe(this) {
            adapter.setData(it)
        }
    }
    /**
     * Counts and the liked flag come from LiveData and default to 0 or false when unset. The
     * preview receives them so it can show and change them.
     */
    override fun openPhotoPreview(viewObject: PostListViewObject, images: List<String>, index: Int) {
        val list = images.map {
            ImageBean(it)
        }
        val thumbsUpNum = viewObject.thumbsUpNum.value ?: 0
        val likeIt = viewObject.likeIt.value ?: false
        val commentNum = viewObject.commentNum.value ?: 0

        val activity = PhotoPreviewActivity.createIntent(
            this,
            list,
            index,
            isReturn = true,
            praiseCount = thumbsUpNum,
            isPraised = likeIt,
            showComment = true,
            commentCount = commentNum,
            postId = viewObject.taskId,
            content = viewObject.content,
            skuType = viewObject.skuType,
            courseType = viewObject.courseType
        )
        // Saved before launching so the result callback gets this same object back at index 0 and
        // can update it.
        photoContract().saveViewObject(viewObject)
        photoPreviewLauncher.launch(activity)
        EventTracker.trackEvent("shequ_grhome_tupian_click", pageName = "study_column_detail_page")
    }

    /**
     * Items with a positive mpId open the painting detail screen. All others open the post detail
     * screen through the shared contract.
     */
    override fun onPostItemClick(vo: PostListViewObject, index: Int, imageIndex: Int) {
        if (vo.mpId > 0) {
            startActivity(NewPaintingDetailActivity.createIntent(this, vo.mpId))
        } else {
            // Captured by the result lambda. For example, a click on row 4 later calls
            // updateItem(4), so only that row redraws after returning.
            val position = index

            postDetailContract().setPost(vo)
            postDetailContract().setPosition(position)
            postDetailContract().setOnResult {
                adapter.updateItem(position)
            }
            postDetailLauncher().launch(PostDetailActivity.newIntent(this, vo.taskId, 3))

            EventTracker.trackEventWithParams(
                "shequ_grhome_detail_click", "study_column_detail_page",
                position.toString(), imageIndex.toString(),
                vo.skuType, vo.formatType
            )
        }
    }

    /**
     * Keeps the listener's default handling; the same holds for the other methods below that only
     * call super.
     */
    override fun onPostAction(viewObject: PostListViewObject) {
        super.onPostAction(viewObject)
    }

    override fun openTopicDetail(topicId: Int) {
        startActivity(TopicDetailActivity.createIntent(this, topicId))
    }

    override fun openUserPage(userId: Int) {
        startActivity(UserPageActivity.newIntent(this, userId))
        EventTracker.trackEvent("homepagetuijian_geren_click", pageName = "study_column_detail_page")
    }

    override fun onCommentItemClick(comment: PostDetailViewObject) {
        super.onCommentItemClick(comment)
    }

    override fun onDrainageClick(data: PostDrainageExperienceBean) {
        super.onDrainageClick(data)
    }

    /**
     * The like and unlike coroutines run in the view model's scope, so they are not tied to this
     * activity's view. Both branches log the same click event, and liking also logs "87" first.
     */
    override fun onLikeClick(position: Int, needLike: Boolean, callBack: () -> Unit) {
        if (needLike) {
            EventTracker.trackEvent("87", pageName = "study_column_detail_page")
            vm.viewModelScope.launch{
                LikePostCoroutine(vm, position, callBack)
            }
            EventTracker.trackEvent("homepage_tuijian_zan_click", pageName = "study_column_detail_page")
        } else {
            vm.viewModelScope.launch{
                CancelLikeAction(vm, position, callBack)
            }
            EventTracker.trackEvent(
                "homepage_tuijian_zan_click", pageName = "study_column_detail_page")
        }
    }

    override fun onPostLiked(viewObject: PostListViewObject, position: Int) {
        super.onPostLiked(viewObject, position)
    }

    /**
     * The share image is chosen in order: the cover page URL, then the first picture, then the
     * topic picture. If none exists there is no URL, and a drawable is chosen by course type: QAA
     * or NOTE, otherwise null. For example, an empty cover with pictures ["a","b"] shares "a".
     */
    override fun shareViewObject(viewObject: PostListViewObject, callback: () -> Unit) {
        val picUrl: String?
        val defDrawablesRes: Int?

        if (viewObject.coverPageUrl.isNotEmpty()) {
            picUrl = viewObject.coverPageUrl
            defDrawablesRes = null
        } else if (!viewObject.picUrls.isNullOrEmpty()) {
            picUrl = viewObject.picUrls[0]
            defDrawablesRes = null
        } else if (viewObject.topicPicUrl.isNotEmpty()) {
            picUrl = viewObject.topicPicUrl
            defDrawablesRes = null
        } else {
            picUrl = null
            defDrawablesRes =if (viewObject.courseType == PostTypeEnum.QAA) {
                R.drawable.icon_share_post_qa
            } else if (viewObject.courseType == PostTypeEnum.NOTE) {
                R.drawable.icon_share_post_note
            } else {
                null
            }
        }
        val discoverShareUrl = ShareUtils.buildShareUrl(viewObject.taskId, 12, "shequ_APP")
        // A null or empty title falls back to the post content.
        val shareTitle = if (viewObject.title.isNullOrEmpty()) {
            viewObject.content
        } else {
            viewObject.title
        }
        CommonShareChannelChoiceDialog.Builder()
            .addChannel(CommonShareChannelChoiceDialog.policies.friend())
            .addChannel(CommonShareChannelChoiceDialog.policies.moments())
            .setOnChannelClickListener { dialog, channelPolicy ->
                dialog.dismissAllowingStateLoss()
                // The clicked policy is matched by equality against the two channels added above.
                // Any other value does nothing.
                when(channelPolicy) {
                    CommonShareChannelChoiceDialog.policies.friend() -> {
                        // The share runs in the view model's scope with the title, link and image
                        // chosen above.
                        vm.viewModelScope.launch {
                            ShareLinkToChatAction(
                                this@ColumnListActivity,
                                shareTitle, discoverShareUrl, picUrl, defDrawablesRes
                            )
                        }
                        EventTracker.trackEventWithParams(
                            "click_share_haoyou",
                            "study_column_detail_page",
                            viewObject.skuType,
                            viewObject.taskId.toString()
                        )

                    }
                    CommonShareChannelChoiceDialog.policies.moments() -> {
                        vm.viewModelScope.launch {
                            ShareLinkToMomentsAction(
                                this@ColumnListActivity,
                                shareTitle, discoverShareUrl, picUrl, defDrawablesRes
                            )
                        }
                        EventTracker.trackEventWithParams(
                            "click_share_pengyouquan",
                            "study_column_detail_page",
                            viewObject.skuType,
                            viewObject.taskId.toString()
                        )
                    }
                }
            }
            .build()
            .show(supportFragmentManager, "CommonShareChannelChoiceDialog")

    }

    /**
     * Following sends the avatar and nickname along with the id, while unfollowing needs only the
     * id. Both branches log the same click event.
     */
    override fun onFollowClick(
        authorId: Int,
        followedAvatarUrl: String,
        followedNickName: String,
        needFollow: Boolean,
        entranceType: Int?,
        callBack: () -> Unit
    ) {
        if (needFollow) {
            vm.viewModelScope.launch {
                FollowUserAction(vm, authorId, followedAvatarUrl, followedNickName, callBack)
            }
            EventTracker.trackEvent("homepage_tuijian_guanzhu_click", pageName = "study_column_detail_page")
        } else {
            vm.viewModelScope.launch{
                UnfollowUserAction(vm, authorId, callBack)
            }
            EventTracker.trackEvent("homepage_tuijian_guanzhu_click", pageName = "study_column_detail_page")
        }
    }

    override fun onDrainageItemClick(data: PostDrainageExperienceBean, index: Int) {
        super.onDrainageItemClick(data, index)
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts. The
     * result is a positional list: [0] the saved view object, [1] like count, [2] liked flag, [3]
     * comment count, [4] a share request. A null or empty result is ignored. A different shape
     * fails at the casts.
     */
    private val photoPreviewLauncher = registerForActivityResult(photoContract()) {
        //把预览页中点赞、评论的变化同步回列表项
        if (it.isNullOrEmpty()) {
            return@registerForActivityResult
        }
        val viewObject = it[0] as PostListViewObject
        // Setting these LiveData values updates the list row that is bound to the same object.
        viewObject.thumbsUpNum.value = it[1] as Int
        viewObject.likeIt.value = it[2] as Boolean
        viewObject.commentNum.value = it[3] as Int

        val share = it[4] as Boolean
        // A share requested inside the preview opens this screen's share dialog, with no follow-up
        // callback.
        if (share) {
            shareViewObject(viewObject) {}
        }

    }
    companion object {
        /**
         * Writes the column under "bundleData", the key the lazy bundleData property reads back.
         */
        fun createIntent(context: Context, columnItem: RecommendColumnBean): Intent {
            val intent = Intent(context, ColumnListActivity::class.java)
            val bundle = Bundle().apply {
                putParcelable("bundleData", columnItem)
            }
            intent.putExtras(bundle)
            return intent
        }
    }
}
