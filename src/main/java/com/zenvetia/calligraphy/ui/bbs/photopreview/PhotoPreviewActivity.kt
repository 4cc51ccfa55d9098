/*
 * Shows a list of ImageBean pictures full screen in a ViewPager and lets the user page, delete,
 * save, share and, for a post, like or jump to comments. Callers build the launch Intent with
 * createIntent; the activity reads those extras lazily, and onCreate copies the two praise values
 * into mutable fields before setupViews wires every control. Saving goes through PermissionHelper
 * and PhotoPreviewActivityPermissionsDispatcher and ends in savePicture, which writes the file on
 * the IO dispatcher. Every exit goes through submitResultWithImages or finishWithIntent, which
 * return either the remaining image list or the praise and comment state.
 */
package com.zenvetia.calligraphy.ui.bbs.photopreview

import account.BrandManager
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.zenvetia.appttstudy.R
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.appContext
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.SaveSuccessDialog
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostShareHelper
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.photopreview.PhotoPreviewPagerAdapter
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.PermissionHelper
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.show
import com.zenvetia.module.bbs.databinding.ActPhotoPreviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionCallback
import viewbinding.ViewBindingDelegate

class PhotoPreviewActivity : BaseActivity() {

    companion object {

        /**
         * Packs the arguments into one Bundle under the companion keys. The list is copied into an
         * ArrayList so it can be stored as a parcelable list. courseType travels as its enum name
         * and is turned back into an enum by postType.
         */
        fun createIntent(
            context: Context,
            dataList: List<ImageBean>,
            curPosition: Int = 0,
            isEnableDelete: Boolean = false,
            isEnableSave: Boolean = true,
            isReturn: Boolean = false,
            praiseCount: Int = 0,
            isPraised: Boolean = false,
            showComment: Boolean = false,
            commentCount: Int = 0,
            postId: Int = 0,
            content: String = "",
            skuId: String = "",
            userId: Int = 0,
            skuType: String = "",
            courseType: PostTypeEnum = PostTypeEnum.FREE
        ): Intent {
            val bundle = Bundle()
            bundle.putParcelableArrayList(BUNDLE_DATA, ArrayList(dataList))
            // A start position past the end falls back to 0. For example, with 3 images and
            // curPosition 5, 5 > 2, so 0 is stored. An empty list gives a limit of -1, so position
            // 0 is also stored as 0. Only positions past the end are reset; a negative value is
            // stored as given.
            bundle.putInt(BUNDLE_DATA_EXT, if (curPosition > dataList.size - 1) 0 else curPosition)
            bundle.putBoolean(BUNDLE_DATA_EXT_1, isEnableDelete)
            bundle.putBoolean(BUNDLE_DATA_EXT_2, isEnableSave)
            bundle.putBoolean(BUNDLE_DATA_EXT_3, isReturn)
            bundle.putInt(BUNDLE_DATA_EXT_4, praiseCount)
            bundle.putBoolean(BUNDLE_DATA_EXT_5, isPraised)
            bundle.putBoolean(BUNDLE_DATA_EXT_6, showComment)
            bundle.putInt(BUNDLE_DATA_EXT_7, commentCount)
            bundle.putInt(BUNDLE_DATA_EXT_8, postId)
            bundle.putString(BUNDLE_DATA_EXT_9, content)
            bundle.putString(BUNDLE_DATA_EXT_10, skuId)
            bundle.putInt(BUNDLE_DATA_EXT_11, userId)
            bundle.putString(BUNDLE_DATA_EXT_12, skuType)
            bundle.putString(BUNDLE_DATA_EXT_13, courseType.name)
            return Intent().apply {
                setClass(context, PhotoPreviewActivity::class.java)
                putExtras(bundle)
            }
        }

        /**
         * These keys are used both for the launch extras and for the result Intent. In the result,
         * BUNDLE_DATA_EXT, _1 and _2 carry praise and comment data instead of their launch
         * meanings (see finishWithIntent).
         */
        private const val BUNDLE_DATA = "bundleData"
        private const val BUNDLE_DATA_EXT = "bundleDataExt"
        private const val BUNDLE_DATA_EXT_1 = "bundleDataExt1"
        private const val BUNDLE_DATA_EXT_2 = "bundleDataExt2"
        private const val BUNDLE_DATA_EXT_3 = "bundleDataExt3"
        private const val BUNDLE_DATA_EXT_4 = "bundleDataExt4"
        private const val BUNDLE_DATA_EXT_5 = "bundleDataExt5"
        private const val BUNDLE_DATA_EXT_6 = "bundleDataExt6"
        private const val BUNDLE_DATA_EXT_7 = "bundleDataExt7"
        private const val BUNDLE_DATA_EXT_8 = "bundleDataExt8"
        private const val BUNDLE_DATA_EXT_9 = "bundleDataExt9"
        private const val BUNDLE_DATA_EXT_10 = "bundleDataExt10"
        private const val BUNDLE_DATA_EXT_11 = "bundleDataExt11"
        private const val BUNDLE_DATA_EXT_12 = "bundleDataExt12"
        private const val BUNDLE_DATA_EXT_13 = "bundleDataExt13"
    }

