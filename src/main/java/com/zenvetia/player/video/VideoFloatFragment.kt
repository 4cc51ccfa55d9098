/*
 * Runs the overlay drawn on top of the video player: post text, author row, like, comment and
 * share buttons, and a seek bar with time labels. Post, follow, video-extra, progress and
 * show/hide data come from activity-scoped view models through LiveData observers, and each is
 * handled by a matching dispatch method that writes to the binding. A seek drag goes back to the
 * host activity's player. The fields timer, userSeeking and lastSeekTime are shared by the
 * auto-hide countdown, the progress updates and the seek bar listener, so they stay in step. Like,
 * follow and share run in view model coroutines, and those coroutines check that the view still
 * exists before touching it.
 */
package com.zenvetia.player.video

import user.UserManager
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.FragmentVideoFloatBinding
import com.zenvetia.calligraphy.base.BaseBindingFragment
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.PostBitmapLoader
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAuthorRole
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailCommentDialog
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostShareHelper
import com.zenvetia.calligraphy.ui.bbs.postdetail.VideoExtInfo
import com.zenvetia.calligraphy.ui.bbs.user.FollowInfo
import com.zenvetia.calligraphy.ui.bbs.user.UserPageViewModel
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.calligraphy.utils.MiniProgramUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * The layout choice comes from the isLand argument, so build instances through newInstance; a bare
 * constructor falls back to portrait.
 */
class VideoFloatFragment : BaseBindingFragment<FragmentVideoFloatBinding>(R.layout.fragment_video_float) {

    /**
     * The cast happens on first use (back press or seek), so hosting this fragment in any other
     * activity fails only at that point, with ClassCastException.
     */
    private val activityLazy by lazy { requireActivity() as VideoPlayActivity }

    private val viewModel: VideoPlayViewModel by activityViewModels()

    /**
     * Scoped to the activity, so follow state is shared with whatever else the activity hosts; the
     * factory gets this fragment.
     */
    private val userPageViewModel: UserPageViewModel by activityViewModels { ViewModelFactories.forFragment(this) }

    /**
     * Read once; if the arguments or the key are missing, this is false and the portrait branches
     * run.
     */
    private val isLand by lazy {
        arguments?.getBoolean("isLand", false) ?: false
    }

    /**
     * Holds the pending auto-hide countdown. resetHideTimer replaces it, and it is cancelled when
     * a drag starts, when the controls are hidden by a tap, and in onDestroyView.
     */
    private var timer: Timer? = null

    /**
     * True from touch-down to touch-up on the seek bar, so player progress cannot move the thumb
     * under the finger.
     */
    private var userSeeking = false
    /**
     * Time of the last seek or accepted progress update, used as a 500 ms throttle in
     * updateProgress.
     */
    private var lastSeekTime = 0L

    /**
     * Built on the first comment click with the post id known at that moment; if the post was not
     * loaded yet, id 0 is captured for the rest of the fragment's life.
     */
    private val commentDialog by lazy {
        PostDetailCommentDialog.newInstance(viewModel.viewObject.value?.postId ?: 0)
    }

    private val shareHelper by lazy {
        PostShareHelper(requireActivity())
    }

