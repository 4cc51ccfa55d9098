/*
 * Shows one image, given by a file path in the intent, and offers these actions: save it to the
 * gallery, share it as a poster to friends or moments, post it to the community under a chosen
 * topic, or post it as homework tied to a trial course. Saving and both post flows first run the
 * image through compressImage on the IO dispatcher. Saving then writes to the album and dismisses
 * the shared loadingDialog itself. Posts go through SendPostViewModel, and the loading dialog
 * closes when that view model's result or code LiveData emits. Both post methods return early
 * while loadingDialog is showing, so a second tap cannot start a second post. The two integer
 * extras are passed unchanged into the post calls and the tracking events.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicSharePosterDialog
import com.zenvetia.calligraphy.ui.bbs.painting.frame.bean.ShareCourseInfoBean
import com.zenvetia.calligraphy.ui.bbs.send.SendPostViewModel
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostSkipBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageCompressor
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.JpegImageCompressor
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.R
import com.zenvetia.module.bbs.databinding.ActImageSaveShareBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.BrandManager
import user.UserManager
import router.RouterHelper
import java.io.File

class ImageSaveShareActivity : BaseActivity() {
    companion object {
        /**
         * A null type or typeExt is read back as 0 through the getIntExtra defaults below.
         */
        fun createIntent(context: Context, filePath: String, type: Int?, typeExt: Int?) =
            Intent(context, ImageSaveShareActivity::class.java).apply {
                putExtra("bundleData", filePath)
                putExtra("bundleDataExt", type)
                putExtra("bundleDataExt1", typeExt)
            }
    }

    lateinit var binding: ActImageSaveShareBinding
    /**
     * Null when the extra is absent; initView then stops before wiring any button, so every
     * handler that uses imagePath!! is only installed when a path exists.
     */
    private val imagePath by lazy { intent.getStringExtra("bundleData") }
    private val dataExt by lazy { intent.getIntExtra("bundleDataExt", 0) }
    private val dataExt1 by lazy { intent.getIntExtra("bundleDataExt1", 0) }

    private val shareViewModel by viewModels<ImageSaveShareViewModel>()
    val sendPostViewModel by viewModels<SendPostViewModel>()
    /**
     * The first listener opens the poster dialog and saves the poster it produces, capped at 2000
     * pixels. The second saves the original image at the larger 3500 cap, but only for users
     * holding VIP right 15; other users are routed to the purchase page with that same right id.
     */
    private val saveDialog by lazy {
        ImageSaveDialog().apply {
            setClickListeners({
                lifecycleScope.launch(KotlinExt.launchContext()) {
                    MakePicSharePosterDialog.newInstanceWithCallback(imagePath!!, 0) { filePath, dialog ->
                        saveImageToGallery(filePath, 2000)
                    }.show(
                        supportFragmentManager, "MakePicSharePosterDialog"
                    )
                }

            }, {
                if (UserManager.hasVipRight(15))
                    lifecycleScope.launch(KotlinExt.launchContext()) {
                        saveImageToGallery(imagePath!!, 3500)
                    }
                else
                    RouterHelper.getInstance().build("/dailylogic/BuyVipActivity")
                        .withInt("bundleData", 15)
                        .navigation(context)
            })
        }
    }

    /**
     * Shows the loading dialog, compresses to maxPixel, and writes the result to the album. A null
     * result from compressImage or a missing file gives the same "failed" toast as a failed album
     * write. The dialog is dismissed at the end on every branch.
     */
    private fun saveImageToGallery(imagePath: String, maxPixel: Int) {
        lifecycleScope.launch(KotlinExt.launchContext()) {
            DialogUtils.showSafely(loadingDialog, supportFragmentManager)
            val compressImage = compressImage(imagePath, maxPixel)
            if (compressImage?.exists() == true) {
                if (ImageSaveUtils.saveImageToAlbum(
                        this@ImageSaveShareActivity,
                        compressImage.path
                    )
                ) {
                    ToastUtils2.showToast(
                        this@ImageSaveShareActivity,
                        R.string.ImageSaveShareActivity_string_save_success
                    )
                } else {
                    ToastUtils2.showToast(
                        this@ImageSaveShareActivity,
                        R.string.ImageSaveShareActivity_string_save_failed
                    )
                }
            } else {
                ToastUtils2.showToast(
                    this@ImageSaveShareActivity,
                    R.string.ImageSaveShareActivity_string_save_failed
                )
            }
            loadingDialog.dismissAllowingStateLoss()
        }

    }

    val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    /**
     * The isShowing check makes a repeated tap a no-op while a post is in flight. The loading
     * dialog is not dismissed here; the postSendResult and postSendCode observers set up in
     * initView dismiss it.
     */
    private fun sendTopicPost(content: String, cate: SkuBean) {
        if (DialogUtils.isShowing(loadingDialog)) return
        DialogUtils.showSafely(loadingDialog, supportFragmentManager)
        lifecycleScope.launch(KotlinExt.launchContext()) {
            val compressImage = compressImage(imagePath!!, 2000)
            val images =
                arrayListOf(ImageBean(filePath = compressImage?.path ?: imagePath!!))
            val sendCache = SendCacheBean(content, images, skuBean = cate)
            sendPostViewModel.sendPostFromCache(sendCache, dataExt, dataExt1)
        }


    }

    // Returns the original file when it is within maxPixel, otherwise a compressed copy (null if compressing fails).
    suspend fun compressImage(imagePath: String, maxPixel: Int): File? =
        withContext(Dispatchers.IO) {
            val originalFile = File(imagePath)
            // isOversized decides against maxPixel; an image within the limit is returned as is,
            // with no copy made.
            if (!ImageCompressor.isOversized(imagePath, maxPixel)) {
                originalFile
            } else {
                // The copy is written beside the original with a timestamped name, so each
                // oversized call leaves a new file in that folder.
                val targetFile =
                    File(
                        originalFile.parentFile,
                        "img_c${System.currentTimeMillis()}.jpgsl"
                    )
                val compressor = JpegImageCompressor(originalFile)
                // A false return from compressWithTargetSize becomes null, which callers treat as
                // failure (save) or replace with the original path (posts).
                if (compressor.compressWithTargetSize(originalFile, targetFile, maxPixel)) {
                    targetFile
                } else {
                    null
                }
            }
        }

    /**
     * The same dialog instance is reused across clicks, so each shareCommunity click replaces its
     * callback rather than adding another.
     */
    private val topicDialog by lazy { ImageShareTopicDialog() }

    fun showWorkDialog() {
        DialogUtils.showDialog(workDialog, supportFragmentManager)
    }

    private val workNoClassDialog by lazy { ImageShareWorkNoClassDialog() }
    private val workDialog by lazy { ImageShareWorkDialog() }
    /**
     * The post needs the trial class info from shareViewModel. If that LiveData has no value yet,
     * the method returns silently before the loading dialog appears.
     */
    fun sendWorkPost(content: String, courseItem: ShareCourseInfoBean) {
        if (DialogUtils.isShowing(loadingDialog)) return
        val trial = shareViewModel.trialClassInfo().value ?: return
        DialogUtils.showSafely(loadingDialog, supportFragmentManager)
        val postSkipBean = SendPostSkipBean(
            taskDetailId = courseItem.taskDetailId.toString(),
            taskStartTime = TimeUtils.formatDateTime(courseItem.liveStartTime ?: 0L) ?: "",
            courseType = "FREE",
            teacherName = courseItem.lecturerName,
            courseName = courseItem.courseName,
            ixbeVexTaskId = courseItem.taskDetailId,
            skuCateId = BrandManager.current().cateId().toString(),
            skuId = trial.skuId.toString(),
            taskId = trial.taskId ?: 0
        )

        // Compression runs here on IO, after the skip bean is built on the main thread; the same
        // path fallback as sendTopicPost applies.
        lifecycleScope.launch(KotlinExt.launchContext()) {
            val compressImage = compressImage(imagePath!!, 2000)
            sendPostViewModel.sendPostWithSkip(
                postSkipBean,
                content,
                arrayListOf(ImageBean(filePath = compressImage?.path ?: imagePath!!)),
                false,
                dataExt,
                dataExt1
            )
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, since every view reference there goes through
        // it.
        binding = ActImageSaveShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        EventTracker.track("savepic_page_show", "savepic_page")

    }

    private fun initView() {
        binding.titleBar.back.setOnClickListener {
            finish()
        }
        binding.titleBar.title.text =
            AppScopes.getApplication().getString(R.string.ImageSaveShareActivity_string_save_share)
        // The title bar and back button are set up before this return, so the page still works as
        // an empty screen without an image path.
        imagePath ?: return
        Glide.with(this).load(imagePath).into(binding.image)
        binding.shareFriend.setOnClickListener {
            AndroidUtils.handleViewClick(it)
            MakePicSharePosterDialog.newInstance(imagePath!!, 0).show(
                supportFragmentManager, "MakePicSharePosterDialog"
            )

            EventTracker.track("click_haoyou_share", "savepic_page")
        }

        binding.shareMoments.setOnClickListener {
            AndroidUtils.handleViewClick(it)
            MakePicSharePosterDialog.newInstance(imagePath!!, 1).show(
                supportFragmentManager, "MakePicSharePosterDialog"
            )

            EventTracker.track("click_pengyouquan_share", "savepic_page")
        }

        binding.saveAlbum.setOnClickListener {
            EventTracker.trackWithParams("click_savealbum_button", "savepic_page", dataExt.toString())
            AndroidUtils.handleViewClick(it)
            // The guard avoids showing the same fragment instance while it is already on screen.
            if (!DialogUtils.isShowing(saveDialog)) {
                DialogUtils.showSafely(saveDialog, supportFragmentManager)
            }
        }
        binding.shareHomework.setOnClickListener {
            AndroidUtils.handleViewClick(it)
            EventTracker.trackWithParams("click_share_homework", "savepic_page", dataExt.toString())
            // loadCourseList runs in this coroutine. A null or empty list opens the no-class
            // dialog, and any exception is logged and shown as a network-error toast instead of
            // crashing.
            lifecycleScope.launch {
                try {
                    val collection = shareViewModel.loadCourseList()
                    if (!collection.isNullOrEmpty()) DialogUtils.showDialog(
                        workDialog,
                        supportFragmentManager
                    )
                    else
                        DialogUtils.showDialog(workNoClassDialog, supportFragmentManager)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils2.showToast(
                        this@ImageSaveShareActivity,
                        R.string.ImageSaveShareActivity_string_network_error
                    )
                }
            }

        }
        binding.shareCommunity.setOnClickListener {
            AndroidUtils.handleViewClick(it)
            EventTracker.trackWithParams("click_share_community", "savepic_page", dataExt.toString())
            // onShowAgain re-displays the same topicDialog, which lets that dialog bring itself
            // back with its state kept.
            topicDialog.setShareCallback(object : ImageShareTopicCallback() {
                override fun onSend(content: String, cate: SkuBean) {
                    sendTopicPost(content, cate)
                }

                override fun onShowAgain() {
                    DialogUtils.showDialog(topicDialog, supportFragmentManager)
                }
            })
            DialogUtils.showDialog(topicDialog, supportFragmentManager)

        }
        binding.newOne.setOnClickListener {
            AndroidUtils.handleViewClick(it)
            EventTracker.trackWithParams("click_new_one", "savepic_page", dataExt.toString())
            // Confirming starts MakePicMainActivity without finishing this activity; cancelling
            // does nothing.
            MaterialDialog(this).show {
                title(
                    text = AppScopes.getApplication()
                        .getString(R.string.ImageSaveShareActivity_string_sure_goback_home)
                )
                negativeButton(
                    text = AppScopes.getApplication()
                        .getString(R.string.ImageSaveShareActivity_string_cancel)
                ) {
                }
                positiveButton(
                    text = AppScopes.getApplication()
                        .getString(R.string.ImageSaveShareActivity_string_sure)
                ) {
                    Intent().apply {
                        setClass(this@ImageSaveShareActivity, MakePicMainActivity::class.java)
                        startActivity(this)
                    }
                }
            }

        }
        // Both observers dismiss the loading dialog, so either a result or an error code ends the
        // wait. dismissAllowingStateLoss avoids a crash if the activity state was already saved.
        sendPostViewModel.postSendResult().observe(this) {
            loadingDialog.dismissAllowingStateLoss()

        }
        sendPostViewModel.postSendCode().observe(this) {
            loadingDialog.dismissAllowingStateLoss()
        }
    }


}