    /**
     * Page name passed with every EventTracker event from this screen.
     */
    private val pageName = "shequ_datu"
    /**
     * Request code for the app-details settings screen opened from showPermissionDeniedDialog.
     */
    private val requestCode = 1001
    /**
     * Each lazy value reads the launch extras once, on first use, and falls back to an empty or
     * false or zero value when the extras are missing.
     */
    private val imageList: List<ImageBean> by lazy { intent.extras?.getParcelableArrayList(BUNDLE_DATA) ?: arrayListOf() }
    private val initialPosition: Int by lazy { intent.extras?.getInt(BUNDLE_DATA_EXT) ?: 0 }
    private val isEnableDelete: Boolean by lazy { intent.extras?.getBoolean(BUNDLE_DATA_EXT_1) ?: false }
    private val isEnableSave: Boolean by lazy { intent.extras?.getBoolean(BUNDLE_DATA_EXT_2) ?: false }
    private val isReturn: Boolean by lazy { intent.extras?.getBoolean(BUNDLE_DATA_EXT_3) ?: false }
    private val showComment: Boolean by lazy { intent.extras?.getBoolean(BUNDLE_DATA_EXT_6) ?: false }
    private val commentCount: Int by lazy { intent.extras?.getInt(BUNDLE_DATA_EXT_7) ?: 0 }
    private val postId: Int by lazy { intent.extras?.getInt(BUNDLE_DATA_EXT_8) ?: 0 }
    private val content: String by lazy { intent.extras?.getString(BUNDLE_DATA_EXT_9) ?: "" }
    private val skuId: String by lazy { intent.extras?.getString(BUNDLE_DATA_EXT_10) ?: "" }
    /**
     * The getter gets the JVM name extraUserId.
     */
    @get:JvmName("extraUserId") private val userId: Int by lazy { intent.extras?.getInt(BUNDLE_DATA_EXT_11) ?: 0 }
    private val pin: String by lazy { intent.extras?.getString(BUNDLE_DATA_EXT_12) ?: "" }
    /**
     * Turns the enum name stored by createIntent back into a PostTypeEnum.
     */
    private val postType: PostTypeEnum by lazy { PostTypeEnum.valueOf(intent.extras?.getString(BUNDLE_DATA_EXT_13) ?: "") }

    /**
     * These two are vars rather than lazy extras because a praise tap changes them. They are
     * filled in onCreate and sent back by finishWithIntent.
     */
    private var praiseCount = 0
    private var isPraised = false

    val binding by ViewBindingDelegate(ActPhotoPreviewBinding::class.java, this)
    /**
     * Stays null until setupViews finds a non-empty list. Every read goes through ?. for that
     * reason, and a null adapter means an empty result list.
     */
    var pagerAdapter: PhotoPreviewPagerAdapter? = null
        private set
    /**
     * Created once and reused for every save, with the saving text as its extra data.
     */
    private val loadingDialog by lazy {
        CommonLoadingDialog.newInstance(
            extraData = appContext().getString(R.string.PhotoPreviewActivity_string_saveing)
        )
    }

