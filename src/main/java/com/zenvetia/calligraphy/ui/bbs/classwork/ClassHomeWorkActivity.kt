/*
 * Shows one class homework assignment as a header (title, date, teacher, score, optional example
 * image) above a refreshable list of posts, with a button that opens the submitted post, continues
 * to a homework detail screen, or starts a new submission. The launching intent carries a mode
 * ordinal (PAID, FREE or BFCLASS from ClassWorkType) plus extras for that mode; the companion
 * builders write them and lazy properties read them back, with 0 or null when absent. onCreate
 * calls the ClassHomeWorkViewModel loader that matches the mode, and LiveData observers push the
 * post list, header info and button visibility into the views. onStart re-fetches header info on
 * every start and the post list on each start after the first, while PostAdapter row actions
 * return through the PostActionListener2 callbacks.
 */
package com.zenvetia.calligraphy.ui.bbs.classwork

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import account.BrandManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.bbsViewModelFactory
import com.zenvetia.calligraphy.ui.bbs.cancelLikePost
import com.zenvetia.calligraphy.ui.bbs.followUser
import com.zenvetia.calligraphy.ui.bbs.likePost
import com.zenvetia.calligraphy.ui.bbs.shareLinkToChat
import com.zenvetia.calligraphy.ui.bbs.shareLinkToMoments
import com.zenvetia.calligraphy.ui.bbs.unfollowUser
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostActionListener2
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostAdapter
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postadapter.addPostItemDecoration
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.SendPostActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostSkipBean
import com.zenvetia.calligraphy.ui.bbs.sound.AudioPlayerHolder
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.ui.bbs.user.TeacherIntroductionActivity
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.R
import com.zenvetia.module.bbs.databinding.ActivityClassHomeworkBinding
import kotlinx.coroutines.launch

/**
 * 课堂作业详情
 * Class Homework detail.
 */

class ClassHomeWorkActivity : BBSBasePageActivity(),PostActionListener2 {

    /**
     * Each builder stores its mode as a ClassWorkType ordinal under "bundleData"; the keys a
     * builder writes must match the lazy readers below, and any extra a mode does not write reads
     * back as 0, or null for the entity.
     */
    companion object IntentBuilder {

        /**
         * BFCLASS mode sends only targetId and the parcelable entity; both go to
         * loadBfClassHomework and later to HomeWorkDetailActivity.newBfClassIntent.
         */
        fun createClassIntent(context: Context,targetId:Int,bfInfoEntity:ClassWorkEntityObject):Intent{
            val intent = Intent()
            intent.putExtra("bundleData",ClassWorkType.BFCLASS.ordinal)
            intent.putExtra("bundleDataExt2",targetId)
            intent.putExtra("bundleDataExt3",bfInfoEntity)

            intent.setClass(context, ClassHomeWorkActivity::class.java)

            return intent
        }

        /**
         * Both createIntent overloads only delegate: four Ints select paid mode, while a target id
         * plus an entity selects BFCLASS mode.
         */
        fun createIntent(context: Context, classId: Int, ownerId: Int, workId: Int) = createPaidIntent(context, classId, ownerId, workId)

        fun createIntent(context: Context, targetId: Int, bfInfoEntity: ClassWorkEntityObject) = createClassIntent(context, targetId, bfInfoEntity)

        /**
         * Paid mode writes classId, ownerId and workId; targetId and extraId are not sent, so they
         * read back as 0 here.
         */
        fun createPaidIntent(context: Context,classId:Int,ownerId:Int,workId: Int):Intent{
            val intent = Intent()
            intent.putExtra("bundleData",ClassWorkType.PAID.ordinal)
            intent.putExtra("bundleDataExt",classId)
            intent.putExtra("bundleDataExt1",ownerId)
            intent.putExtra("bundleDataExt5",workId)
            intent.setClass(context, ClassHomeWorkActivity::class.java)
            return intent
        }

        /**
         * Free mode is the only one that writes "bundleDataExt6"; bbsWorkId arrives as extraId and
         * is passed to loadFreeHomework and newFreeIntent.
         */
        fun createFreeIntent(context: Context,targetId:Int,ownerId: Int,workId: Int,bbsWorkId:Int): Intent {
            val intent = Intent()
            intent.putExtra("bundleData",ClassWorkType.FREE.ordinal)
            intent.putExtra("bundleDataExt2",targetId)
            intent.putExtra("bundleDataExt1",ownerId)
            intent.putExtra("bundleDataExt5",workId)
            intent.putExtra("bundleDataExt6",bbsWorkId)
            intent.setClass(context, ClassHomeWorkActivity::class.java)
            return intent
        }
    }

