/*
 * Shows one painting's detail screen: it reads a task id from the launching intent, loads the
 * detail through paintingViewModel and shows it in a three-page pager (info, comments, praise)
 * with a comment box, a praise toggle and a download menu. paintingViewModel holds the detail, the
 * counts, the praise flag and the VIP info. Two separate PostDetailViewModel instances back the
 * comment and praise pages and get their post id only when the detail observer fires. onCreate
 * attaches the observers and the pager before calling loadDetail, so the first result finds its
 * observers in place. Login is checked before praising, commenting and downloading, and VIP status
 * before either download.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.BaseNeedLoginActivity
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailTabType
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostPraiseListEntityObject
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.appttstudy.R
import account.BrandManager
import user.UserManager
import router.RouterHelper
import permission.PermissionCallback2
import com.zenvetia.module.bbs.databinding.ActivityPaintingDetailBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaintingDetailActivity : BaseNeedLoginActivity() {
    private lateinit var binding: ActivityPaintingDetailBinding
    /**
     * The factory-backed model that owns the detail, comment and praise counts, the praise flag
     * and the VIP info shared by every handler below.
     */
    private val paintingViewModel: PaintingDetailViewModel by viewModels { ViewModelFactories.viewModelFactory(this) }
    /**
     * Built directly rather than through a ViewModelProvider, so each Activity instance creates a
     * fresh one. It is kept apart from praiseViewModel so the comment tab keeps its own tabType,
     * list and send state.
     */
    private val commentViewModel: PostDetailViewModel = PostDetailViewModel(AppComponentProvider.getInstance().getBbsRepository())//复用评论组件
    /**
     * Second instance of the same class, dedicated to the praise tab; onLikeClick edits its
     * praiseList and uses its scope and repository.
     */
    private val praiseViewModel: PostDetailViewModel = PostDetailViewModel(AppComponentProvider.getInstance().getBbsRepository())//点赞列表
    /**
     * Set by onKeyboardStateChanged and read by dispatchTouchEvent to decide whether a touch
     * should close the keyboard.
     */
    private var isKeyboardShown: Boolean = false
    /**
     * Cached by the pager adapter so that the comment fragment and its view model binding are
     * created at most once per Activity instance.
     */
    private var commentFragment: PaintingDetailCommentAndPraiseFragment? = null
    private var praiseFragment: PaintingDetailCommentAndPraiseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated and set as content before super.onCreate, so it is already
        // usable when setupObservers and setupViewPager touch it below.
        binding = ActivityPaintingDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        setToolbarTitle("")
        setupObservers()
        setupViewPager()

        // 初始加载数据
        val taskId = intent.getIntExtra("bundleDataExt", 0)
        // A missing "bundleDataExt" extra loads task id 0.
        paintingViewModel.loadDetail(taskId)

        // Runs after setupObservers, so clearing the click listener here replaces the onInputClick
        // listener set there: a logged-in user's tap focuses the field instead of raising the
        // login prompt.
        if (BrandManager.loginPref().get()) {
            binding.etInput.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                setOnClickListener(null)
            }
        }

        EventTracker.trackEvent("pic_detail_page_show", "pic_detail_page")
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible again, for example on return from the VIP
        // purchase page, so the download menu sees current VIP status.
        paintingViewModel.refreshVipInfo()
    }

    private fun setupObservers() {
        ViewModelFactories.observeCommonEvents(this, paintingViewModel)
        // 作品详情加载
        paintingViewModel.paintingDetail.observe(this) { details ->
            commentViewModel.setPostId(details.taskId ?: 0)
            // Both tab models take their post id from the detail, with a null taskId becoming 0;
            // until this observer fires they have no id to load against.
            praiseViewModel.setPostId(details.taskId ?: 0)

            // 用户图片加载
            Glide.with(binding.layoutContent.ivPicture)
                .load(details.headImageUrl)
                .centerCrop()
                .into(binding.layoutContent.ivPicture)
        }

        // Only VIP users hide the banner here; nothing in this observer shows it again.
        paintingViewModel.vipInfo.observe(this) { userVip ->
            if (userVip.isVip == true) {
                binding.vipBanner.post { binding.vipBanner.visibility = View.GONE }
            }
        }

        // 评论数变化
        paintingViewModel.commentCount.observe(this) { count ->
            binding.layoutContent.tvCommentTab.text = if (count > 0) "$count" else ""
        }

        // 点赞数变化
        paintingViewModel.praiseCount.observe(this) { count ->
            binding.layoutContent.tvPraiseTab.text = if (count > 0) "$count" else ""
            // Unlike the tab label, which is blank for 0, this button always shows the number,
            // e.g. "0".
            binding.tvPraise.text = count.toString()
        }

        // 点赞状态变化
        paintingViewModel.isPraised.observe(this) { praised ->
            binding.tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (praised) R.drawable.activity_painting_main_icon_praise else R.drawable.activity_painting_main_icon_nopraise,
                0,
                0
            )
        }

        // All input and action listeners are wired here, after the LiveData observers.
        binding.tvPraise.setOnClickListener { onLikeClick(it) }
        binding.etInput.setOnClickListener { onInputClick(it) }
        binding.etInput.setOnKeyListener { v, keyCode, event ->
            onInputKey(v, keyCode, event)
        }

        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed first, so "   " counts as 0 and "hi " as 2.
                val length = s?.trim()?.length ?: 0
                if (length < 1) {
                    // An empty or whitespace-only comment gets no send action on the keyboard; any
                    // visible character switches it to Send.
                    binding.etInput.imeOptions = EditorInfo.IME_ACTION_NONE
                } else {
                    binding.etInput.imeOptions = EditorInfo.IME_ACTION_SEND
                }
                // Reapplied on every change so the field stays single-line plain text after
                // imeOptions is updated.
                binding.etInput.inputType = InputType.TYPE_CLASS_TEXT
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Fires after sendComment from onInputKey finishes successfully on the comment model.
        commentViewModel.commentSendSuccess.observe(this) {
            if (it) {
                // Clearing the text, dropping focus and hiding the keyboard leave the box ready
                // for the next comment.
                binding.etInput.editableText.clear()
                binding.etInput.clearFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)

                // The count is bumped locally instead of being reloaded; an unset count counts as
                // 0, so it becomes 1.
                paintingViewModel.commentCount.value = (paintingViewModel.commentCount.value ?: 0) + 1

            }
        }

        // Keyboard state changes go to onKeyboardStateChanged, which toggles the bottom controls.
        binding.root.setOnkbdStateListener {
            onKeyboardStateChanged(it)
        }

        binding.layoutContent.ivPicture.setOnClickListener { onFirstPicClick(it) }
        binding.tvDownload.setOnClickListener { onDownloadClick(it) }
        binding.layoutContent.tvInfoTab.setOnClickListener { onInfoTabClick(it) }
        binding.layoutContent.tvCommentTab.setOnClickListener { onCommentTabClick(it) }
        binding.layoutContent.tvPraiseTab.setOnClickListener { onPraiseTabClick(it) }

    }

    private fun onKeyboardStateChanged(state: Int) {
        // -3: soft keyboard shown
        isKeyboardShown = state == -3;

        // Any state other than the shown value is treated as hidden and brings the controls back.
        if (isKeyboardShown) {
            // The visibility change is posted to the view's message queue instead of running
            // inside the keyboard callback.
            binding.tvPraise.post { hideControls() }
        } else {
            binding.tvPraise.post { showControls() }
        }
    }

    private fun hideControls() {
        // Praise button, download button and VIP banner are removed while typing so they do not
        // sit above the keyboard.
        binding.tvPraise.visibility = View.GONE
        binding.tvDownload.visibility = View.GONE
        binding.vipBanner.visibility = View.GONE
    }

    private fun showControls() {
        // Restores the same three views, the banner included.
        binding.tvPraise.visibility = View.VISIBLE
        binding.tvDownload.visibility = View.VISIBLE
        binding.vipBanner.visibility = View.VISIBLE
    }

    private fun onFirstPicClick(v: View) {
        // Opens the preview image URL, not headImageUrl, which is the one drawn into ivPicture; a
        // detail that has not loaded yet gives a null URL.
        val url = paintingViewModel.paintingDetail.value?.previewImageUrl
        val images = listOf(ImageBean(url))
        // Saving from the preview is turned off; downloads go through the download menu instead.
        val intent = PhotoPreviewActivity.createIntent(
            this,
            images,
            isEnableSave = false
        )
        startActivity(intent)
        EventTracker.trackEvent("click_firstpic", "pic_detail_page")
    }

    private fun onDownloadClick(v: View) {
        // Logged-out users get a login prompt and no menu; onLikeClick and onInputClick use the
        // same prompt.
        if (!BrandManager.loginPref().get()) {
            //未登录跳转登录页面
            if (this !is Activity || !this.isFinishing()) {
                CommonDialog.DialogBuilder(this)
                    .setTitle(R.string.core_warm_prompt)
                    .setMessage(R.string.core_no_permission_prompt)
                    .setNegativeButton(R.string.recent_watch_right_cancel)
                    .setPositiveButton(R.string.core_login)
                    .setPositiveClickListener {
                        // The one-click login preference picks which login route opens; either way
                        // transmit_action 0 is passed.
                        BrandManager.oneClickLoginPref().run {
                            RouterHelper.getInstance().build(
                                if (get()) {
                                    "/dailylogic/OneClickLoginActivity"
                                } else {
                                    "/dailylogic/freeloginactivity"
                                }
                            ).withInt("transmit_action", 0)
                                .navigation(this@PaintingDetailActivity)
                        }
                    }.build().show()
            }
            return
        }

        // If VIP info has not arrived yet the tap does nothing, and the click_save_pic event below
        // is not sent.
        val userVip = paintingViewModel.vipInfo.value ?: return
        // A bottom sheet list: index 0 is the screen image, index 1 the copying image, index 2
        // just closes the sheet.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            listItems(null,
                listOf("高清图（适用于屏保）", "超清图（适用于临摹）", "")) { materialDialog, i, _ ->
                if (i == 0) {
                    // Non-VIP users get the balance dialog, whose callback opens the VIP purchase
                    // page, instead of a download.
                    if (userVip.isVip != true) {
                        PaintingVipBalanceDialog.newInstance(paintingViewModel) {
                            RouterHelper.getInstance().build("/dailylogic/BuyVipActivity")
                                .withInt("bundleData", 15)
                                .navigation(this@PaintingDetailActivity)
                        }.show(supportFragmentManager, "PaintingVipBalanceDialog")
                    } else {
                        // VIP users save the preview URL straight away; a null preview URL skips
                        // both the save and the event.
                        paintingViewModel.paintingDetail.value?.previewImageUrl?.let {
                            openUrl(it)
                            EventTracker.trackEvent(
                                "click_download_wallpaper",
                                "pic_detail_page",
                                (paintingViewModel.paintingDetail.value?.taskId ?: 0).toString()
                            )
                        }
                    }
                } else if (i == 1) {
                    if (userVip.isVip != true) {
                        PaintingVipBalanceDialog.newInstance(paintingViewModel) {
                            RouterHelper.getInstance().build("/dailylogic/BuyVipActivity")
                                .withInt("bundleData", 15)
                                .navigation(this@PaintingDetailActivity)
                        }.show(supportFragmentManager, "PaintingVipBalanceDialog")
                    } else {
                        // The original image URL comes from the VIP info, not from the painting
                        // detail, and goes through downloadOriginal's network check.
                        downloadOriginal(userVip.originImageUrl ?: "")
                        EventTracker.trackEvent(
                            "click_download_copy",
                            "pic_detail_page",
                            (paintingViewModel.paintingDetail.value?.taskId ?: 0).toString()
                        )
                    }
                } else if (i == 2) {
                    materialDialog.dismiss()
                }
            }
        }
        // Sent once the sheet is shown, whichever item is picked afterwards.
        EventTracker.trackEvent("click_save_pic", "pic_detail_page")
    }

    private fun onInfoTabClick(v: View) {
        // Page changes made here trigger onPageSelected, which restyles the tabs.
        binding.layoutContent.viewPager.setCurrentItem(0, true)
    }

    private fun onCommentTabClick(v: View) {
        binding.layoutContent.viewPager.setCurrentItem(1, true)
        EventTracker.trackEvent("click_comment", "pic_detail_page")
    }

    private fun onPraiseTabClick(v: View) {
        binding.layoutContent.viewPager.setCurrentItem(2, true)
        EventTracker.trackEvent("click_detail_thumbup", "pic_detail_page")
    }

    private fun onLikeClick(view: View) {
        // Praise and unpraise need a login, checked exactly as in onDownloadClick.
        if (!BrandManager.loginPref().get()) {
            //未登录跳转登录页面
            if (this !is Activity || !this.isFinishing()) {
                CommonDialog.DialogBuilder(this)
                    .setTitle(R.string.core_warm_prompt)
                    .setMessage(R.string.core_no_permission_prompt)
                    .setNegativeButton(R.string.recent_watch_right_cancel)
                    .setPositiveButton(R.string.core_login)
                    .setPositiveClickListener {
                        BrandManager.oneClickLoginPref().run {
                            RouterHelper.getInstance().build(
                                if (get()) {
                                    "/dailylogic/OneClickLoginActivity"
                                } else {
                                    "/dailylogic/freeloginactivity"
                                }
                            ).withInt("transmit_action", 0)
                                .navigation(this@PaintingDetailActivity)
                        }
                    }.build().show()
            }
            return
        }

        // A null flag counts as not praised, so the first tap always sends a praise request.
        val value = paintingViewModel.isPraised.value
        // Before the detail loads the request goes out with post id 0.
        val postId = paintingViewModel.paintingDetail.value?.taskId ?: 0
        if (value != true) {
            // 点赞
            praiseViewModel.viewModelScope.launch {
                // Local state changes only after the server answers; nothing is updated before the
                // reply arrives.
                val resp = praiseViewModel.repository.praisePost(postId)
                // A successful reply whose value is not true changes nothing and shows no toast;
                // only a failed reply shows its description.
                if (resp.isSuccess() && resp.value == true) {
                    paintingViewModel.praiseCount.value = (paintingViewModel.praiseCount.value ?: 0) + 1
                    paintingViewModel.isPraised.value = true
                    // A new list is built so the LiveData gets a different instance, and the
                    // current user is appended to the end of it.
                    val list = ArrayList(praiseViewModel.praiseList.value ?: emptyList())
                    list.add(PostPraiseListEntityObject.createCurrentUser())
                    praiseViewModel.praiseList.value = list
                } else if (!resp.isSuccess()) {
                    praiseViewModel.toastMessage.postValue(resp.rsdesp)
                }
            }
        } else {
            // 取消点赞
            praiseViewModel.viewModelScope.launch {
                val resp = praiseViewModel.repository.unPraisePost(postId)
                if (resp.isSuccess() && resp.value == true) {
                    // The count starts from 0 if unset before the decrement.
                    paintingViewModel.praiseCount.value = (paintingViewModel.praiseCount.value ?: 0) - 1
                    paintingViewModel.isPraised.value = false
                    val list = ArrayList(praiseViewModel.praiseList.value ?: emptyList())
                    // drop the current user's entry from the praise list
                    list.removeAll { it.userId == UserManager.userIdPref().get() }
                    praiseViewModel.praiseList.value = list
                } else if (!resp.isSuccess()) {
                    praiseViewModel.toastMessage.postValue(resp.rsdesp)
                }
            }
        }
    }

    private fun onInputClick(view: View) {
        // For logged-in users this handler is removed in onCreate and onLoginStateChanged, so it
        // normally runs only for logged-out users and only shows the login prompt.
        if (!BrandManager.loginPref().get()) {
            //未登录跳转登录页面
            if (this !is Activity || !this.isFinishing()) {
                CommonDialog.DialogBuilder(this)
                    .setTitle(R.string.core_warm_prompt)
                    .setMessage(R.string.core_no_permission_prompt)
                    .setNegativeButton(R.string.recent_watch_right_cancel)
                    .setPositiveButton(R.string.core_login)
                    .setPositiveClickListener {
                        BrandManager.oneClickLoginPref().run {
                            RouterHelper.getInstance().build(
                                if (get()) {
                                    "/dailylogic/OneClickLoginActivity"
                                } else {
                                    "/dailylogic/freeloginactivity"
                                }
                            ).withInt("transmit_action", 0)
                                .navigation(this@PaintingDetailActivity)
                        }
                    }.build().show()
            }
            return
        }
    }

    /**
     * Returns true to consume Enter, so the field never receives a newline from it; other keys
     * return false and are handled normally.
     */
    private fun onInputKey(
        v: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // 输入框软键盘点击事件
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            //处理事件
            val editText = v as EditText
            // The limit checks the trimmed length, e.g. 300 characters plus trailing spaces still
            // passes, but the untrimmed text is what gets sent.
            val length = editText.editableText.trim().length
            if (length < 1) {
                return true
            }
            if (length > 300) {
                ToastUtils2.showShort(this, "字数超出范围")
                return true
            }

            // The field is cleared only when commentSendSuccess reports true, so after a failure
            // the text stays for another try.
            commentViewModel.sendComment(v.editableText.toString())
            return true
        }
        return false
    }

    private fun setupViewPager() {
        binding.layoutContent.viewPager.apply {
            // The pager uses the activity's own fragment manager, so its fragments belong to this
            // Activity.
            adapter = PaintingDetailViewPagerAdapter(supportFragmentManager)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // Fires only when the page changes, whether by swipe or by a tab tap.
                override fun onPageSelected(position: Int) {
                    updateTabStyles(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // All three pages stay alive once created, so the adapter's cached fragments are not
            // torn down when the user swipes away.
            offscreenPageLimit = Int.MAX_VALUE
        }
    }

    private fun updateTabStyles(position: Int) {
        // Positions other than 0–2 leave the tab styles unchanged; the adapter's count of 3 keeps
        // positions within that range.
        when (position) {
            0 -> {
                // Each branch makes the selected tab bold with its indicator visible, and the
                // other two regular with their indicators gone.
                binding.layoutContent.tvInfoTab.typeface = Typeface.DEFAULT_BOLD
                binding.layoutContent.tvCommentTab.typeface = Typeface.DEFAULT
                binding.layoutContent.tvPraiseTab.typeface = Typeface.DEFAULT
                binding.layoutContent.infoIndicator.visibility = View.VISIBLE
                binding.layoutContent.commentIndicator.visibility = View.GONE
                binding.layoutContent.praiseIndicator.visibility = View.GONE
            }
            1 -> {
                binding.layoutContent.tvInfoTab.typeface = Typeface.DEFAULT
                binding.layoutContent.tvCommentTab.typeface = Typeface.DEFAULT_BOLD
                binding.layoutContent.tvPraiseTab.typeface = Typeface.DEFAULT
                binding.layoutContent.infoIndicator.visibility = View.GONE
                binding.layoutContent.commentIndicator.visibility = View.VISIBLE
                binding.layoutContent.praiseIndicator.visibility = View.GONE
            }
            2 -> {
                binding.layoutContent.tvInfoTab.typeface = Typeface.DEFAULT
                binding.layoutContent.tvCommentTab.typeface = Typeface.DEFAULT
                binding.layoutContent.tvPraiseTab.typeface = Typeface.DEFAULT_BOLD
                binding.layoutContent.infoIndicator.visibility = View.GONE
                binding.layoutContent.commentIndicator.visibility = View.GONE
                binding.layoutContent.praiseIndicator.visibility = View.VISIBLE
            }
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
     * state; the others stay started.
     */
    inner class PaintingDetailViewPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * FragmentPagerAdapter calls this only when its fragment manager has no fragment yet for
         * that position.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // The info page is new on each call and gets the shared paintingViewModel injected
                // directly.
                0 -> PaintingDetailInfoFragment().also {
                    it.setPaintingViewModel(paintingViewModel)

                }

                1 -> {
                    if (commentFragment == null) {
                        commentFragment =
                            PaintingDetailCommentAndPraiseFragment.newInstance(PostDetailTabType.TYPE_COMMENT)
                        // tabType is set on the model before the fragment receives it, so the
                        // fragment sees the comment tab type from the start.
                        commentViewModel.tabType.value = PostDetailTabType.TYPE_COMMENT
                        commentFragment!!.setPostDetailViewModel(commentViewModel)
                    }
                    // The non-null assertion holds because the branch above sets the field when it
                    // was null.
                    commentFragment!!
                }

                else -> {
                    if (praiseFragment == null) {
                        praiseFragment =
                            PaintingDetailCommentAndPraiseFragment.newInstance(PostDetailTabType.TYPE_PRAISE)
                        praiseViewModel.tabType.value = PostDetailTabType.TYPE_PRAISE
                        praiseFragment!!.setPostDetailViewModel(praiseViewModel)
                    }
                    praiseFragment!!
                }
            }
        }

        /**
         * Fixed at three pages: info, comments, praise.
         */
        override fun getCount(): Int = 3
    }

    /**
     * Part of a PermissionsDispatcher flow: the positive button continues the pending request and
     * the negative button has no listener.
     */
    fun showPermissionRationale(request: permissions.dispatcher.PermissionRequest) {
        CommonDialog.Builder(this)
            .setTitle("")
            .setMessage("我们需要获取存储空间，为您存储图片信息")
            .setMessageGravity(Gravity.START)
            .setPositiveText("")
            .setPositiveClickListener {
                request.proceed()
            }
            .setNegativeText("")
            .build()
            .show()
    }

    /**
     * Shown when storage permission is refused; the positive button leads to this app's settings
     * page.
     */
    fun showStoragePermissionDenied() {
        CommonDialog.Builder(this)
            .setTitle("")
            .setMessage("${AndroidUtils.getAppName(this)}无法获取手机存储权限，不能正常保存图片，请开启权限后再次进行保存。")
            .setMessageGravity(Gravity.START)
            .setPositiveText("")
            .setPositiveClickListener {
                openAppSettings(it)
            }
            .setNegativeText("")
            .build()
            .show()
    }

    private fun openAppSettings(view: View) {
        val intent = Intent()
        // Opens the system details page for this package, built from a "package" scheme URI.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Uses the requestCode property (1001).
        startActivityForResult(intent, requestCode)
    }

    /**
     * On login the comment field is unlocked as in onCreate, and all three view models refresh for
     * the new user.
     */
    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        if (BrandManager.loginPref().get()) {
            binding.etInput.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                setOnClickListener(null)
            }
        }

        paintingViewModel.refreshUserData()
        commentViewModel.refresh()
        praiseViewModel.refresh()
    }

    /**
     * Declared here but initialized at construction like any other property, so openAppSettings
     * already sees 1001.
     */
    private val requestCode = 1001

    /**
     * Calls the framework first, then passes the incoming code and results to the package-level
     * function of the same name in this package.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        com.zenvetia.calligraphy.ui.bbs.painting.onRequestPermissionsResult(
            this,
            requestCode,
            grantResults
        )
    }


    /**
     * While the keyboard is up, any touch anywhere first hides it, then the event is still
     * dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isKeyboardShown) {
            AndroidUtils.hideSoftInput(currentFocus)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Created on first use and reused for every save; it cannot be cancelled by the user.
     */
    private val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance(cancelable = false)
    }

    /**
     * Shows the loading dialog, saves the image at url on the IO dispatcher, then dismisses the
     * dialog and shows a success or error toast.
     */
    fun reqPremission(url: String) {
        lifecycleScope.launch {
            // Skips showing the dialog again if a previous save still has it on screen.
            if (loadingDialog.dialog?.isShowing != true) {
                DialogUtils.showAllowingStateLoss(loadingDialog, supportFragmentManager)
            }

            // Only the save runs off the main thread; the dialog and toast calls stay on the main
            // thread of lifecycleScope.
            val success = withContext(Dispatchers.IO) {
                ImageSaveUtils.saveImageToAlbum(this@PaintingDetailActivity, url)
            }
            // Dismisses only if the dialog was actually added, allowing state loss because the
            // save may finish after the state is saved.
            if (loadingDialog.isAdded) {
                loadingDialog.dismissAllowingStateLoss()
            }
            if (success) {
                ToastUtils2.showSuccess(this@PaintingDetailActivity, "已保存到相册")
            } else {
                ToastUtils2.showError(this@PaintingDetailActivity, "")
            }

        }
    }

    /**
     * Both download paths, preview and original, end here.
     */
    private fun openUrl(url: String) {
        openUrlWithPermission(this, url)
    }

    /**
     * On Wi-Fi the original downloads at once; on any other network, or with no active network,
     * the user must confirm first.
     */
    private fun downloadOriginal(url: String) {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // Requires an active connection of Wi-Fi type; mobile data, other network types and a null
        // network info all take the confirm path.
        if (info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI) {
            // wifi环境
            openUrl(url)
        } else {
            val parse = Uri.parse(url)
            // The size shown to the user is read from the URL's "size" query parameter, e.g.
            // "...?size=12MB" puts "12MB" into the message.
            val size = parse.getQueryParameter("size")
            val message = if (!TextUtils.isEmpty(size)) {
                "下载超清图将消耗${size}"
            } else {
                ""
            }
            (CommonDialog.Builder(this)
                .setMessage(message)
                .setNegativeText("")
                .setPositiveText("")
                .setPositiveClickListener {
                    // The download starts only when the user presses the positive button.
                    openUrl(url)
                }).build().show()
        }
    }

    companion object
}