    private val shareHelper by lazy {
        PostShareHelper(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the binding property so its delegate runs before the extras are read and the views
        // are set up.
        binding
        praiseCount = intent.extras?.getInt(BUNDLE_DATA_EXT_4) ?: 0
        isPraised = intent.extras?.getBoolean(BUNDLE_DATA_EXT_5) ?: false
        setupViews()
        EventTracker.track("shequ_datu_show", pageName)
    }

    /**
     * Does not call super. Both branches set a result and finish the activity themselves, so Back
     * always returns data to the caller.
     */
    override fun onBackPressed() {
        if (isReturn) {
            finishWithIntent(Intent())
        } else {
            submitResultWithImages()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the dispatcher along with this activity, so a
        // permission-checked save call can go on once the user has answered.
        PhotoPreviewActivityPermissionsDispatcher.onRequestPermissionsResult(
            this@PhotoPreviewActivity,
            requestCode,
            grantResults
        )
    }

    private fun setupViews() {
        // The back button is wired before the empty check, so it still works when there are no
        // images.
        binding.ivBack.setOnClickListener {
            submitResultWithImages()
        }
        // With no images there is no adapter, index, delete, save or bottom bar, and back returns
        // an empty list.
        if (imageList.isEmpty()) {
            return
        }
        binding.apply {
            // The index is 1-based over the total. For example, an initial position of 2 with 5
            // images shows 3/5.
            tvIndex.text = "${initialPosition + 1}/${imageList.size}"
            ivDelete.isVisible = isEnableDelete
            ivSave.isVisible = isEnableSave
        }
        // The adapter gets its own mutable copy, so deletions change only the adapter's items,
        // which submitResultWithImages later returns.
        pagerAdapter = PhotoPreviewPagerAdapter(supportFragmentManager, imageList.toMutableList())
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.setCurrentItem(initialPosition, false)
        binding.ivDelete.setOnClickListener {
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                title(
                    text = appContext().getString(R.string.PhotoPreviewActivity_string_ask_sure_to_delete)
                )
                // Only the first item (delete) acts; choosing cancel just closes the sheet.
                listItems(
                    items = listOf(
                        appContext().getString(R.string.PhotoPreviewActivity_string_delete),
                        appContext().getString(R.string.PhotoPreviewActivity_string_cancel)
                    )
                ) { _, position, text ->
                    if (position == 0) {
                        // Removes the page under the cursor. If that was the last image, the
                        // screen closes with an empty list. Otherwise the pager is refreshed and
                        // the index redrawn. For example, deleting page 0 of 3 shows 1/2. The
                        // toast is shown in both cases.
                        pagerAdapter?.removeItem(binding.viewPager.currentItem)
                        if ((pagerAdapter?.count ?: 0) == 0) {
                            submitResultWithImages()
                        } else {
                            pagerAdapter?.notifyDataSetChanged()
                            binding.tvIndex.text = "${binding.viewPager.currentItem + 1}/${pagerAdapter?.count ?: 0}"
                        }
                        ToastUtils2.showResToast(
                            this@PhotoPreviewActivity,
                            R.string.PhotoPreviewActivity_string_already_delete
                        )
                    }
                }
            }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The index label is updated only here. The other two callbacks are required by the
            // interface and do nothing.
            override fun onPageSelected(position: Int) {
                binding.tvIndex.text = "${position + 1}/${pagerAdapter?.count ?: 0}"
            }

        })
        binding.ivSave.setOnClickListener {
            // Saves the URL of the page on screen. A null or empty URL does nothing and sends no
            // tracking event.
            val url = pagerAdapter?.items?.getOrNull(binding.viewPager.currentItem)?.url
            if (!url.isNullOrEmpty()) {
                saveImageToAlbum(url)
                EventTracker.track("shequ_datu_baocun_click", pageName)
            }
        }
        // When neither comments nor praise are wanted, the bottom bar is hidden and the method
        // returns early. That also skips the share button wiring, the share animation and
        // shareHelper.showAt.
        if (showComment || isReturn) {
            binding.layoutBottom.isVisible = true
        } else {
            binding.layoutBottom.isVisible = false
            return
        }
        if (showComment) {
            binding.layoutComment.isVisible = true
            // Q&A posts use the answer strings and other posts use the comment strings. A count
            // above 0 uses the formatted count string; 0 or less uses the plain label.
            binding.tvComment.text = if (commentCount > 0) {
                if (postType == PostTypeEnum.QAA) {
                    appContext().getString(
                        R.string.PhotoPreviewActivity_string_answer_count,
                        commentCount
                    )
                } else {
                    appContext().getString(
                        R.string.PhotoPreviewActivity_string_comment_count,
                        commentCount
                    )
                }
            } else {
                if (postType == PostTypeEnum.QAA) {
                    appContext().getString(R.string.PhotoPreviewActivity_string_answer)
                } else {
                    appContext().getString(R.string.PhotoPreviewActivity_string_comment)
                }
            }
            // Closes with BUNDLE_DATA_EXT_3 set to true in the result, next to the praise and
            // comment values that finishWithIntent adds.
            binding.layoutComment.setOnClickListener {
                finishWithIntent(Intent().apply {
                    putExtra(BUNDLE_DATA_EXT_3, true)
                })
                EventTracker.track("shequ_datu_pinglun_click", pageName)
            }
        } else {
            binding.layoutComment.isVisible = false
        }
        if (isReturn) {
            updateLikeView()
            binding.layoutPraise.setOnClickListener {
                // A logged-out tap shows a login prompt and sends no praise request. The prompt is
                // only built while the activity is not finishing. Its positive button opens the
                // one-click login route when that state is set, or the other login route
                // otherwise, with transmit_action 0.
                if (!BrandManager.loginState().get()) {
                    if (this !is Activity || !isFinishing) {
                        CommonDialog.DialogBuilder(this)
                            .title(R.string.core_warm_prompt)
                            .message(R.string.core_no_permission_prompt)
                            .negativeText(R.string.recent_watch_right_cancel)
                            .positiveText(R.string.core_login)
                            .onPositive(View.OnClickListener {
                                ARouter.getInstance()
                                    .build(
                                        if (BrandManager.oneClickLoginState().get()) {
                                            "/dailylogic/OneClickLoginActivity"
                                        } else {
                                            "/dailylogic/freeloginactivity"
                                        }
                                    )
                                    .withInt("transmit_action", 0)
                                    .navigation(this@PhotoPreviewActivity)
                            })
                            .create()
                            .show()
                    }
                    return@setOnClickListener
                }
                lifecycleScope.launch {
                    // The request type is chosen from the state at the time of the click
                    val praised = isPraised
                    // Each tap uses a new BBSRepository and picks praise or unpraise from the
                    // snapshot taken just above.
                    val res = if (!praised) {
                        BBSRepository().praise(postId)
                    } else {
                        BBSRepository().unpraise(postId)
                    }
                    // The local count and flag change only when the call succeeds and returns
                    // true. For example, 4 likes and not praised become 5 and praised. A success
                    // with any other value changes nothing and shows nothing. A failure shows the
                    // server's rsdesp text.
                    if (res.isSuccess && res.value == true) {
                        if (!praised) {
                            praiseCount += 1
                            isPraised = true
                        } else {
                            praiseCount -= 1
                            isPraised = false
                        }
                        updateLikeView()
                    } else if (!res.isSuccess) {
                        ToastUtils2.showToast(
                            this@PhotoPreviewActivity, res.rsdesp
                        )
                    }
                }
                // Sent on every logged-in tap, right after the request is launched and before its
                // result arrives.
                EventTracker.track("shequ_datu_dianzan_click", pageName)
            }
        } else {
            binding.layoutPraise.isVisible = false
        }
        // Visibility follows AppConfig2.isShowImagePreviewShare, but the click listener is set
        // either way. savePicture also reads this visibility to decide whether to offer sharing.
        binding.layoutShare.isVisible = AppConfig2.isShowImagePreviewShare
        binding.layoutShare.setOnClickListener {
            // The share helper is reset on every tap, before the channel dialog opens.
            shareHelper.reset()
            CommonShareChannelChoiceDialog.Builder()
                .addChannel(CommonShareChannelChoiceDialog.friendPolicy())
                .addChannel(CommonShareChannelChoiceDialog.momentsPolicy())
                .onChannelChosen { dialog, channel ->
                    dialog.dismissAllowingStateLoss()
                    // Uses the validPath of the page on screen when a channel is picked, or an
                    // empty string if there is no such item.
                    val curUrl = pagerAdapter?.items?.getOrNull(binding.viewPager.currentItem)?.validPath ?: ""
                    // The chosen channel is compared with fresh friendPolicy() and momentsPolicy()
                    // values. The poster dialog gets 0 for friends and 1 for moments, and each
                    // branch sends its own tracking event with skuId and postId.
                    when (channel) {
                        CommonShareChannelChoiceDialog.friendPolicy() -> {
                            PhotoPreviewSharePosterDialog.newInstance(curUrl,0).show(
                                supportFragmentManager,
                                "PaintingSharePosterChoiceDialog"
                            )
                            EventTracker.trackWithParams(
                                "click_shequ_datu_share_haoyou", "shequ_datu", skuId, postId.toString()
                            )
                        }

                        CommonShareChannelChoiceDialog.momentsPolicy() -> {
                            PhotoPreviewSharePosterDialog.newInstance(curUrl,1).show(
                                supportFragmentManager,
                                "PaintingSharePosterChoiceDialog"
                            )
                            EventTracker.trackWithParams(
                                "click_shequ_datu_share_pengyouquan", "shequ_datu", skuId, postId.toString()
                            )
                        }
                    }
                }
                .build()
                .show(
                    supportFragmentManager,
                    "CommonShareChannelChoiceDialog"
                )
        }
        // Scales the share label to 1.1 over 300 ms. The update listener sets the underlying
        // animator to repeat without end in reverse mode, so the label keeps pulsing between its
        // normal and enlarged size.
        binding.tvShare.animate().scaleX(1.1f).scaleY(1.1f)
            .setDuration(300L).setUpdateListener {
                (it as ValueAnimator).apply {
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                }
            }.start()
        // The offset is 15 dp turned into pixels. For example, at density 3 it is 45 px.
        shareHelper.showAt(
            binding.tvShare,
            yOffset = (DensityUtils.density() * 15).toInt()
        )
    }