    private lateinit var binding: ActivityClassHomeworkBinding

    private lateinit var adapter: PostAdapter

    /**
     * 事件统计
     */
    private val pageEventName: String = "shequ_showzuoye"

    /**
     * The like, follow and share coroutines started from this activity run in this view model's
     * viewModelScope, so they follow the view model's lifetime rather than the activity's.
     */
    private val viewModel by viewModels<ClassHomeWorkViewModel> { bbsViewModelFactory(this) }


    /**
     * This is compared against ClassWorkType ordinals, so changing the enum's order changes which
     * mode a sent value selects.
     */
    private val dataType: Int by lazy {
        intent.getIntExtra("bundleData", 0)
    }

    private val classId: Int by lazy {
        intent.getIntExtra("bundleDataExt", 0)
    }


    private val ownerId: Int by lazy {
        intent.getIntExtra("bundleDataExt1", 0)
    }

    private val targetId: Int by lazy {
        intent.getIntExtra("bundleDataExt2", 0)
    }


    private val workId: Int by lazy {
        intent.getIntExtra("bundleDataExt5", 0)
    }


    private val extraId: Int by lazy {
        intent.getIntExtra("bundleDataExt6", 0)
    }


    /**
     * This is non-null only when the activity was launched through createClassIntent.
     */
    private val workEntity: ClassWorkEntityObject? by lazy {
        intent.getParcelableExtra<ClassWorkEntityObject>("bundleDataExt3")
    }

    /**
     * 首次启动
     */
    private var firstStart = true


    // 预览页返回: [帖子, 点赞数, 是否点赞, 评论数, 是否已删除]
    private val previewLauncher = registerForActivityResult(photoPreviewContract()) {
        // The result list is read by position in the order the comment above gives; a null or
        // empty result leaves the post untouched, and the counts are written into the LiveData of
        // the PostListViewObject at index 0.
        it?.let {
            if (it.isNotEmpty()) {
                val vo = it[0] as PostListViewObject
                vo.thumbsUpNum.value = it[1] as Int
                vo.likeIt.value = it[2] as Boolean
                vo.commentNum.value = it[3] as Int
                val deted = it[4] as Boolean
                // A true deleted flag at index 4 removes the post from this page through
                // removePost.
                if (deted) {
                    removePost(vo)
                }

            }
        }
    }