    companion object {
        fun newInstance(isLand: Boolean): VideoFloatFragment {
            val fragment = VideoFloatFragment()
            val bundle = bundleOf("isLand" to isLand)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun createBinding(view: View): FragmentVideoFloatBinding =
        FragmentVideoFloatBinding.bind(view)

    /**
     * animateControls starts the hide countdown before the observers can deliver data.
     */
    override fun initViews() {
        animateControls()

        observeViewModel()

        setupListeners()
    }

    /**
     * The seek bar runs in milliseconds and the labels in whole seconds. For example, durationMs
     * 125000 and progressMs 61000 with duration 125 and progress 61 give a max of 125000, a
     * position of 61000 and the labels "01:01" / "02:05". Setting progress also fires
     * onProgressChanged, which recomputes the same labels from the millisecond values.
     */
    private fun updateProgress(bundle: Bundle) {
        if (!isAdded) return

        if (userSeeking) return
        val progress = bundle.getInt("EVT_PLAY_PROGRESS")




        val duration = bundle.getInt("EVT_PLAY_DURATION")

        val progressMs = bundle.getInt("EVT_PLAY_PROGRESS_MS")
        val durationMs = bundle.getInt("EVT_PLAY_DURATION_MS")

        val currentTime = System.currentTimeMillis()
        if (abs(currentTime - lastSeekTime) < 500) return

        lastSeekTime = currentTime

        // 设置 SeekBar 的最大值为总时长

        binding.seekBar.max = durationMs
        // 设置当前进度
        binding.seekBar.progress = progressMs
        // 更新时间显示
        updateTimeText(progress, duration)
    }

    /**
     * Shows controls start a 5 s countdown at once; the share button is then scaled to 1.1 over
     * 300 ms.
     */
    private fun animateControls() {
        resetHideTimer()

        binding.tvShare.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300)
            .setUpdateListener {
                it.repeatCount = ValueAnimator.INFINITE
                it.repeatMode = ValueAnimator.REVERSE
            }
            .start()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so none of them fires after onDestroyView.
     */
    private fun observeViewModel() {
        viewModel.viewObject.observe(viewLifecycleOwner) {
            dispatchPostInfo(it)
        }

        userPageViewModel.followInfo.observe(viewLifecycleOwner) {
            dispatchFollowInfo(it)
        }

        viewModel.videoExtInfo.observe(viewLifecycleOwner) {
            dispatchVideoExt(it)
        }

        viewModel.progressEvent.observe(viewLifecycleOwner) {
            dispatchBundle(it)
        }

        // The event's payload is ignored; every emission toggles the overlay.
        viewModel.visibleEvent.observe(viewLifecycleOwner) {
            dispatchWatching()
        }

        // tvComment is nullable in the binding, so one layout variant has no comment button.
        binding.tvComment?.setOnClickListener { onCommentClick(it) }
    }

    /**
     * Called again on every new post object, so it must leave the views consistent on its own each
     * time.
     */
    private fun dispatchPostInfo(viewObject: PostDetailViewObject) {
        // 显示UI
        binding.tvLike.visibility = View.VISIBLE
        binding.tvShare.visibility = View.VISIBLE
        binding.tvComment?.visibility = View.VISIBLE

        // Portrait uses the collapsible text plus an expand toggle; landscape writes the text
        // straight into its own view.
        if (!isLand) {
            val visible =
                if (viewObject.content.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvContent.visibility = visible

            if (viewObject.content.isNotEmpty()) setExpandableText(
                binding.tvContent,
                viewObject.content,
                binding.tvExpand
            )
        } else
            binding.tvLandContent.text = viewObject.content

        // 关注
        binding.layoutGuide.visibility =
            if (viewObject.authorId == UserManager.getInstance().getUserId()) View.GONE else View.VISIBLE
        // Teacher posts get a label and a follow-teacher button. Expert posts get a label and, in
        // portrait only, a follower count. Any other role hides the label.
        when (viewObject.roleType) {
            PostAuthorRole.TEACHER.type -> {
                binding.ivLabel.setImageResource(R.drawable.user_label_teacher_ic)
                binding.tvFollowTeacher.visibility = View.VISIBLE
            }
            PostAuthorRole.EXPERT.type -> {
                binding.ivLabel.setImageResource(R.drawable.user_label_expert_ic)
                binding.tvFollowNumber.visibility =
                    if (isLand) View.GONE else View.VISIBLE
            }
            else -> {
                binding.ivLabel.visibility = View.GONE
                binding.tvFollowNumber.visibility =
                    if (isLand) View.GONE else View.VISIBLE
            }
        }
        // 头像
        binding.ivAvatar.setImageURI(viewObject.avatarUrl)
        // 名字
        binding.tvName.text = viewObject.authorName

        updateLikeState(viewObject)

        // Restarted on every post emission; onShareClick and the hide timer call reset on it.
        shareHelper.startAnimation(binding.tvShare)
    }

    /**
     * A followStatus of 1 hides the follow button; any other value, or null, shows it.
     */
    private fun dispatchFollowInfo(info: FollowInfo) {
        binding.tvFollow.visibility =
            if (info.followStatus.value == 1) View.GONE else View.VISIBLE

        binding.tvFollowNumber.text = "${info.followCount}人已关注"
    }

    /**
     * Landscape ignores this data. In portrait, the "app54" event is tracked on each emission
     * where the student list is non-empty, and setData and start run even when the guide is
     * hidden.
     */
    private fun dispatchVideoExt(info: VideoExtInfo) {
        if (!isLand) {
            val visible =
                if (info.studyCourseStudentList?.isNotEmpty() == true) View.VISIBLE else View.GONE

            if (visible == View.VISIBLE) trackEvent("app54")
            binding.guideView.visibility = visible

            binding.guideView.setData(info)
            binding.guideView.start()
        }
    }

    private fun dispatchBundle(bundle: Bundle) {
        updateProgress(bundle)
    }

    /**
     * Tapping the video flips the overlay. Showing it tells the view model not to auto-hide and
     * starts a new 5 s countdown. Hiding it sets auto-hide and drops any pending countdown.
     */
    private fun dispatchWatching() {
        val root = binding.root
        root.visibility = if (root.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        if (root.visibility == View.VISIBLE) {
            viewModel.setAutoHide(false)
            resetHideTimer()
        } else {
            viewModel.setAutoHide(true)
            timer?.cancel()
        }
    }

    /**
     * The same dialog instance is reused, so the isShowing check stops a second show. The RESUMED
     * check keeps the dialog transaction from running after state is saved.
     */
    private fun onCommentClick(v: View) {
        AndroidUtils.onViewClick(v)
        trackEvent("click_pinglun")
        if (!DialogUtils.isShowing(commentDialog) && lifecycle.currentState == Lifecycle.State.RESUMED) {
            DialogUtils.showDialog(commentDialog, parentFragmentManager, "comment")
        }
    }

    /**
     * The post id always comes first, as "0" if none is loaded yet; the extra id is added only
     * when non-zero. For example, post 7 with id 42 gives ["7", "42"], and id 0 gives ["7"].
     */
    fun trackEvent(eventId: String, id: Int = 0) {
        val params = ArrayList<String>()
        params.add((viewModel.viewObject.value?.postId ?: 0).toString())
        if (id != 0) {
            params.add(id.toString())
        }
        EventTracker.track(eventId, "tiezi_video_detail_page", *params.toTypedArray())
    }

    private fun setupListeners() {
        binding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Fires for both drags and programmatic sets. Integer division truncates, so 61999 ms
            // shows as 61 s, "01:01".
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val progressS = progress / 1000
                val max = seekBar.max / 1000

                updateTimeText(progressS, max)
            }

            // Cancelling the timer keeps the overlay from hiding mid-drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // 按下时：标记开始拖动，暂停内部逻辑
                userSeeking = true
                timer?.cancel() // 暂停自动隐藏
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                // Seconds, not milliseconds, are passed on to the player's seekTo.
                val progress = seekBar.progress / 1000
                // 抬起时：执行 Seek
                seekToProgress(progress)

                // Stamped before userSeeking is cleared, so the throttle in updateProgress is
                // already armed when progress updates resume.
                lastSeekTime = System.currentTimeMillis()
                // 标记拖动结束
                userSeeking = false
                // 恢复自动隐藏计时
                resetHideTimer()
            }
        })

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.tvFollowTeacher.setOnClickListener { onCourseClick(it) }
        binding.tvFollow.setOnClickListener { onFollowClick(it) }
        binding.tvLike.setOnClickListener { onLikeClick(it) }
        binding.tvShare.setOnClickListener { onShareClick(it) }
    }