    /**
     * OK lets the pending permission request go on through request.proceed(); cancel only closes
     * the dialog.
     */
    fun showPermissionRationale(request: PermissionCallback) {
        CommonDialog.Builder(this).title(R.string.PhotoPreviewActivity_string_please_grant_right)
            .message(R.string.PhotoPreviewActivity_string_we_need_right_to_save_pic)
            .gravity(Gravity.START)
            .positiveText(R.string.PhotoPreviewActivity_string_ok)
            .onPositive { view ->
                request.proceed()
            }
            .negativeText(R.string.PhotoPreviewActivity_string_cancel)
            .create().show()
    }

    /**
     * OK opens this app's system details screen, built from a package: URI with packageName, using
     * requestCode 1001.
     */
    fun showPermissionDeniedDialog() {
        CommonDialog.Builder(this).title(R.string.PhotoPreviewActivity_string_please_grant_right)
            .messageText(
                appContext().getString(
                    R.string.PhotoPreviewActivity_string_because_no_right_can_not_save,
                    AndroidUtils.getAppName(
                        this
                    )
                )
            )
            .gravity(Gravity.START)
            .positiveText(R.string.PhotoPreviewActivity_string_ok)
            .onPositive { view ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, requestCode)
            }
            .negativeText(R.string.PhotoPreviewActivity_string_cancel)
            .create().show()
    }

    /**
     * The first denial and a repeated denial both show the same settings dialog.
     */
    fun onPermissionDenied() {
        showPermissionDeniedDialog()
    }

    fun onPermissionDeniedAgain() {
        showPermissionDeniedDialog()
    }

    /**
     * Also makes the praise layout visible. A count above 0 shows the formatted count, otherwise
     * the plain label. The start-side drawable shows the liked or not-liked thumb to match
     * isPraised.
     */
    private fun updateLikeView() {
        binding.layoutPraise.isVisible = true
        binding.tvPraise.text =
            if (praiseCount > 0) appContext().getString(R.string.PhotoPreviewActivity_string_praise_count, praiseCount)
            else appContext().getString(R.string.PhotoPreviewActivity_string_praise)
        if (isPraised) {
            binding.tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.drawable.post_more_thumb_up_clicking, null), null, null, null
            )
        } else {
            binding.tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.drawable.post_more_thumb_up_unclick, null), null, null, null
            )
        }
    }


    /**
     * With isReturn, this ends the same way as finishWithIntent. Otherwise the result holds the
     * adapter's current items under BUNDLE_DATA, so opening with 4 images and deleting 1 returns
     * 3. With no adapter, an empty list is returned.
     */
    private fun submitResultWithImages() {
        if (isReturn) {
            finishWithIntent(Intent())
        } else {
            val intent = Intent()
            val bundle = Bundle()
            val list = ArrayList(pagerAdapter?.items ?: emptyList())
            bundle.putParcelableArrayList(BUNDLE_DATA, list)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Writes the current praise count, praised flag and comment count under the reused keys, sets
     * RESULT_OK and finishes. Any extras the caller already put in the intent, such as the comment
     * flag, are kept.
     */
    private fun finishWithIntent(intent: Intent) {
        intent.putExtra(BUNDLE_DATA_EXT, praiseCount)
        intent.putExtra(BUNDLE_DATA_EXT_1, isPraised)
        intent.putExtra(BUNDLE_DATA_EXT_2, commentCount)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Shows the shared loading dialog unless it is already showing, saves on the IO dispatcher,
     * then dismisses the dialog if it is added. A successful save offers the share poster when the
     * share button is visible, and otherwise shows a success toast. A failed save shows an error
     * toast.
     */
    fun savePicture(url: String) {
        lifecycleScope.launch {
            if (loadingDialog?.dialog?.isShowing != true) {
                loadingDialog.show(supportFragmentManager)
            }
            val res = withContext(Dispatchers.IO) { ImageSaveUtils.saveImage(this@PhotoPreviewActivity, url) }
            if (loadingDialog?.isAdded == true) {
                loadingDialog?.dismissAllowingStateLoss()
            }
            if (res) {
                if (binding.layoutShare.isVisible) {
                    SaveSuccessDialog.newInstance {
                        // The share target is the page on screen when the user taps share in the
                        // success dialog. That may differ from the page that was saved if the user
                        // swiped in between.
                        val curShareUrl = pagerAdapter?.items?.getOrNull(binding.viewPager.currentItem)?.validPath ?: ""
                        it.dismissAllowingStateLoss()
                        PhotoPreviewSharePosterDialog.newInstance(curShareUrl,0).show(
                            supportFragmentManager,
                            "PaintingSharePosterChoiceDialog"
                        )
                        EventTracker.track("savepicture_share_click", pageName)
                    }
                        .show(supportFragmentManager, "SaveSuccessDialog")
                    EventTracker.track("savepicture_share_show", pageName)
                } else {
                    ToastUtils2.showSuccess(
                        this@PhotoPreviewActivity,
                        appContext().getString(R.string.PhotoPreviewActivity_string_save_success)
                    )
                }
            } else {
                ToastUtils2.showError(
                    this@PhotoPreviewActivity,
                    appContext().getString(R.string.PhotoPreviewActivity_string_save_fail)
                )
            }
        }
    }

    /**
     * Both permission retry entry points show the same rationale dialog.
     */
    fun retryPermission(request: PermissionCallback) {
        showPermissionRationale(request)
    }

    fun retryPermissionAgain(request: PermissionCallback) {
        showPermissionRationale(request)
    }

    /**
     * Both save entry points end in savePicture with the same URL.
     */
    fun retrySavePictureAgain(url: String) {
        savePicture(url)
    }

    fun retrySavePicture(url: String) {
        savePicture(url)
    }

    /**
     * 保存图片到相册
     */
    fun saveImageToAlbum(url: String) {
        // Passes two callbacks to PermissionHelper. Each one calls the dispatcher's
        // permission-checked wrapper for one of the two retry methods, and both of those end in
        // savePicture(url).
        PermissionHelper.ensureMediaPermissions(this, {
            PhotoPreviewActivityPermissionsDispatcher.retrySavePictureAgainWithPermissionCheck(
                this@PhotoPreviewActivity,
                url
            )
        }, {
            PhotoPreviewActivityPermissionsDispatcher.retrySavePictureWithPermissionCheck(
                this@PhotoPreviewActivity,
                url
            )
        })

    }

}