    /**
     * setupAdapter runs before observeViewModel so the adapter exists when the first postList
     * value arrives, and the loader is called only after the observers are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityClassHomeworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setupAdapter()
        observeViewModel()
        // A dataType that matches no mode loads nothing. Example: createFreeIntent(ctx, 5, 7, 9,
        // 11) leads to loadFreeHomework(5, 7, 9, 11).
        dataType.let {
            if(it == ClassWorkType.PAID.ordinal){
                viewModel.loadPaidHomework(classId,ownerId)
            }else if(it == ClassWorkType.FREE.ordinal){
                viewModel.loadFreeHomework(targetId,ownerId,workId,extraId)
            }else if(it == ClassWorkType.BFCLASS.ordinal){
                viewModel.loadBfClassHomework(targetId,workEntity)
            }
        }

        EventTracker.onEvent("shequ_showzuoye_show",pageEventName)
    }

    private fun setupAdapter() {
        // The adapter gets the page event name, an empty-list message for when there is no
        // homework, and hidden topic labels.
        adapter = PostAdapter(this, pageEventName, true, AppScopes.getApp().getString(R.string.ClassHomeWorkActivity_string_no_work), showTopicLabel = false)
        adapter.setPostActionListener(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // The posts are separated by 10dp gaps in a fixed light colour.
        val decorationColor = Color.parseColor("#F6F7FA")
        val decorationSize = DensityUtils.dp2px(this, 10f).toInt()
        binding.recyclerView.addPostItemDecoration(decorationSize, decorationColor)
    }

    private fun observeViewModel() {
        // The base-class page and refresh bindings are set up before this screen's own observers.
        bindPageViewModel(viewModel)

        bindRefreshLayout(binding.layoutSmart, viewModel)
        viewModel.postList.observe(this) {
            adapter.setData(it)
        }

        // The label follows isSubmitted, the same flag onSubmitClick checks first, so the text
        // matches what the button will do.
        viewModel.homeworkInfo.observe(this) {
            binding.button.text = if (it.isSubmitted) {
                AppScopes.getApp().getString(R.string.ClassHomeWorkActivity_string_see_submitted_work)
            } else {
                AppScopes.getApp().getString(R.string.ClassHomeWorkActivity_string_submit_work)
            }
        }

        binding.button.setOnClickListener(this::onSubmitClick)
        binding.backButton.setOnClickListener(this::onBackClick)

        // The view model alone decides whether the submit button is shown.
        viewModel.buttonVisible.observe(this) {
            binding.button.visibility = if (it) View.VISIBLE else View.GONE
        }

        // This second observer on the same LiveData fills the header and example image.
        viewModel.homeworkInfo.observe(this) { taskInfo ->
            val taskType = if(viewModel.homeworkInfo.value != null) viewModel.homeworkInfo.value?.taskType else if(viewModel.workEntity == null) 0 else viewModel.workEntity?.taskType
            // The example image and its title are shown only when the task type is 1 and
            // examplePicUrl is non-empty; for example, type 2 with a URL still hides both.
            if (taskType == 1 && !TextUtils.isEmpty(taskInfo.examplePicUrl)) {
                binding.layoutPics.visibility = View.VISIBLE
                binding.tvExampleTitle.visibility = View.VISIBLE
                Glide.with(binding.layoutPics).load(taskInfo.examplePicUrl).placeholder(R.drawable.icon_placeholder).into(binding.layoutPics)
            } else {
                binding.layoutPics.visibility = View.GONE
                binding.tvExampleTitle.visibility = View.GONE
            }
            binding.infoLayout.tvTitle.text = taskInfo.title
            binding.infoLayout.tvSubtitle.text = taskInfo.date
            binding.infoLayout.tvContent.text = taskInfo.teacherName

            binding.tvScore.text = taskInfo.score.toString()
        }


        // The teacher name and the avatar share one listener, so both open the same introduction
        // page.
        val onTeacherClick = View.OnClickListener(this::onTeacherClick)
        binding.infoLayout.tvContent.setOnClickListener(onTeacherClick)
        binding.infoLayout.ivAvatar.setOnClickListener(onTeacherClick)
    }

    private fun onSubmitClick(view: View) {
        // A logged-out user gets only a login prompt and the method returns, so no homework state
        // is checked.
        val isLogin = BrandManager.loginState().get()
        if (!isLogin) {
            if (this !is Activity || !isFinishing) {
                CommonDialog.Builder(this)
                        .setTitle(R.string.core_warm_prompt)
                        .setMessage(R.string.core_no_permission_prompt)
                        .setNegativeText(R.string.recent_watch_right_cancel)
                        .setPositiveText(R.string.core_login)
                        .setOnPositiveClick(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val loginService = BrandManager.oneClickLoginEnabled()
                                // The login route is chosen by the one-click login flag; both
                                // routes receive "transmit_action" 0.
                                val path = if (loginService.get())
                                    "/dailylogic/OneClickLoginActivity" else "/dailylogic/freeloginactivity"
                                ARouter.getInstance().build(path).withInt("transmit_action", 0).navigation(this@ClassHomeWorkActivity)
                            }
                        })
                        .build()
                        .show()
            }
            return
        }

        val workId = workId
        // These are the work ids stored under submittedWorkIds; a null set is treated the same as
        // a set that lacks this workId.
        val isAuthed = BrandManager.submittedWorkIds().read() as Set<Int>?
        var postSkipBean: SendPostSkipBean?

        viewModel.homeworkInfo.value?.let {

            // Nothing happens before homeworkInfo is loaded. A submitted post opens its detail;
            // with homework permission 1, a stored workId opens HomeWorkDetailActivity, otherwise
            // compose opens; any other permission value shows a toast.
            if (it.isSubmitted) {
                startActivity(PostDetailActivity.newIntent(this, it.postId, 10))
            } else if (BrandManager.homeworkPermission().get() == 1) {

                if (isAuthed != null && isAuthed.contains(workId)) {

                    val dataType = dataType

                    var intent: Intent? = null
                    // The detail intent is rebuilt from the same mode extras this screen received;
                    // paid mode forwards only classId and ownerId.
                    if (dataType == ClassWorkType.PAID.ordinal) {
                        intent = HomeWorkDetailActivity.newPaidIntent(this,
                                classId, ownerId)
                    } else if (dataType == ClassWorkType.FREE.ordinal) {
                        intent = HomeWorkDetailActivity.newFreeIntent(this,
                                targetId, ownerId, this.workId, extraId)
                    } else if (dataType == ClassWorkType.BFCLASS.ordinal) {
                        intent = HomeWorkDetailActivity.newBfClassIntent(this, targetId, workEntity!!)
                    }
                    startActivity(intent)

                } else {
                    // Numeric ids become strings, dots in the date become hyphens, and a
                    // homeworkId of 0 or less is sent as an empty string; for example, 42 becomes
                    // "42" and 0 becomes "".
                    postSkipBean = SendPostSkipBean(teacherId = it.teacherId, taskDetailId = it.id.toString(), taskStartTime = it.date.replace(".", "-"), courseType = it.courseType, teacherName = it.teacherName, courseName = it.courseName,
                            skuId = it.skuId.toString(), homeworkId = if (it.homeworkId > 0) it.homeworkId.toString() else "", homeworkType = it.homeworkType)
                    postSkipBean?.let { newInfo ->
                        startActivity(SendPostActivity.newIntent(this, newInfo))
                    }
                }
            } else {
                // This toast is the only response when the homework permission is not 1.
                ToastUtils2.showToast(this, "您暂时没有作业可提交")
            }
        }
    }

    private fun onTeacherClick(view: View) {
        // Before homeworkInfo loads, the teacher id falls back to 0 and the introduction page
        // still opens with that id.
        val teacherId = viewModel.homeworkInfo.value?.teacherId ?: 0
        startActivity(TeacherIntroductionActivity.newIntent(this, teacherId))

        EventTracker.onEvent("shequ_showzuoye_laoshi_click",pageEventName)
    }

    override fun onImagePreview(viewObject: PostListViewObject, images: List<String>, position: Int) {
        // The current like and comment counts are passed in, defaulting to 0 or false, so the
        // preview can show them and previewLauncher can write the updated values back.
        val imageBeans = images.map { url -> ImageBean(url) }
        val thumbsUpNum = viewObject.thumbsUpNum.value ?: 0
        val thumbUp = viewObject.likeIt.value ?: false
        val commentNum = viewObject.commentNum.value ?: 0
        val intent = PhotoPreviewActivity.createIntent(this, imageBeans, position,
                isReturn = true,
                praiseCount = thumbsUpNum, isPraised = thumbUp,
                showComment = true, commentCount = commentNum,
                postId = viewObject.taskId, content = viewObject.content, skuId = viewModel.homeworkInfo.value?.skuId?.toString() ?: "",
                skuType = viewObject.skuType,
                courseType = viewObject.courseType)
        // The view object is registered on the preview contract before launch.
        photoPreviewContract().setViewObject(viewObject)
        previewLauncher.launch(intent)

        EventTracker.onEvent("shequ_showzuoye_tupian_click",pageEventName)
    }

    override fun onPostClick(vo: PostListViewObject, postPosition: Int, courseType: Int) {
        // Paintings (mpId > 0) open their own detail screen with no result handling; other posts
        // set up the detail contract so that adapter.updateItem refreshes that row on return.
        if (vo.mpId > 0) {
            startActivity(NewPaintingDetailActivity.newIntent(this, vo.mpId))
        } else {
            postDetailContract().setPost(vo)
            postDetailContract().setPosition(postPosition)
            postDetailContract().setOnResult { adapter.updateItem(postPosition) }
            postDetailLauncher().launch(PostDetailActivity.newIntent(this, vo.taskId, 10))

            EventTracker.onEventWithParams("shequ_showzuoye_guanzhu_click",pageEventName, arrayOf(postPosition.toString(), courseType.toString()))
        }
    }

    override fun onUserAvatarClick(userId: Int) {
        startActivity(UserPageActivity.newIntent(this, userId))

        EventTracker.onEvent("shequ_showzuoye_geren_click",pageEventName)
    }

    override fun onTopicClick(topicId: Int) {
        startActivity(TopicDetailActivity.newIntent(this, topicId = topicId))
    }

    override fun onShareClick(viewObject: PostListViewObject, callBack: () -> Unit) {
        var shareIcon: String? = null
        var shareIconRid: Int? = null
        // The first matching case wins: cover URL, then first picture, then topic picture, then a
        // drawable for QAA or NOTE posts; otherwise both icons stay null. A NOTE post that has a
        // cover still uses the cover.
        when {
            viewObject.coverPageUrl.isNotEmpty() -> {
                shareIcon = viewObject.coverPageUrl
            }
            !viewObject.picUrls.isNullOrEmpty() -> {
                shareIcon = viewObject.picUrls[0]
            }
            viewObject.topicPicUrl.isNotEmpty() -> {
                shareIcon = viewObject.topicPicUrl
            }
            viewObject.courseType == PostTypeEnum.QAA -> {
                shareIconRid = R.drawable.icon_share_post_qa
            }
            viewObject.courseType == PostTypeEnum.NOTE -> {
                shareIconRid = R.drawable.icon_share_post_note
            }
        }

        val shareUrl = ShareUtils.getPostShareUrl(viewObject.taskId, 10, "shequ_APP")
        // An empty or null title falls back to the post content.
        val shareTitle = if (viewObject.title.isNullOrEmpty()) viewObject.content else viewObject.title

        CommonShareChannelChoiceDialog.Builder().addChannel(CommonShareChannelChoiceDialog.chatChannel()).addChannel(CommonShareChannelChoiceDialog.momentsChannel())
                .setOnChannelClick { dialog, channel ->
                    dialog.dismissAllowingStateLoss()
                    // The dialog is dismissed, allowing state loss, before the share coroutine
                    // starts; the chat and moments channels differ only in which helper they call.
                    if (channel == CommonShareChannelChoiceDialog.chatChannel()) {
                        viewModel.viewModelScope.launch {
                            shareLinkToChat(this@ClassHomeWorkActivity, shareTitle, shareUrl, shareIcon, shareIconRid)
                        }
                    } else if (channel == CommonShareChannelChoiceDialog.momentsChannel()) {
                        viewModel.viewModelScope.launch {
                            shareLinkToMoments(this@ClassHomeWorkActivity, shareTitle, shareUrl, shareIcon, shareIconRid)
                        }
                    }
                }
                .build().show(supportFragmentManager, "CommonShareChannelChoiceDialog")
    }

    override fun onLikeClick(postId: Int, isLike: Boolean, callBack: () -> Unit) {
        // isLike is the requested action: true likes and false unlikes, and the event is logged
        // with "1" or "2" to match. callBack is handed to the helper that runs in the coroutine.
        if (isLike) {
            viewModel.viewModelScope.launch {
                likePost(viewModel, postId, callBack)
            }
            EventTracker.onEvent("shequ_showzuoye_dianzan_click",pageEventName,"1")
        } else {
            viewModel.viewModelScope.launch {
                cancelLikePost(viewModel, postId, callBack)
            }
            EventTracker.onEvent("shequ_showzuoye_dianzan_click",pageEventName,"2")
        }

    }

    override fun onFollowClick(userId: Int, followedAvatarUrl: String, followedNickName: String, isFollow: Boolean, followId: Int?, callBack: () -> Unit) {
        // Both follow and unfollow run in the coroutine and log the same event name.
        if (isFollow) {
            viewModel.viewModelScope.launch {
                followUser(viewModel, userId, followedAvatarUrl, followedNickName, callBack)
            }
        } else {
            viewModel.viewModelScope.launch {
                unfollowUser(viewModel, userId, callBack)
            }
        }

        EventTracker.onEvent("shequ_showzuoye_guanzhu_click",pageEventName)

    }

    /**
     * These refresh hooks are overridden from the base page and act on the SmartRefresh layout in
     * this screen.
     */
    override fun finishRefresh(delay: Int) {
        binding.layoutSmart.finishRefresh(delay)
    }

    override fun finishLoadMore(delay: Int) {
        binding.layoutSmart.finishLoadMore(delay)
    }

    override fun setRefreshState(isRefreshing: Boolean) {
        if (isRefreshing) {
            // Passing true starts an automatic refresh, and passing false only ends the current
            // one.
            binding.layoutSmart.autoRefresh()
        } else {
            binding.layoutSmart.finishRefresh()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // 暂停音频播放
        if (AudioPlayerHolder.getInstance().isPlaying()) {
            AudioPlayerHolder.getInstance().pause()
        }

    }

    override fun onStart() {
        super.onStart()
        // Header info is fetched again on every start, so a submission made on another screen
        // updates the button text on return.
        viewModel.refreshHomeworkInfo()
        // The full list refresh is skipped on the first start because onCreate has just called the
        // mode loader.
        if (!firstStart) {
            viewModel.refresh()
        }
        firstStart = false
    }
}
