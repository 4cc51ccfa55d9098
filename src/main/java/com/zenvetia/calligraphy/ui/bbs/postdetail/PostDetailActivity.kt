/*
 * Shows one community post's detail page: it reads the post id from the launching intent, asks the
 * view model to load it, and redraws the title, input bar, preview lists and buttons whenever the
 * view model's live data changes. User actions such as praise, comment, reply, share, edit,
 * delete, report, follow and opening images or video are passed to the view model or to dialogs
 * and child screens. Results from the photo and video screens come back through one result
 * contract, which writes praise and comment counts into the shared post object. On back or
 * deletion the latest counts go back to the caller in the "bundleDataExt" family of extras, which
 * newIntent also uses for the incoming post id, source and dialog flags. onCreate has to create
 * the adapter before bindViewModelObservers runs, because the observers write into it.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.MarketGuideHelper
import com.zenvetia.calligraphy.base.app
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.classwork.SendHomeWorkSuccessDialog
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostUserClickListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostFollowListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostActionListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostVideoListener
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostRefreshListener
import com.zenvetia.calligraphy.ui.bbs.send.SendInfoActivity
import com.zenvetia.calligraphy.ui.bbs.send.SendTopicActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.sound.SoundPlayer
import com.zenvetia.calligraphy.ui.bbs.user.MenuSelectDialog
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ListUtils
import com.zenvetia.calligraphy.utils.ShareRecordHelper
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.ActivityPostDetailBinding

import account.BrandManager
import user.UserManager
import login.LoginNavigator
import bbs.R
import cache.CacheStore
import core.R as CoreR
import textwatch.TextWatcherHelper

import java.util.Timer
import java.util.TimerTask

/**
 * Reached through the ARouter path "/newbbs/post" or through newIntent. The activity itself
 * implements the listener interfaces, and it passes itself to the adapters and the image layout so
 * their clicks come back here.
 */