    private fun onBackClick(v: View) {
        activityLazy.onBackPressed()
    }

    /**
     * Only records an event with the course package id, or 0 when the post has no course.
     */
    private fun onCourseClick(v: View) {
        if (LoginChecker.needLogin(v.context)) return
        val courseId = viewModel.viewObject.value?.courseBean?.coursePackageId ?: 0
        trackEvent("168", courseId)
    }

    /**
     * Does nothing after tracking when followInfo has not loaded. The request runs in the view
     * model's scope, so it can finish after this view is gone; hence the view null check before
     * touching binding. A success whose value is not true changes nothing and shows no message.
     */
    private fun onFollowClick(v: View) {
        if (LoginChecker.needLogin(v.context)) return
        val author = viewModel.viewObject.value

        trackEvent("166", author?.authorId ?: 0)

        userPageViewModel.followInfo.value?.let { info ->
            val userId = info.userId
            val avatar = info.avatar
            val nickname = info.nickname
            userPageViewModel.viewModelScope.launch {
                val result = userPageViewModel.repository.followUser(userId, avatar, nickname)
                if (result.isSuccess() && result.value == true) {
                    info.followStatus.value = 1
                    if (view != null) binding.tvFollow.visibility =
                        if (info.followStatus.value == 1) View.GONE else View.VISIBLE
                    ToastUtils2.showText("关注成功")
                } else if (!result.isSuccess()) {
                    userPageViewModel.errorMessage.postValue(result.rsdesp)
                }
            }
        }
    }

