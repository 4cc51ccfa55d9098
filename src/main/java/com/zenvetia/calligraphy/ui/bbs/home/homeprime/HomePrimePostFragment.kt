/*
 * A fragment that shows one sort tab's feed of posts in a RecyclerView, with a stack of header
 * views above the list. newInstance puts the tab into the arguments, and onViewCreated hands it to
 * the view model before it builds the adapter and headers and starts observing. The post list
 * reaches the adapter only while the fragment is resumed. onStart and onReload ask the view model
 * for fresh data. The PostActionListener2 callbacks turn taps on posts into screen launches,
 * view-model calls for like, follow and share, and tracking events. Subclasses can supply their
 * own view model and can replace or skip the open header init methods.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.cancelLike
import com.zenvetia.calligraphy.ui.bbs.followUser
import com.zenvetia.calligraphy.ui.bbs.likePost
import com.zenvetia.calligraphy.ui.bbs.provideFactory
import com.zenvetia.calligraphy.ui.bbs.shareLinkToChat
import com.zenvetia.calligraphy.ui.bbs.shareLinkToMoments
import com.zenvetia.calligraphy.ui.bbs.unfollowUser
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageFragment
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostActionListener2
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postadapter.addPostItemDecoration
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.sound.AudioPlayerHolder
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.module.bbs.databinding.FragmentHomePrimePostBinding
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R

open class HomePrimePostFragment : BBSBasePageFragment(), PostActionListener2 {

    companion object {
        /**
         * The tab is stored under "bundleDataExt", the same key onViewCreated reads back, so the
         * two must change together.
         */
        fun newInstance(sort: SortTabDataObject): HomePrimePostFragment {
            val bundle = Bundle().apply {
                putParcelable("bundleDataExt", sort)
            }
            return HomePrimePostFragment().apply {
                arguments = bundle
            }
        }
    }

    lateinit var binding: FragmentHomePrimePostBinding

    /**
     * The view model is resolved lazily, so an overridden createViewModel runs on first use rather
     * than during construction. A null result falls back to the fragment-scoped viewModels
     * delegate built with provideFactory, and .value creates that instance at once.
     */
    protected val viewModel by lazy {
        createViewModel() ?: viewModels<HomePrimePostViewModel> { provideFactory(this) }.value
    }

    // Subclasses may supply their own view model; null falls back to the default one.
    open fun createViewModel(): HomePrimePostViewModel? {
        return null
    }

    /**
     * The pool is applied only inside initRecyclerView, so setRecycledViewPool must be called
     * before onViewCreated to take effect. When it stays null, the RecyclerView keeps its own
     * pool.
     */
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null

    private lateinit var bannerView: HomePrimeBanner

    /**
     * These headers are lateinit. hotCourseHeader is not assigned in this class, and an overriding
     * init method may skip assigning the others, which is why refreshHotCourse and
     * getSubNavHeaderView check isInitialized first.
     */
    private lateinit var vipHeaderView: HomeVipHeader
    private lateinit var topicHeader: HomePrimeTopicHeader
    private lateinit var hotCourseHeader: HomePrimeHotCourseHeader
    private lateinit var recommendCourseHeader: RecommendKeyCourseView
    private lateinit var subNavHeaderView: HomeSubNavigationHeader

    lateinit var workerAdapter: PostAdapter
    private val pageName = "homepage"

    // Writes the like / comment state returned by the photo preview back into the post.
    private val listLauncher = registerForActivityResult(photoPreviewContract()) {
        it?.also { data ->
            if (data.isEmpty()) {
                return@also
            }
            val vo = data[0] as PostListViewObject
            vo.thumbsUpNum.value = data[1] as Int
            vo.likeIt.value = data[2] as Boolean
            vo.commentNum.value = data[3] as Int
            val deleted = data[4] as Boolean
            if (deleted) {
                handlePostDeleted(vo)
            }
        }
    }

    /**
     * The adapter must exist before the header init methods run, because each of them adds its
     * view to workerAdapter.
     */
    private fun initRecyclerView() {
        binding.recyclerView.setItemViewCacheSize(10)
        workerAdapter = PostAdapter(requireContext(), pageName, showFollow = true, showTopic = true, skuId = viewModel.sortTab().value?.skuId.toString(), lifeCycleScope = lifecycleScope)
        // The headers are created in this call order. initHook sits between the VIP header and the
        // recommend header, so a subclass can add its own header at that point.
        initBanner()
        initVipHeader()
        initHook()
        initRecommendHeader()
        initTopicHeader()
        initSubNavHeader()
        workerAdapter.setPostActionListener(this)
        workerAdapter.setHasStableIds(true)
        // The shared pool is attached before the adapter is set, so views from the first layout
        // already come from it.
        recycledViewPool?.also { pool ->
            binding.recyclerView.setRecycledViewPool(pool)
        }
        binding.recyclerView.adapter = workerAdapter
        // recycleChildrenOnDetach returns child views to the pool when the RecyclerView detaches,
        // which makes them available at once to other lists sharing the pool.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext()).also {
            it.recycleChildrenOnDetach = true
        }
        // The divider colour is fixed and its height is 10dp converted to pixels for the current
        // screen.
        binding.recyclerView.addPostItemDecoration(Color.parseColor("#F6F7FA"), DensityUtils.ScreenInfo.dp2px(context, 10f).toInt())
        setExposureReport(binding.recyclerView)

    }

    /**
     * This must run after initRecyclerView, because the collector writes to workerAdapter.
     */
    private fun registerListener() {
        listenEvent(viewModel)
        binding.layoutRefresh.registerPullRefresh2Load(viewModel)
        viewLifecycleOwner.lifecycleScope.launch {
            // The coroutine lives in the view's lifecycle scope, but collection follows the
            // fragment lifecycle at RESUMED. It stops on pause, and on resume the LiveData-backed
            // flow delivers the latest list to setData again.
            viewModel.postList().asFlow().flowWithLifecycle(this@HomePrimePostFragment.lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    workerAdapter.setData(it)
                }
        }
        // The observer's lifecycle owner is this fragment's view, not the activity.
        viewModel.secondTab().observe(viewLifecycleOwner) { secondTabEntityObject ->
            EventTracker.trackEventParams("shequ_jinglist_show",
                pageName,
                arrayOf(viewModel.sortTab().value?.skuName ?: "", viewModel.secondTab().value?.courseName ?: ""))
        }
    }

    private fun initBanner() {
        bannerView = HomePrimeBanner(requireContext())
        workerAdapter.addHeader(bannerView)
        // "-1" is passed when the sort tab or its skuId is absent.
        bannerView.loadBanner(viewModel.sortTab().value?.skuId?.toString() ?: "-1")
    }

    protected open fun initVipHeader() {
        vipHeaderView = HomeVipHeader(requireContext(), viewModel)
        workerAdapter.addHeader(vipHeaderView)
    }

    /**
     * This is an empty extension point, called between the VIP header and the recommend header.
     */
    open fun initHook() {

    }

    open fun initTopicHeader() {
        topicHeader = HomePrimeTopicHeader(requireContext(), viewModel)
        workerAdapter.addHeader(topicHeader)
    }

    open fun initRecommendHeader() {
        recommendCourseHeader = RecommendKeyCourseView(requireContext())
        // -1 is used when no sort tab has been set.
        recommendCourseHeader.setSkuId(viewModel.sortTab().value?.skuId ?: -1)
        workerAdapter.addHeader(recommendCourseHeader)
    }

    open fun initSubNavHeader() {
        subNavHeaderView = HomeSubNavigationHeader(requireContext(), viewModel)
        workerAdapter.addHeader(subNavHeaderView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomePrimePostBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The audio player is a shared singleton, so playback started from a post keeps going unless
     * it is paused here when the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (AudioPlayerHolder.getInstance().isPlaying()) {
            AudioPlayerHolder.getInstance().pause()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Data is refreshed on every start, including returns from detail or preview screens.
     */
    override fun onStart() {
        super.onStart()
        viewModel.refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setSortTab must come before initRecyclerView, because the adapter, banner and recommend
        // header read sortTab().value there. Without arguments, no tab is set and those readers
        // get their fallbacks.
        arguments?.getParcelable<SortTabDataObject>("bundleDataExt")?.also {
            viewModel.setSortTab(it)
            EventTracker.trackEvent("homepage_tuijian_show", pageName, it.skuId.toString())
        }
        initRecyclerView()
        registerListener()
    }

    override fun onReload() {
        super.onReload()
        viewModel.refreshData()
    }

    /**
     * The base page reports when loading finishes, and the offset is forwarded to the refresh
     * layout so it ends its animation.
     */
    override fun onRefreshOffset(offset: Int) {
        binding.layoutRefresh.finishRefresh(offset)
    }

    /**
     * Only a true state starts the refresh animation; false leaves the layout unchanged.
     */
    override fun onRefreshState(state: Boolean) {
        if (state) {
            binding.layoutRefresh.autoRefreshAnimationOnly()
        }
    }

    override fun onLoadOffset(offset: Int) {
        binding.layoutRefresh.finishLoadMore(offset)
    }

    /**
     * The parameter shadows the property, so this.viewModel is needed for the sort tab. This
     * touches the lateinit banner and recommend header, so it must not be reached before
     * initRecyclerView has run.
     */
    override fun onPageViewModel(viewModel: PageViewModel) {
        super.onPageViewModel(viewModel)
        bannerView.loadBanner(this.viewModel.sortTab().value?.skuId?.toString() ?: "-1")
        recommendCourseHeader.refresh()
    }

    fun getSubNavHeaderView(): HomeSubNavigationHeader? {
        return if (this::subNavHeaderView.isInitialized) subNavHeaderView else null
    }

    fun refreshHotCourse() {
        if (this::hotCourseHeader.isInitialized) {
            hotCourseHeader.hideDivider()
        }
    }

    /**
     * A post with a positive mpId opens the painting detail and skips the post detail flow.
     * Otherwise the detail contract captures the clicked position, and on result refreshes that
     * row. The click is tracked only when both position and childIndex are non-zero.
     */
    override fun onPostClick(viewObject: PostListViewObject, position: Int, childIndex: Int) {
        if (viewObject.mpId > 0) {
            startActivity(NewPaintingDetailActivity.createIntent(requireContext(), viewObject.mpId))
            return
        }
        postDetailContract().also {
            it.setViewObject(viewObject)
            it.setPosition(position)
            it.setOnResult {
                workerAdapter.updateItem(position)
            }
        }
        postDetailLauncher().launch(PostDetailActivity.newIntent(requireContext(), viewObject.taskId, 12))
        if (position != 0 && childIndex != 0) {
            EventTracker.trackEventParams("homepage_tuijian_detail_click", pageName, arrayOf(position.toString(), childIndex.toString(), viewModel.sortTab().value?.skuId.toString()))
        }
    }

    /**
     * Null like and comment values fall back to 0 and false. The view object is handed to the
     * preview contract before launch, and listLauncher's callback expects it back as element 0.
     */
    override fun onImagePreview(viewObject: PostListViewObject, images: List<String>, position: Int) {
        val intent = PhotoPreviewActivity.createIntent(context = requireContext(),
            dataList = images.map { ImageBean(it) },
            curPosition = position,
            isReturn = true,
            praiseCount = viewObject.thumbsUpNum.value ?: 0,
            isPraised = viewObject.likeIt.value ?: false,
            showComment = true,
            commentCount = viewObject.commentNum.value ?: 0,
            postId = viewObject.taskId,
            content = viewObject.content,
            skuType = viewObject.skuType,
            courseType = viewObject.courseType,
        )
        photoPreviewContract().setPreviewObject(viewObject)
        listLauncher.launch(intent)
        EventTracker.trackEvent("homepage_tuijian_tu_click", pageName)
    }

    /**
     * This takes effect only if called before the view is created.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        recycledViewPool = pool
    }

    /**
     * The cover is picked in order: coverPageUrl, then the first picUrl, then topicPicUrl. Only
     * when all of these are empty is an icon chosen, and only for QAA or NOTE posts; other types
     * get neither. For example, an empty cover with picUrls ["a","b"] gives cover "a" and iconRes
     * null.
     */
    override fun onShareClick(viewObject: PostListViewObject, callBack: () -> Unit) {
        var cover: String? = null
        var iconRes: Int? = null
        if (viewObject.coverPageUrl.length > 0) {
            cover = viewObject.coverPageUrl
        } else if (!viewObject.picUrls.isNullOrEmpty()) {
            cover = viewObject.picUrls!![0]
        } else if (viewObject.topicPicUrl.length > 0) {
            cover = viewObject.topicPicUrl
        } else {
            if (viewObject.courseType == PostTypeEnum.QAA) {
                iconRes = R.drawable.icon_share_post_qa
            } else if (viewObject.courseType == PostTypeEnum.NOTE) {
                iconRes = R.drawable.icon_share_post_note
            }
        }
        val postShareJumpLink = ShareUtils.buildPostShareUrl(viewObject.taskId, 12, "shequ_APP")
        // The title is used when it is non-empty; a null or empty title falls back to the post
        // content.
        val content = viewObject.title.let {
            if (it.isNullOrEmpty()) {
                viewObject.content
            } else {
                it
            }
        }
        CommonShareChannelChoiceDialog.Builder()
            .addChannel(CommonShareChannelChoiceDialog.friendChannel())
            .addChannel(CommonShareChannelChoiceDialog.momentsChannel())
            .setOnChannelClickListener { dialog, channel ->
                dialog.dismissAllowingStateLoss()
                // The chosen channel is matched against fresh results of friendChannel() and
                // momentsChannel(), so the match depends on those values comparing equal. The
                // dialog is dismissed before either share starts.
                when (channel) {
                    CommonShareChannelChoiceDialog.friendChannel() -> {
                        viewModel.shareLinkToChat(requireContext(),
                            content,
                            postShareJumpLink,
                            cover,
                            iconRes,
                        )
                        EventTracker.trackEventParams("click_share_haoyou", "homepage", arrayOf(viewObject.skuType, viewObject.taskId.toString()))
                    }
                    CommonShareChannelChoiceDialog.momentsChannel() -> {
                        viewModel.shareLinkToMoments(requireContext(),
                            content,
                            postShareJumpLink,
                            cover,
                            iconRes
                        )
                        EventTracker.trackEventParams("click_share_pengyouquan", "homepage", arrayOf(viewObject.skuType, viewObject.taskId.toString()))
                    }
                }
            }
            .build()
            .show(childFragmentManager, "CommonShareChannelChoiceDialog")
    }

    override fun onLikeClick(
        taskId: Int,
        like: Boolean,
        callBack: () -> Unit
    ) {
        // Liking and unliking share one event name, told apart by "1" or "2". callBack goes to the
        // view model so the caller can react after the request.
        if (like) {
            viewModel.likePost(
                taskId,
                callBack
            )
            EventTracker.trackEventParams("homepage_tuijian_zan_click", pageName, arrayOf("1", viewModel.sortTab().value?.skuId.toString()))
        } else {
            viewModel.cancelLike(
                taskId,
                callBack
            )
            EventTracker.trackEventParams("homepage_tuijian_zan_click", pageName, arrayOf("2", viewModel.sortTab().value?.skuId.toString()))
        }
    }

    override fun onTopicClick(topicId: Int) {
        startActivity(TopicDetailActivity.createIntent(requireContext(), topicId))
    }

    override fun onUserAvatarClick(userId: Int) {
        // The user page is started from the host activity rather than from the fragment.
        requireActivity().startActivity(UserPageActivity.newIntent(requireContext(), userId))
        EventTracker.trackEvent("homepagetuijian_geren_click", pageName, viewModel.sortTab().value?.skuId.toString())
    }

    override fun onFollowClick(
        taskId: Int,
        followedAvatarUrl: String,
        followedNickName: String,
        follow: Boolean,
        mktId: Int?,
        callBack: () -> Unit
    ) {
        // Following and unfollowing share one event name, told apart by "1" or "2". The value
        // passed as taskId is what reaches followUser and unfollowUser.
        if (follow) {
            viewModel.followUser(
                taskId,
                followedAvatarUrl,
                followedNickName,
                callBack
            )
            EventTracker.trackEventParams("homepage_tuijian_guanzhu_click", pageName, arrayOf("1", viewModel.sortTab().value?.skuId.toString()))
        } else {
            viewModel.unfollowUser(
                taskId,
                callBack
            )
            EventTracker.trackEventParams("homepage_tuijian_guanzhu_click", pageName, arrayOf("2", viewModel.sortTab().value?.skuId.toString()))
        }
    }

}