@Route(path = "/newbbs/post")
class PostDetailActivity : BBSBasePageActivity(), PostUserClickListener, PostFollowListener,
    PostVideoListener, PostRefreshListener, PostActionListener {

    /**
     * Inflated in onCreate; no view code may run before that.
     */
    private lateinit var binding: ActivityPostDetailBinding
    /**
     * Created in initRecyclerViews; the observers in bindViewModelObservers depend on it, so it
     * must exist before they are attached.
     */
    internal lateinit var adapter: PostDetailAdapter
    /**
     * Set in onCreate from the "bundleDataExt3" extra and cleared by the postDetail observer once
     * the finish-share dialog has been shown, so the dialog appears at most once even though that
     * observer fires on every reload.
     */
    var shareDialogPending = false
    /**
     * Created lazily on the first "more" click and reused afterwards; several observers check
     * whether it is showing to decide if input goes to the dialog or to the bottom input bar.
     */
    private var commentDialog: PostDetailCommentDialog? = null
    internal val pageName: String = "shequ_detail"

    /**
     * Shared with the adapters and dialogs created here, so they all read and write the same post
     * state.
     */
    private val postDetailViewModel by viewModels<PostDetailViewModel> {
        ViewModelFactories.createFactory(this)
    }

    private val requestCode = 666

    /**
     * Adapter for the two-column grid of related works in rvMate.
     */
    private val mateAdapter by lazy { PostDetailMateAdapter(this, postDetailViewModel) }
    /**
     * When the user shares from this dialog, sharePost is called with true.
     */
    private val finishSendShareDialog: FinishSendShareDialog by lazy {
        FinishSendShareDialog.newInstance(object : FinishSendShareDialog.ActionListener {
            override fun onShare() = sharePost(true)
            override fun onCancel() {}
        })
    }

    /**
     * Post id passed by newIntent; it is 0 when the extra is missing.
     */
    internal val postId by lazy { intent.getIntExtra("bundleDataExt", 0) }

    /** The post's view model and a reload of the post (then its share dialog when [share]), for the share and praise helpers. */
    internal val viewModel get() = postDetailViewModel

    fun refreshPostData(share: Boolean = false) {
        postDetailViewModel.refresh()
        if (share) sharePost(true)
    }

    /**
     * True only when newIntent received a non-null showSuccessDialog of true; when that argument
     * is null the extra is never written and this defaults to false.
     */
    private val hasShareExtra by lazy { intent.getBooleanExtra("bundleDataExt2", false) }

    /**
     * The callback receives this activity so the more/share sheet can act on the current post.
     */
    private val postMoreShareDialog: PostMoreShareDialog by lazy {
        PostMoreShareDialog.create(MoreShareCallback(this))
    }

    /**
     * Runs and stops the pulsing animation on the share button in the input bar.
     */
    private val shareHelper: PostShareHelper by lazy { PostShareHelper(this) }

    /**
     * A single instance is shared by the image preview and video launches; each launch stores its
     * post object here first so parseResult can return it.
     */
    private val photoContract = PostDetailPhotoResultContract(null)

    /**
     * Result array layout from parseResult: [post, praise count, is-praised, comment count,
     * open-keyboard]. An empty array, meaning no result intent, leaves the post unchanged. When
     * the last flag is set, the keyboard is opened after 500 ms so the returning activity's window
     * has time to settle first.
     */
    private val photoLauncher = registerForActivityResult(photoContract) {
        if (it.isNullOrEmpty()) return@registerForActivityResult
        val post = it[0] as PostDetailViewObject
        post.postPraiseCount.value = it[1] as Int
        post.postIsPraise.value = it[2] as Boolean
        post.postCommentCount.value = it[3] as Int
        if (it[4] as Boolean) {
            Handler(Looper.getMainLooper()).postDelayed({
                binding.layoutInput.etInput.requestFocus()
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(binding.layoutInput.etInput, 0)
            }, 500)
        }
    }

    /**
     * Matches the tapped menu text against localized strings, so entries must use exactly these
     * resources. The two visibility labels both toggle through switchVisibility. The dialog is
     * dismissed after any item, matched or not.
     */
    private val menuCallback: (MenuSelectDialog, TextView, String) -> Unit =
        { dialog, _, menu ->
            when (menu) {
                app.getString(R.string.PostDetailActivity_string_share) -> {
                    CommonShareChannelChoiceDialog.Builder()
                            .addChannel(CommonShareChannelChoiceDialog.CHANNEL_WECHAT_SESSION)
                            .addChannel(CommonShareChannelChoiceDialog.CHANNEL_WECHAT_TIMELINE)
                            .setOnChannelClick { channel ->
                                sharePost(channel == CommonShareChannelChoiceDialog.CHANNEL_WECHAT_SESSION)
                            }
                            .build()
                            .show(supportFragmentManager, "CommonShareChannelChoiceDialog")
                }
                app.getString(R.string.PostDetailActivity_string_edit) -> {
                    this@PostDetailActivity.startEditPost()
                }
                app.getString(R.string.PostDetailActivity_string_delete) -> {
                    this@PostDetailActivity.confirmDeletePost()
                }
                app.getString(R.string.PostDetailActivity_string_report) -> {
                    this@PostDetailActivity.showReportDialog()
                }
                app.getString(R.string.PostDetailActivity_string_switch_open),
                app.getString(R.string.PostDetailActivity_string_switch_private) -> {
                    postDetailViewModel.switchVisibility()
                }
            }
            dialog.dismiss()
        }

    /**
     * Stops the attention animation, then offers two WeChat channels; only the session channel
     * takes the mini-program branch of sharePost.
     */
    private val ShareLinkClick = View.OnClickListener {
        shareHelper.stopAnimation()
        CommonShareChannelChoiceDialog.Builder()
                .addChannel(CommonShareChannelChoiceDialog.CHANNEL_WECHAT_SESSION)
                .addChannel(CommonShareChannelChoiceDialog.CHANNEL_WECHAT_TIMELINE)
                .setOnChannelClick { channel ->
                    sharePost(channel == CommonShareChannelChoiceDialog.CHANNEL_WECHAT_SESSION)
                }
                .build()
                .show(supportFragmentManager, "CommonShareChannelChoiceDialog")
    }

    private val MoreClick = View.OnClickListener {
        onMoreClick()
    }

    /**
     * Does nothing until the post has loaded, because the share sheet needs the post object.
     */
    private fun onMoreClick() {
        val post = postDetailViewModel.postDetail.value ?: return
        postMoreShareDialog.show(supportFragmentManager, post)
        EventTracker.trackEvent("share_chuangkou_show", "shequ_detail_youshangjiao")
    }

    /**
     * Any change in keyboard state, shown or hidden, stops the share animation. dispatchTouchEvent
     * reads keyboardShowing to decide whether to hide the keyboard.
     */
    private fun onKeyboardStateChanged(it: Int) {
        // -3: the soft keyboard is shown
        postDetailViewModel.keyboardShowing.value = it == -3
        shareHelper.stopAnimation()
    }

    /**
     * The order of the guards matters: a dialog that is already showing is not shown twice, and
     * nothing is shown while the activity is finishing. The dialog is created once and reused. The
     * tracked event depends on the tab that was selected when the click happened.
     */
    private val commentButtonClick = View.OnClickListener {
        if (commentDialog != null && DialogUtils.isShowing(commentDialog!!))
            return@OnClickListener
        if (this.isFinishing)
            return@OnClickListener
        if (commentDialog == null)
            commentDialog = PostDetailCommentDialog.newInstance()
        commentDialog!!.show(supportFragmentManager, "PostDetailCommentDialog")
        when (postDetailViewModel.selectedTab.value) {
            PostDetailTabType.TYPE_COMMENT -> EventTracker.trackEvent("click_more_pinglun", "shequ_detail")
            PostDetailTabType.TYPE_PRAISE -> EventTracker.trackEvent("click_more_dianzan", "shequ_detail")
            else -> {}
        }
    }

    private val onBackClick = View.OnClickListener {
        onBackPressed()
    }

    /**
     * Only tracks the tap; focus and the keyboard are handled by the view itself.
     */
    private val onCommentTextClick = View.OnClickListener {
        EventTracker.trackEventWithParams("shequ_detail_pinglun_click", pageName,
                arrayOf(postDetailViewModel.postDetail.value?.postType?.name ?: "",
                        postDetailViewModel.postDetail.value?.authorUserId ?: "")
        )
    }

    /**
     * A guest gets a login prompt instead of a send. The length is measured after trimming, so
     * whitespace-only input is ignored. Q&A posts allow up to 1000 characters and other types up
     * to 300; for example, 301 characters on a note only shows a toast. The untrimmed text is what
     * gets sent, and loading stays visible until checkEventEnded runs in a result observer.
     */
    private val onSendClick = View.OnClickListener {
        if (!BrandManager.getInstance().isLogin()) {
            if (!isFinishing) {
                CommonDialog.Builder(this)
                        .setTitle(CoreR.string.core_warm_prompt)
                        .setContent(CoreR.string.core_no_permission_prompt)
                        .setNegativeText(CoreR.string.recent_watch_right_cancel)
                        .setPositiveText(CoreR.string.core_login)
                        .setPositiveAction { LoginNavigator.toLogin(this) }
                        .build()
                        .show()
            }
            return@OnClickListener
        }
        val length = binding.layoutInput.etInput.editableText.trim().length
        if (length < 1) {
            return@OnClickListener
        }
        if (postDetailViewModel.postDetail.value?.postType == PostTypeEnum.QAA) {
            if (length > 1000) {
                ToastUtils2.show(this, R.string.PostDetailActivity_string_more_than_limit)
                return@OnClickListener
            }
        } else {
            if (length > 300) {
                ToastUtils2.show(this, R.string.PostDetailActivity_string_more_than_limit)
                return@OnClickListener
            }
        }
        showLoading()
        postDetailViewModel.sendComment(binding.layoutInput.etInput.editableText.toString())
    }

    /**
     * Praise toggles on the current state, and the count changes only in the success callback. A
     * missing count is treated as 1 when cancelling and 0 when praising, so either way the result
     * is 0 or 1. For example, null on cancel gives 1 - 1 = 0.
     */
    private val likeClick = View.OnClickListener {
        if (!BrandManager.getInstance().isLogin()) {
            if (!isFinishing) {
                CommonDialog.Builder(this)
                        .setTitle(CoreR.string.core_warm_prompt)
                        .setContent(CoreR.string.core_no_permission_prompt)
                        .setNegativeText(CoreR.string.recent_watch_right_cancel)
                        .setPositiveText(CoreR.string.core_login)
                        .setPositiveAction { LoginNavigator.toLogin(this) }
                        .build()
                        .show()
            }
            return@OnClickListener
        }
        postDetailViewModel.postDetail.value?.let { post ->
            if (post.postIsPraise.value == true) {
                postDetailViewModel.cancelPraisePost(post.postId) {
                    post.postIsPraise.value = false
                    post.postPraiseCount.value = (post.postPraiseCount.value ?: 1) - 1
                }
            } else {
                postDetailViewModel.praisePost(post.postId) {
                    post.postIsPraise.value = true
                    post.postPraiseCount.value = (post.postPraiseCount.value ?: 0) + 1
                }
            }
        }
    }

    /**
     * The share image is picked by the first matching rule: video posts use a bundled drawable;
     * otherwise the cover URL, then the first image, then the thumbnail. Only when the thumbnail
     * is empty do Q&A and note posts fall back to their drawables, and other types get no image.
     * For example, a note with no cover and images [a, b] shares a. The description is the title,
     * or the content when the title is empty.
     */
    private fun sharePost(shareMiniProgram: Boolean = false) {
        val post = postDetailViewModel.postDetail.value ?: return
        var imageUrl: String? = null
        val imageRes: Int?
        // 2: video post
        if (post.mediaType == 2) {
            imageRes = R.drawable.share_video_pic
        } else if (post.coverUrl.isNotEmpty()) {
            imageUrl = post.coverUrl
            imageRes = null
        } else if (!post.imageList.isNullOrEmpty()) {
            imageUrl = post.imageList[0]
            imageRes = null
        } else if (post.thumbUrl.isEmpty()) {
            imageRes = when (post.postType) {
                PostTypeEnum.QAA -> R.drawable.icon_share_post_qa
                PostTypeEnum.NOTE -> R.drawable.icon_share_post_note
                else -> null
            }
        } else {
            imageUrl = post.thumbUrl
            imageRes = null
        }
        // The source passed to newIntent is included in the link.
        val pageUrl = ShareUtils.buildShareUrl(
            post.postId,
            intent.getIntExtra("bundleDataExt1", 0),
            "tiezidetail_APP"
        )
        val description = if (post.title.isNullOrEmpty()) post.content else post.title
        // The share is recorded before the share call, so it is logged even if the share is later
        // cancelled.
        ShareRecordHelper.record(1, post.postId.toString())
        if (shareMiniProgram) {
            val title = UserManager.current().nickname + "分享给你，点击查看"
            postDetailViewModel.shareMiniProgram(this, title, description, pageUrl, imageUrl, imageRes)
        } else {
            postDetailViewModel.shareWebPage(this, description, pageUrl, imageUrl, imageRes)
        }
    }

    /**
     * Comments and praises share one linear list. Related works use two staggered columns, and
     * GAP_HANDLING_NONE stops the columns from rearranging items as you scroll.
     */
    private fun initRecyclerViews() {
        adapter = PostDetailAdapter(this, postDetailViewModel)
        binding.includePostDetail.rvComment.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        binding.includePostDetail.rvMate.let {
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            it.layoutManager = staggeredGridLayoutManager
            it.adapter = mateAdapter
        }
    }

    /**
     * The activity is passed in three times as the extra listeners that the layout takes.
     */
    private fun initImagePreview() {
        binding.includePostDetail.imageLayout.bind(postDetailViewModel, object : PostDetailImageLayout.OnImageClickListener {
            override fun onImageClick(imageList: List<String>, position: Int) {
                postDetailViewModel.postDetail.value?.let { post ->
                    val imageBeans = imageList.map {
                        ImageBean(it)
                    }
                    // The current praise and comment counts go to the preview screen so it can
                    // show and change them; the changed values come back through photoLauncher.
                    val intent = PhotoPreviewActivity.createIntent(
                        this@PostDetailActivity,
                        imageBeans,
                        position,
                        isReturn = true,
                        praiseCount = post.postPraiseCount.value ?: 0,
                        isPraised = post.postIsPraise.value ?: false,
                        showComment = true,
                        commentCount = post.postCommentCount.value ?: 0,
                        postId = post.postId,
                        content = post.content,
                        skuId = post.workType,
                        skuType = post.workType,
                        courseType = post.postType
                    )
                    // Must come before launch so that parseResult returns this post as the first
                    // array element.
                    photoContract.setPostViewObject(post)
                    photoLauncher.launch(intent)
                }
                EventTracker.trackEvent("shequ_detail_tupian_click", pageName)
            }

        }, this, this, this)
    }

    /**
     * Stops if the view model cannot build a draft from the post. Notes and Q&A open the topic
     * editor, and other types open the info editor. The result lands in onActivityResult, which
     * reloads the post whatever the result code.
     */
    private fun startEditPost() {
        val sendCacheBean = postDetailViewModel.buildSendCacheBean() ?: return
        val post = postDetailViewModel.postDetail.value
        val intent = when (post?.postType) {
            PostTypeEnum.NOTE -> SendTopicActivity.newNoteIntent(this, sendCacheBean, postDetailViewModel.postDetail.value?.postId ?: 0)
            PostTypeEnum.QAA -> SendTopicActivity.newIntent(
                this,
                sendCacheBean,
                postDetailViewModel.postDetail.value?.postId ?: 0,
                postDetailViewModel.postDetail.value?.topicId
            )
            else -> SendInfoActivity.createIntent(this, sendCacheBean, postDetailViewModel.postDetail.value?.postId ?: 0)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * The poster button is shown only for FREE or PAID posts whose workType is one of the listed
     * codes. Of those, "16" opens the dub poster dialog and the rest open the homework poster
     * dialog. For every other post the flag is set to false, which the showPosterButton observer
     * turns into GONE.
     */
    private fun setupInput(post: PostDetailViewObject) {
        if (arrayOf(PostTypeEnum.FREE, PostTypeEnum.PAID).contains(post.postType) &&
                arrayOf("10", "15", "16", "19").contains(post.workType)) {
            postDetailViewModel.showPosterButton.value = true
            binding.layoutInput.ivPoster.setOnClickListener {
                if (post.workType == "16") {
                    DubWorkPosterDialog.newInstance(postDetailViewModel).show(supportFragmentManager, "DubWorkPosterDialog")
                } else {
                    HomeWorkPosterDialog.newInstance(postDetailViewModel).show(supportFragmentManager, "HomeWorkPosterDialog")
                }
                EventTracker.trackEvent("shequ_detail_shchhaibao_click", "shequ_detail")
            }
            return
        }
        postDetailViewModel.showPosterButton.value = false
    }

    /**
     * Video posts get only a work or post title, by type. Other posts are titled by type: topic
     * posts show "#" plus the topic name, notes show their category name, and FREE or PAID posts
     * with workType "16" get the dub title.
     */
    private fun bindTitle(post: PostDetailViewObject) {
        with(binding.tvTitle) {
            // 2: video post
            text = if (post.mediaType == 2) {
                if (arrayOf(PostTypeEnum.FREE, PostTypeEnum.PAID).contains(post.postType)) {
                    app.getString(R.string.PostDetailActivity_string_work_detail)
                } else {
                    app.getString(R.string.PostDetailActivity_string_post_detail)
                }
            } else {
                when (post.postType) {
                    PostTypeEnum.TOPIC -> "#${post.topicName}"
                    PostTypeEnum.NEWS -> app.getString(R.string.PostDetailActivity_string_news)
                    PostTypeEnum.FREE, PostTypeEnum.PAID -> if (post.workType == "16") {
                        app.getString(R.string.PostDetailActivity_string_dub_detail)
                    } else {
                        app.getString(R.string.PostDetailActivity_string_work_detail)
                    }
                    PostTypeEnum.NOTE -> post.categoryName
                    PostTypeEnum.QAA -> app.getString(R.string.PostDetailActivity_string_qa)
                    else -> app.getString(R.string.PostDetailActivity_string_post_detail)
                }
            }
        }
    }

    /**
     * Connects every live-data stream and view listener. It is called once from onCreate, after
     * the adapter exists.
     */
    private fun bindViewModelObservers() {
        ViewModelFactories.bindBaseViewModel(this, postDetailViewModel)

        // Pull to refresh reloads the post; finishRefreshEvent then closes the refresh header
        // after 500 ms.
        binding.refreshLayout.setOnRefreshListener {
            postDetailViewModel.loadPostDetail(postId)
        }
        postDetailViewModel.finishRefreshEvent.observe(this) {
            binding.refreshLayout.finishRefresh(500)
        }
        postDetailViewModel.showPosterButton.observe(this) {
            binding.layoutInput.ivPoster.visibility = if (it == true) View.VISIBLE else View.GONE
        }

        // The same result extras as onBackPressed, plus "bundleDataExt3" set to true, so the
        // caller can tell the post was deleted. Nothing is returned if no post was ever loaded.
        postDetailViewModel.postDeletedEvent.observe(this) {
            postDetailViewModel.postDetail.value?.let {
                val data = Intent().apply {
                    putExtra("bundleDataExt", it.postPraiseCount.value ?: -1)
                    putExtra("bundleDataExt1", it.postIsPraise.value)
                    putExtra("bundleDataExt2", it.postCommentCount.value)
                    putExtra("bundleDataExt3", true)
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

        // Runs on every load and refresh. A post that no longer exists shows a 3 second toast and
        // finishes after the same delay, skipping all binding.
        postDetailViewModel.postDetail.observe(this) {
            if (!it.isExist) {
                ToastUtils2.show(
                    this,
                    app.getString(R.string.PostDetailActivity_string_post_deleted),
                    3000
                )
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isFinishing) this@PostDetailActivity.finish()
                }, 3000)
                return@observe
            }
            bindTitle(it)
            setupInput(it)
            if (it.postType == PostTypeEnum.QAA) {
                binding.layoutInput.etInput.hint =
                    app.getString(R.string.PostDetailActivity_string_wait_for_your_answer)
                // Applied only for Q&A posts, so after a refresh the settings stay as they were.
                binding.layoutInput.etInput.setMaxEms(1000)
            }
            EventTracker.trackEventWithParams("shequ_detail_show", pageName,
                    arrayOf(intent.getIntExtra("bundleDataExt1", 0).toString(), it.postType.name, it.authorUserId))
            if (shareDialogPending) {
                EventTracker.trackEvent("97", pageName)
                DialogUtils.showSafely(finishSendShareDialog, supportFragmentManager, "shareDialog")
                shareDialogPending = false
            }

            // Notes and Q&A posts switch the adapter into its note-or-question layout.
            val postTypeList = listOf(
                PostTypeEnum.NOTE,
                PostTypeEnum.QAA
            )
            shareHelper.startAnimation(binding.layoutInput.layoutShare)
            adapter.setIsNoteOrQuestion(postTypeList.contains(it.postType))
        }

        // Only two items are previewed (see the commentList and praiseList observers), so "more"
        // appears only when the count is above 2. For example, 3 comments show 2 rows and the
        // button.
        postDetailViewModel.displayTab.observe(this) {
            adapter.setTabType(it)
            EventTracker.trackEventWithParams("shequ_detail_tab_click", pageName, arrayOf(
                if (it == PostDetailTabType.TYPE_COMMENT) "1" else "2",
                postDetailViewModel.postDetail.value?.authorUserId ?: ""
            ))
            if (it == PostDetailTabType.TYPE_COMMENT) {
                binding.includePostDetail.btnMore.text = "查看更多评论"
                binding.includePostDetail.btnMore.visibility =
                    if ((postDetailViewModel.postDetail.value?.postCommentCount?.value ?: 0) <= 2) {
                        View.GONE
                    } else View.VISIBLE
            } else {
                binding.includePostDetail.btnMore.text = "查看更多点赞"
                binding.includePostDetail.btnMore.visibility =
                    if ((postDetailViewModel.postDetail.value?.postPraiseCount?.value ?: 0) <= 2) {
                        View.GONE
                    } else View.VISIBLE
            }
        }

        // The preview keeps only the first two comments. The button here is based on the loaded
        // list size rather than the post's comment count, and it is updated only while the comment
        // tab is displayed.
        postDetailViewModel.commentList.observe(this) {
            adapter.setCommentData(ArrayList(it.take(2)))
            if (postDetailViewModel.displayTab.value == PostDetailTabType.TYPE_COMMENT) {
                binding.includePostDetail.btnMore.text = "查看更多评论"
                binding.includePostDetail.btnMore.visibility =
                    if ((postDetailViewModel.commentList.value?.size ?: 0) <= 2) {
                        View.GONE
                    } else View.VISIBLE
            }
        }
        // The same two-item preview rule for praises, applied only while the praise tab is
        // displayed.
        postDetailViewModel.praiseList.observe(this) {
            adapter.setPraiseData(it.take(2))
            if (postDetailViewModel.displayTab.value == PostDetailTabType.TYPE_PRAISE) {
                binding.includePostDetail.btnMore.text = "查看更多点赞"
                binding.includePostDetail.btnMore.visibility =
                    if ((postDetailViewModel.praiseList.value?.size ?: 0) <= 2) {
                        View.GONE
                    } else View.VISIBLE
            }
        }

        binding.ivBack.setOnClickListener(onBackClick)
        binding.layoutInput.etInput.setOnClickListener(onCommentTextClick)
        binding.layoutInput.btnSend.setOnClickListener(onSendClick)
        // Only the send button's background changes; onSendClick checks the trimmed length
        // separately.
        TextWatcherHelper.onTextChanged(binding.layoutInput.etInput) {
            if (it.isEmpty()) {
                binding.layoutInput.btnSend.setBackgroundResource(R.drawable.activity_post_detail_include_input_bcg_unsendable)
            } else {
                binding.layoutInput.btnSend.setBackgroundResource(R.drawable.activity_post_detail_include_input_bcg_sendable)
            }
        }

        // Ends the loading shown by onSendClick. When the comment dialog is open, the result goes
        // to the dialog. Otherwise a success clears and unfocuses the input and hides the
        // keyboard, then resets the value to false, so the observer fires again and the false
        // branch only ends loading.
        postDetailViewModel.sendCommentResult.observe(this) { success ->
            checkEventEnded()
            if (commentDialog?.let { DialogUtils.isShowing(it) } == true)
                commentDialog!!.onSendCommentResult(success)
            else {
                if (success) {
                    binding.layoutInput.etInput.editableText.clear()
                    binding.layoutInput.etInput.clearFocus()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                    postDetailViewModel.sendCommentResult.value = false
                }
            }
        }

        postDetailViewModel.requestFinished.observe(this) {
            if (it) checkEventEnded()
        }

        binding.layoutInput.layoutPraise.setOnClickListener(likeClick)

        postDetailViewModel.needLoginEvent.observe(this) {
            if (it == true) {
                if (!isFinishing) {
                    CommonDialog.Builder(this)
                            .setTitle(CoreR.string.core_warm_prompt)
                            .setContent(CoreR.string.core_no_permission_prompt)
                            .setNegativeText(CoreR.string.recent_watch_right_cancel)
                            .setPositiveText(CoreR.string.core_login)
                            .setPositiveAction { LoginNavigator.toLogin(this) }
                            .build()
                            .show()
                }
            }
        }

        // The button is hidden when sharing is disabled, but its listener is attached either way.
        binding.layoutInput.layoutShare.visibility = if (AppConfig2.isShareEnabled()) View.VISIBLE else View.GONE
        binding.layoutInput.layoutShare.setOnClickListener(ShareLinkClick)

        binding.ivMore.setOnClickListener(MoreClick)

        // Replying to a comment clears any pending sub-comment reply, so only one reply target
        // exists at a time. It is ignored while the comment dialog is showing, which handles
        // replies itself.
        postDetailViewModel.replyComment.observe(this) { comment ->
            if (comment != null && commentDialog?.let { DialogUtils.isShowing(it) } != true) {
                postDetailViewModel.replySubComment.value = null
                binding.layoutInput.etInput.hint =
                    app.getString(R.string.PostDetailActivity_string_reply_user, comment.nickName)
                binding.layoutInput.etInput.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(binding.layoutInput.etInput, 0)
            }
        }
        // The mirror of the comment-reply observer. The pair's second element carries the nickname
        // put in the hint, and setting it clears replyComment.
        postDetailViewModel.replySubComment.observe(this) { reply ->
            if (reply != null && commentDialog?.let { DialogUtils.isShowing(it) } != true) {
                postDetailViewModel.replyComment.value = null
                binding.layoutInput.etInput.hint =
                    app.getString(R.string.PostDetailActivity_string_reply_user, reply.second.replyNickName)
                binding.layoutInput.etInput.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(binding.layoutInput.etInput, 0)
            }
        }

        postDetailViewModel.commentSentEvent.observe(this) {
            checkEventEnded()
            if (commentDialog?.let { dialog -> DialogUtils.isShowing(dialog) } == true)
                commentDialog?.onCommentSent(it)
            // A null event or a comment outside the preview has no index, so the whole list is refreshed.
            val index = it?.let { comment -> adapter.getCommentData().indexOf(comment) }
            if (index != null && index >= 0)
                adapter.notifyItemChanged(index)
            else
                adapter.notifyDataSetChanged()
            binding.layoutInput.etInput.editableText.clear()
            binding.layoutInput.etInput.clearFocus()
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }

        binding.keyboardLayout.setOnkbdStateListener {
            onKeyboardStateChanged(it)
        }

        // The title and divider of the related-works section follow whether the list has items; an
        // empty or null list hides both.
        postDetailViewModel.mateList.observe(this) {
            binding.includePostDetail.tvMateTitle.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.includePostDetail.divider.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!it.isNullOrEmpty()) {
                EventTracker.trackEvent("shequ_detail_classmatework_show", pageName)
            }
        }

        // The "more" button reuses the comment-dialog click, including its guards and the
        // tab-based event.
        binding.includePostDetail.btnMore.setOnClickListener {
            commentButtonClick.onClick(it)
        }
    }

    /**
     * The praise and comment lists are emptied before the reload, so stale entries do not show
     * while new data loads.
     */
    override fun refreshAll() {
        postDetailViewModel.praiseList.value = ArrayList()
        postDetailViewModel.commentList.value = ArrayList()
        postDetailViewModel.refresh()
    }

    /**
     * Deletion happens only after the positive button. Success comes back through
     * postDeletedEvent, which returns a result and closes the screen.
     */
    fun confirmDeletePost() {
        CommonDialog.Builder(this)
                .setTitle(R.string.PostDetailActivity_string_ask_delete_post)
                .setNegativeText(R.string.PostDetailActivity_string_cancel)
                .setNegativeClickListener {
                    it.dismiss()
                }
                .setPositiveText(R.string.PostDetailActivity_string_delete)
                .setPositiveDialogListener {
                    postDetailViewModel.deletePost()
                    it.dismiss()
                }
                .build()
                .show()
    }

    /**
     * Does nothing until report reasons have loaded. The picker shows names in the same order as
     * reportReasons, so the selected index maps directly to a reason; a reason without an id sends
     * nothing.
     */
    fun showReportDialog() {
        if (ListUtils.isEmpty(postDetailViewModel.reportReasons)) {
            return
        }
        val pickerView = OptionsPickerBuilder(this) { options1, _, _, _ ->
            postDetailViewModel.reportReasons[options1].reasonId?.let {
                postDetailViewModel.reportPost(it)
            }
        }.build<String>()
        pickerView.setTitleText(app.getString(R.string.PostDetailActivity_string_report))
        pickerView.setPicker(postDetailViewModel.reportReasons.map { it.reasonName })
        pickerView.show()
    }

    /**
     * The input intent is passed through unchanged. The post is held in a mutable field, because
     * the same contract serves image preview and video playback for whichever post was set last.
     */
    inner class PostDetailPhotoResultContract constructor(private var postViewObject: PostDetailViewObject?) :
        ActivityResultContract<Intent, Array<Any?>>() {
        override fun createIntent(context: Context, input: Intent): Intent = input

        /**
         * The extras map by position to the result array used by photoLauncher: "bundleDataExt"
         * gives the praise count, Ext1 the is-praised flag, Ext2 the comment count and Ext3 the
         * open-keyboard flag. With no intent, an empty array is returned, which the callback
         * ignores.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Array<Any?> {
            intent?.let {
                val lightVideoTime = it.getIntExtra("bundleDataExt", 0)
                val lightVideoComment = it.getBooleanExtra("bundleDataExt1", false)
                val follow = it.getIntExtra("bundleDataExt2", 0)
                val pingLun = it.getBooleanExtra("bundleDataExt3", false)
                return arrayOf(postViewObject, lightVideoTime, lightVideoComment, follow, pingLun)
            }
            return arrayOf()
        }

        fun setPostViewObject(postViewObject: PostDetailViewObject?) {
            this.postViewObject = postViewObject
        }
    }

    /**
     * Returns the latest counts to the caller with RESULT_OK; a missing praise count is sent as
     * -1. If no post loaded, no result is set.
     */
    override fun onBackPressed() {
        postDetailViewModel.postDetail.value?.let {
            val data = Intent().apply {
                putExtra("bundleDataExt", it.postPraiseCount.value ?: -1)
                putExtra("bundleDataExt1", it.postIsPraise.value)
                putExtra("bundleDataExt2", it.postCommentCount.value)
            }
            setResult(Activity.RESULT_OK, data)
        }

        super.onBackPressed()
    }

    override fun onUserClick(userId: Int) {
        startActivity(UserPageActivity.newIntent(this, userId))
        EventTracker.trackEventWithParams("shequ_detail_geren_click", pageName,
                arrayOf(postDetailViewModel.postDetail.value?.postType?.name ?: "",
                        postDetailViewModel.postDetail.value?.authorUserId ?: ""))
    }

    /**
     * ARouter's LogisticsCenter.completion fills in the destination class, so a plain Intent can
     * be built and launched through photoLauncher. That way the video screen's result updates the
     * counts the same way the photo preview does.
     */
    override fun openVideoPlay(viewObject: PostDetailViewObject) {
        photoContract.setPostViewObject(viewObject)
        val postCard: Postcard = ARouter.getInstance().build("/app/VideoPlayActivity")
        LogisticsCenter.completion(postCard)
        val intent = Intent(this@PostDetailActivity, postCard.destination)
        intent.apply {
            putExtra("url", viewObject.videoUrl)
            putExtra("postId", viewObject.postId)
        }
        photoLauncher.launch(intent)
    }

    /**
     * Passes the offset straight through as the refresh layout's finishRefresh argument.
     */
    override fun setRefreshHeaderOffset(offset: Int) {
        binding.refreshLayout.finishRefresh(offset)
    }

    /**
     * Order matters: the image layout and adapters are set up before the observers that use them,
     * and loading starts only after the observers are attached, so the first result is not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityPostDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        initImagePreview()
        initRecyclerViews()
        bindViewModelObservers()

        postDetailViewModel.loadPostDetail(postId)
        MarketGuideHelper.showMarketGuide(supportFragmentManager)

        // Read after loading has started; the postDetail observer checks it when the post arrives.
        shareDialogPending = intent.getBooleanExtra("bundleDataExt3", false)

        // Shown right away, so the content comes from whatever post is loaded at this moment, or
        // is empty if none has loaded yet.
        if (hasShareExtra) {
            SendHomeWorkSuccessDialog(postId, postDetailViewModel.postDetail.value?.content ?: "")
                    .show(supportFragmentManager, "SendHomeWorkSuccessDialog")
        }

        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(false)

        // Scales the share button to 1.1 over 300 ms. The update listener asks the running
        // animator to repeat forever and reverse direction.
        binding.layoutInput.layoutShare.let { view ->
            val anim = view.animate()
            anim.scaleX(1.1f)
            anim.scaleY(1.1f)
            anim.duration = 300
            anim.setUpdateListener {
                it.repeatCount = ValueAnimator.INFINITE
                it.repeatMode = ValueAnimator.REVERSE
            }
            anim.start()
        }
    }

    /**
     * Every returning activity, including the editor started by startEditPost, triggers a reload
     * of the post.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        postDetailViewModel.refresh()
    }

    /**
     * While the keyboard is up, a touch above the top of the input bar hides it. The event is
     * still dispatched normally, so the touch also reaches the view underneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (postDetailViewModel.keyboardShowing.value == true) {
            val y = ev?.y ?: 0f
            if (y < binding.layoutInput.root.y) {
                hideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Pauses video through Jzvd and any sound that is playing when the page is left; onResume
     * resumes only the video.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().pause()
        }
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    /**
     * Frees every Jzvd player when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    /**
     * A success flag stored under "FinishSendShareDialog" shows a toast once, then is removed so
     * later restarts do not repeat it.
     */
    override fun onRestart() {
        super.onRestart()
        val shareSuccess = CacheStore.getInstance().get("FinishSendShareDialog", false)
        if (shareSuccess) {
            ToastUtils2.show(this@PostDetailActivity, "分享成功")
            CacheStore.getInstance().remove("FinishSendShareDialog")
        }
    }

    /**
     * The callback is passed to the view model for follow and unfollow alike, so the caller
     * updates its view once the request finishes.
     */
    override fun onFollowClick(
        userId: Int,
        followedAvatarUrl: String,
        followedNickName: String,
        isFollow: Boolean,
        originFollowState: Int?,
        callBack: () -> Unit
    ) {
        if (isFollow) {
            postDetailViewModel.followUser(userId, followedAvatarUrl, followedNickName, callBack)
        } else {
            postDetailViewModel.unfollowUser(userId, callBack)
        }

        EventTracker.trackEventWithParams("shequ_detail_guanzhu_click", pageName,
                arrayOf(postDetailViewModel.postDetail.value?.postType?.name ?: "",
                        postDetailViewModel.postDetail.value?.authorUserId ?: ""))
    }

    override fun onFollowStateChanged(isFollow: Boolean) {

    }

    override fun onPostDeleted(id: Int) {

    }

    companion object {
        /**
         * The extras are read back as postId ("bundleDataExt"), the share URL source and the
         * tracking value ("bundleDataExt1"), hasShareExtra ("bundleDataExt2", written only when
         * not null) and shareDialogPending ("bundleDataExt3").
         */
        fun newIntent(
            context: Context,
            postId: Int,
            source: Int = 0,
            showSuccessDialog: Boolean? = null,
            showShareDialog: Boolean = false
        ): Intent {
            val intent = Intent()
            intent.setClass(context, PostDetailActivity::class.java)
            intent.putExtra("bundleDataExt", postId)
            intent.putExtra("bundleDataExt1", source)
            if (showSuccessDialog != null) {
                intent.putExtra("bundleDataExt2", showSuccessDialog)
            }
            intent.putExtra("bundleDataExt3", showShareDialog)
            return intent
        }
    }
}