    /**
     * The click is tracked before the login check, so it is counted even when login is required.
     * The state and count change only after the server confirms. For example, a praised post with
     * a count of 5 becomes unpraised with 4. A null count is treated as 0.
     */
    private fun onLikeClick(v: View) {
        trackEvent("click_dianzan")
        if (LoginChecker.needLogin(v.context)) return

        viewModel.viewObject.value?.let { viewObject ->
            val postId = viewObject.postId
            if (viewObject.isPraised.value == true) {
                userPageViewModel.viewModelScope.launch {
                    val result = userPageViewModel.repository.unPraisePost(postId)
                    if (result.isSuccess() && result.value == true) {
                        viewObject.isPraised.value = false
                        viewObject.praiseCount.value = (viewObject.praiseCount.value ?: 0) - 1
                        if (view != null) updateLikeState(viewObject)
                    } else if (!result.isSuccess()) {
                        userPageViewModel.errorMessage.postValue(result.rsdesp)
                    }
                }
            } else {
                userPageViewModel.viewModelScope.launch {
                    val result = userPageViewModel.repository.praisePost(postId)
                    if (result.isSuccess() && result.value == true) {
                        viewObject.isPraised.value = true
                        viewObject.praiseCount.value = (viewObject.praiseCount.value ?: 0) + 1
                        if (view != null) updateLikeState(viewObject)
                    } else if (!result.isSuccess()) {
                        userPageViewModel.errorMessage.postValue(result.rsdesp)
                    }
                }
            }
        }
    }

    /**
     * The share animation is reset first, so it stops even if login or the WeChat check ends the
     * flow.
     */
    private fun onShareClick(v: View) {
        shareHelper.reset()
        trackEvent("click_share")
        if (LoginChecker.needLogin(requireContext())) {
            return
        }

        if (!MiniProgramUtils.isWeixinInstalled(requireContext())) {
            ToastUtils2.showRes(
                requireContext(),
                R.string.PostDetailActivity_string_no_weixin
            )
            return
        }

        val channelDialog: CommonShareChannelChoiceDialog = CommonShareChannelChoiceDialog.Builder()
            .addChannel(CommonShareChannelChoiceDialog.wechatSession())
            .addChannel(CommonShareChannelChoiceDialog.timeline())
            .onChannelSelected { dialog: CommonShareChannelChoiceDialog, channel: CommonShareChannelChoiceDialog.ShareChannelPolicy ->
                dialog.dismissAllowingStateLoss()

                viewModel.viewObject.value?.let {
                    // coverRes is set only in the last fallback, so at most one of coverUrl and
                    // coverRes ends up non-null. For example, an empty cover, no images, an empty
                    // thumb and a NOTE post give a null URL and the note icon.
                    var coverRes: Int? = null
                    val coverUrl: String? =
                        if (it.coverUrl.isNotEmpty()) it.coverUrl
                        else if (!it.imageUrls.isNullOrEmpty()) it.imageUrls[0]
                        else if (it.thumbUrl.isNotEmpty()) it.thumbUrl
                        else {
                            coverRes = when (it.postType) {
                                PostTypeEnum.QAA -> R.drawable.icon_share_post_qa
                                PostTypeEnum.NOTE -> R.drawable.icon_share_post_note
                                else -> null
                            }
                            null
                        }
                    val itemUrl = ShareUtils.buildPageUrl(it.postId, 0, "tiezidetail_APP")
                    // An empty or null title falls back to the post body, which is used as both
                    // title and description below.
                    val itemName =
                        if (it.title.isNullOrEmpty()) it.content else it.title
                    // Matched by equality against freshly built policies, so this depends on how
                    // the channel policy defines equals.
                    when (channel) {
                        CommonShareChannelChoiceDialog.wechatSession() -> {
                            trackEvent("click_share_haoyou")
                            // The context is taken before launch, so the coroutine never calls
                            // requireContext after the fragment detaches.
                            val context = requireContext()
                            userPageViewModel.viewModelScope.launch {
                                val thumbData = PostBitmapLoader.load(
                                    context,
                                    coverUrl,
                                    coverRes
                                )
                                ShareUtils.shareToWeChat(
                                    context,
                                    itemName ?: "",
                                    itemName ?: "",
                                    itemUrl,
                                    thumbData
                                )
                            }
                        }
                        CommonShareChannelChoiceDialog.timeline() -> {
                            trackEvent("click_share_pengyouquan")
                            val context = requireContext()
                            userPageViewModel.viewModelScope.launch {
                                val thumbData = PostBitmapLoader.load(
                                    context,
                                    coverUrl,
                                    coverRes
                                )
                                ShareUtils.shareToTimeline(
                                    context,
                                    itemName ?: "",
                                    itemName ?: "",
                                    itemUrl,
                                    thumbData
                                )
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            .build()
        channelDialog.show(childFragmentManager, "CommonShareChannelChoiceDialog")
    }

    private fun seekToProgress(progress: Int) {
        activityLazy.player.seekTo(progress)
    }

    /**
     * The full text is set first; the ellipsis check is posted because textView.layout is null
     * until the first layout pass.
     */
    private fun setExpandableText(
        textView: TextView,
        content: String,
        expandText: TextView
    ) {
        textView.text = content

        textView.post {
            applyEllipsis(textView, expandText, content)
        }
    }

    /**
     * Judges truncation from the last laid-out line, so the view's collapsed line limit and
     * ellipsize setting must already be in effect. With no layout yet, the text counts as not
     * truncated and the toggle is hidden.
     */
    private fun applyEllipsis(
        textView: TextView,
        expandText: TextView,
        content: String
    ) {
        val layout = textView.layout
        val lines = textView.lineCount

        val hasEllipsis = if (layout != null) {
            layout.getEllipsisCount(lines - 1)
        } else 0

        if (hasEllipsis > 0) {
            expandText.visibility = View.VISIBLE
            // Expanding lifts the line limit; collapsing restores 2 lines. The text is reassigned
            // so it is laid out again.
            setExpandClick(
                expandText,
                expand = {
                    textView.maxLines = Int.MAX_VALUE
                    textView.text = content
                },
                collapsed = {
                    textView.maxLines = 2
                    textView.text = content
                })
        } else {
            expandText.visibility = View.GONE
        }
    }

    private fun setExpandClick(
        expandText: TextView,
        expand: () -> Unit,
        collapsed: () -> Unit
    ) {
        expandText.setOnClickListener {
            onExpandToggle(
                expandText,
                expand = expand,
                collapsed = collapsed
            )
        }
    }

    /**
     * The toggle's state lives only in its label: the expand string means collapsed, the collapse
     * string means expanded. A label holding neither string makes clicks do nothing, so the label
     * must start out as one of the two.
     */
    private fun onExpandToggle(
        expandText: TextView,
        expand: () -> Unit,
        collapsed: () -> Unit
    ) {
        val text = expandText.text.toString()
        val expandStr = getString(R.string.video_content_expand)
        val collapsedStr = getString(R.string.video_content_collapse)

        if (text == expandStr) {
            expandText.text = collapsedStr

            expand()
        } else if (text == getString(R.string.video_content_collapse)) {
            expandText.text = expandStr

            collapsed()
        }
    }

    /**
     * A count of 0 or null shows the generic praise label; otherwise the number is shown, for
     * example 3 gives "3".
     */
    private fun updateLikeState(viewObject: PostDetailViewObject) {
        binding.tvLike.isSelected = viewObject.isPraised.value == true
        binding.tvLike.text =
            if ((viewObject.praiseCount.value ?: 0) == 0) getString(R.string.praise)
            else viewObject.praiseCount.value.toString()
    }

    /**
     * Takes whole seconds. Minutes are not wrapped into hours, so 3725 s gives "62:05". A fixed
     * locale keeps the digits ASCII.
     */
    private fun updateTimeText(progress: Int, max: Int) {
        val currentTimeS = String.format(
            Locale.CHINA,
            "%02d:%02d", progress / 60,
            progress % 60
        )
        val totalTimeS = String.format(
            Locale.CHINA,
            "%02d:%02d",
            max / 60,
            max % 60
        )

        binding.tvCurrentTime.text = currentTimeS
        binding.tvTotalTime.text = totalTimeS
    }

    /**
     * Each call cancels the old Timer and creates a new one with its own thread. The task fires on
     * that thread after 5000 ms and posts the hide to the UI thread, because views may only be
     * changed there.
     */
    private fun resetHideTimer() {
        timer?.cancel()

        timer = Timer().apply {
            this.schedule(object : TimerTask() {
                override fun run() {
                    if (isAdded) {
                        binding.root.post(Runnable {
                            binding.root.visibility = View.GONE
                            viewModel.setAutoHide(true)
                            shareHelper.reset()
                            // Clears the field only if no newer timer replaced this one, so a
                            // later countdown is not lost.
                            if (timer === this@apply) timer = null
                        })
                    }
                }
            }, 5000)
        }
    }

    /**
     * Cancelled before the view goes away, so a pending countdown cannot post work against a
     * destroyed binding.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

}
