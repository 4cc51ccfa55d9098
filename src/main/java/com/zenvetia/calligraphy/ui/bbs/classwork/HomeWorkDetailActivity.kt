/*
 * Lets a student hand in homework as one recorded audio clip or one picked video, with an optional
 * text, for paid, free or BFCLASS homework. The launch intent is built by IntentFactory, and its
 * bundleType chooses which loader of HomeWorkDetailViewModel runs. That view model holds the
 * shared state: mediaType drives which views show, soundRecord and videoPhoto hold the attachment,
 * and homeWorkInfo fills the header. Submitting packs the attachment into an ImageBean and a
 * SendPostSkipBean for SendPostViewModel. A sent post opens PostDetailActivity and closes this
 * screen.
 */
package com.zenvetia.calligraphy.ui.bbs.classwork

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.SendPostViewModel
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostSkipBean
import com.zenvetia.calligraphy.ui.bbs.sound.AudioPlayerHolder
import com.zenvetia.calligraphy.ui.bbs.sound.HomeworkRecordSoundDialog
import com.zenvetia.calligraphy.ui.bbs.sound.SoundRecord
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.ActivityHomeworkDetailBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import cn.jzvd.Jzvd
import java.io.File

class HomeWorkDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityHomeworkDetailBinding
    /**
     * Built through a factory from ViewModelFactories, while sendPostViewModel uses the default
     * factory.
     */
    private val homeWorkViewModel by viewModels<HomeWorkDetailViewModel>(
        factoryProducer = { ViewModelFactories.createViewModelFactory(this) }
    )
    private val sendPostViewModel by viewModels<SendPostViewModel>()
    /**
     * The same value is checked in onActivityResult, so the picker result is matched to pickVideo.
     */
    private val pickRequestCode = 2
    /**
     * Makes the width cap run only once, at the first window focus change.
     */
    private var widthAdjusted = false
    /**
     * Holds the ordinal of a HomeWorkType. A missing extra reads as 0, which is the ordinal of the
     * first HomeWorkType constant.
     */
    private val bundleType: Int by lazy {
        return@lazy intent.getIntExtra(
            "bundleData",
            0
        )
    }
    /**
     * Each extra is set by only some IntentFactory builders, and extras a builder does not set
     * read as 0, or null for workInfo. PAID sets courseId and targetId. FREE sets classId,
     * targetId, homeWorkId and homeWorkType. BFCLASS sets classId and workInfo.
     */
    private val courseId by lazy { intent.getIntExtra("bundleDataExt", 0) }
    private val targetId by lazy { intent.getIntExtra("bundleDataExt1", 0) }
    private val classId by lazy { intent.getIntExtra("bundleDataExt2", 0) }
    private val homeWorkId by lazy { intent.getIntExtra("bundleDataExt5", 0) }
    private val homeWorkType by lazy { intent.getIntExtra("bundleDataExt6", 0) }
    private val workInfo by lazy {
        intent.getParcelableExtra<ClassWorkEntityObject>(
            "bundleDataExt3"
        )
    }


    /**
     * The homework load starts before the observers in bindEvents are registered. LiveData still
     * hands each observer the latest value once it becomes active, so the order is harmless.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityHomeworkDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        loadByType()
        bindEvents()
        binding.viewVideo.fullscreenButton.visibility = View.GONE
        binding.viewVideo.backButton.visibility = View.GONE
        EventTracker.track("app30", "jiaozuoye_page")
    }

    /**
     * Runs on every onStart, including the return from the album picker, not only on first launch.
     */
    override fun onStart() {
        super.onStart()
        homeWorkViewModel.refresh()
    }

    /**
     * The cap waits for window focus. For example, a 1080 px wide screen at density 3 gives 1080 -
     * 90 = 990 px.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!widthAdjusted) {
            widthAdjusted = true
            val maxWidth =
                DensityUtils.getScreenWidth(this) - (DensityUtils.getDensity() * 30).toInt()
            binding.layoutVideoContainer.setMaxWidthPx(maxWidth)
        }
    }

    /**
     * A clip of exactly 120 seconds is accepted and one of 121 is rejected. Setting mediaType to 2
     * makes the observer show the video container.
     */
    private fun handleVideoSelected(photo: Photo) {
        val duration = readVideoDuration(photo.path)
        if (duration > 120) {
            ToastUtils2.showToast(this@HomeWorkDetailActivity, "视频时长限制在120秒以内")
            return
        }
        homeWorkViewModel.videoPhoto.value = photo
        homeWorkViewModel.mediaType.value = 2
        binding.viewVideo.setUp(photo.path, "")
        // The cover loads asynchronously, and the container takes the frame's aspect ratio. A
        // 1920x1080 frame gives the ratio "1920:1080".
        Glide.with(this@HomeWorkDetailActivity)
            .asBitmap()
            .load(photo.uri)
            .into(object :
                SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val layoutParams =
                        binding.layoutVideoContainer
                            .layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio =
                        resource.width.toString() + ":" + resource.height.toString()
                    binding.videoCover.setImageBitmap(resource)
                }
            })
        updateSubmitEnabled()
    }

    /**
     * Submit is enabled when either an audio record or a video is held.
     */
    private fun updateSubmitEnabled() {
        when {
            homeWorkViewModel.soundRecord.value != null -> {
                binding.submitBtn.isEnabled = true
            }
            homeWorkViewModel.videoPhoto.value != null -> {
                binding.submitBtn.isEnabled = true
            }
            else -> {
                binding.submitBtn.isEnabled = false
            }
        }
    }

    /**
     * Returns whole seconds by integer division, so 119999 ms gives 119. Any failure returns 0,
     * which passes the 120-second check in handleVideoSelected. The retriever is released in every
     * case.
     */
    private fun readVideoDuration(s1: String): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(s1)
            val duration = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )
            return duration!!.toInt() / 1000
        } catch (e1: Exception) {
            e1.printStackTrace()
        } finally {
            retriever.release()
        }
        return 0
    }

    /**
     * A bundleType that matches none of the three ordinals loads nothing.
     */
    private fun loadByType() {
        when {
            bundleType == HomeWorkType.PAID.ordinal -> {
                homeWorkViewModel.loadPaidHomeWork(courseId, targetId)
            }
            bundleType == HomeWorkType.FREE.ordinal -> {
                homeWorkViewModel.loadFreeHomeWork(
                    classId,
                    targetId,
                    homeWorkId,
                    homeWorkType
                )
            }
            bundleType == HomeWorkType.BFCLASS.ordinal -> {
                homeWorkViewModel.loadBfClassHomeWork(
                    classId,
                    workInfo
                )
            }
        }
    }

    private fun bindEvents() {
        binding.backBtn.setOnClickListener { onBackPressed() }
        // The dialog reports a finished recording through RecordCallback.
        binding.layoutMic.setOnClickListener {
            HomeworkRecordSoundDialog.newInstance(
                RecordCallback(activity = this@HomeWorkDetailActivity)
            )
                .show(supportFragmentManager, "HomeworkRecordSoundDialog")
            EventTracker.track("app31", "jiaozuoye_page")
        }
        binding.layoutVideo.setOnClickListener {
            pickVideo()
            EventTracker.track("app32", "jiaozuoye_page")
        }
        // Playback is stopped before the file is deleted, and the audio state is then cleared so
        // the pickers return.
        binding.ivDeleteSound.setOnClickListener {
            if (AudioPlayerHolder.getInstance().isPlaying()) {
                AudioPlayerHolder.getInstance().stop()
            }
            val soundRecord = homeWorkViewModel.soundRecord.value as SoundRecord?
            val path = soundRecord?.path
            try {
                // The recorded file is removed from disk right away. A null path throws in the
                // File constructor, and the catch absorbs it.
                File(path).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            homeWorkViewModel.mediaType.value = null
            homeWorkViewModel.soundRecord.value = null
            updateSubmitEnabled()
        }
        // Media type: null = nothing attached, 1 = audio, 2 = video
        homeWorkViewModel.mediaType.observe(
            this
        ) { integer ->
            when {
                // With nothing attached, both pickers show again and the sound and video views
                // hide.
                integer == null -> {
                    binding.layoutMic.visibility = View.VISIBLE
                    binding.layoutVideo.visibility = View.VISIBLE
                    binding.viewSound.visibility = View.GONE
                    binding.ivDeleteSound.visibility = View.GONE
                    binding.layoutVideoContainer.visibility = View.GONE
                }
                integer == 1 -> {
                    binding.layoutMic.visibility = View.GONE
                    binding.layoutVideo.visibility = View.GONE
                    binding.viewSound.visibility = View.VISIBLE
                    binding.ivDeleteSound.visibility = View.VISIBLE
                    binding.layoutVideoContainer.visibility = View.GONE
                }
                integer == 2 -> {
                    binding.layoutMic.visibility = View.GONE
                    binding.layoutVideo.visibility = View.GONE
                    binding.viewSound.visibility = View.GONE
                    binding.ivDeleteSound.visibility = View.GONE
                    binding.layoutVideoContainer.visibility = View.VISIBLE
                }
            }
        }
        // Fills the header from the loaded homework. The requirement block shows only when content
        // is non-empty.
        homeWorkViewModel.homeWorkInfo.observe(
            this
        ) { homeWorkInfo ->
            binding.homeWorkHeadLayout.classNameTextView.text =
                homeWorkInfo!!.className
            binding.homeWorkHeadLayout.periodTextView.text = homeWorkInfo.period
            binding.homeWorkHeadLayout.positionTextView.text = homeWorkInfo.positionName
            binding.tvContent.text = homeWorkInfo.content
            binding.homeWorkContentTextView.text = homeWorkInfo.title
            val content = homeWorkInfo.content
            if (content == null || content.isEmpty()) {
                binding.tvContent.visibility = View.GONE
                binding.tvContentTitle.visibility = View.GONE
            } else {
                binding.tvContent.visibility = View.VISIBLE
                binding.tvContentTitle.visibility = View.VISIBLE
            }
        }
        // Clears only the video and leaves soundRecord untouched.
        binding.closeImageView.setOnClickListener {
            homeWorkViewModel.mediaType.value = null
            homeWorkViewModel.videoPhoto.value = null
            updateSubmitEnabled()
        }
        // Opens the player full screen and shows the full-screen overlay layer with it.
        binding.penBtn.setOnClickListener {
            binding.viewVideo.gotoFullscreen()
            binding.layoutVideoFull.visibility = View.VISIBLE
        }
        // The player's back button hides the overlay and clicks the start button if the player is
        // playing.
        binding.viewVideo.backButton.setOnClickListener {
            if (binding.layoutVideoFull.visibility == View.VISIBLE) {
                binding.layoutVideoFull.visibility = View.GONE
            }
            if (binding.viewVideo.state == Jzvd.STATE_PLAYING) {
                binding.viewVideo.startButton.performClick()
            }
        }
        // The mask does the same as the player's back button: it hides the overlay and clicks the
        // start button while playing.
        binding.maskView.setOnClickListener {
            if (binding.layoutVideoFull.visibility ==
                View.VISIBLE
            ) {
                binding.layoutVideoFull.visibility =
                    View.GONE
            }
            if (binding.viewVideo.state == Jzvd.STATE_PLAYING) {
                binding.viewVideo.startButton.performClick()
            }
        }
        binding.submitBtn.setOnClickListener { submitClicked() }
        // A sent post ends the loading state, opens the post with its success dialog, and closes
        // this screen. The tracked flag is "1" when the post carried a video.
        sendPostViewModel.sentPostId.observe(
            this
        ) { postId ->
            hideLoading()
            startActivity(
                PostDetailActivity.newIntent(
                    this@HomeWorkDetailActivity,
                    postId,
                    showSuccessDialog = true
                )
            )
            finish()
            EventTracker.track(
                "app34", "shequ_detail",
                if (homeWorkViewModel.videoPhoto
                        .getValue() != null
                ) "1" else "0"
            )
        }
        // Also hides the loading indicator when sending finishes without delivering a post id.
        sendPostViewModel.sendFinished.observe(
            this
        ) { finished ->
            if (finished == true) {
                hideLoading()
            }
        }
    }

    /**
     * When both a video and an audio record are held, the video is sent. With neither, a toast is
     * shown and nothing is sent.
     */
    private fun submitClicked() {
        val media: ImageBean
        if (homeWorkViewModel.videoPhoto.value != null) {
            media = ImageBean()
            val photo = homeWorkViewModel.videoPhoto.value as Photo
            media.filePath = photo.path
            media.multiType = 2
            media.uploadServer = 0
        } else {
            if (homeWorkViewModel.soundRecord.value == null) {
                ToastUtils2.showToast(this@HomeWorkDetailActivity, "请选择视频或音频")
                return
            }
            val record = homeWorkViewModel.soundRecord.value as SoundRecord
            media = ImageBean()
            media.filePath = record.path
            media.audioTime = record.duration
            media.multiType = 1
            media.uploadServer = 0
        }
        // When info is null, the fields from info are null, and calling toString on a null value
        // gives the text "null". Any bundleType other than PAID, BFCLASS included, is sent as
        // "FREE".
        val info = homeWorkViewModel.homeWorkInfo.value as HomeWorkInfo?
        val bean =
            SendPostSkipBean(
                taskId = courseId,
                taskDetailId = info?.workId.toString(),
                courseType = if (bundleType == HomeWorkType.PAID.ordinal) "PAID" else "FREE",
                teacherName = info?.teacherName,
                courseName = info?.className,
                skuId = info?.skuId.toString(),
                teacherId = info?.teacherId
            )
        // The loading indicator is hidden by the sentPostId or sendFinished observer.
        showLoading()
        sendPostViewModel.sendHomework(
            bean,
            media,
            binding.textView.getEditableText().toString()
        )
        EventTracker.track(
            "app33", "jiaozuoye_page",
            if (homeWorkViewModel.videoPhoto
                    .getValue() != null
            ) "1" else "0"
        )
    }

    /**
     * Opens the album limited to one video. The result comes back through onActivityResult with
     * pickRequestCode.
     */
    private fun pickVideo() {
        EasyPhotos.createAlbum(this, true, false, GlideImageLoader)
            .setFileProviderAuthority(AndroidUtils.getAppPackageName(this) + ".fileprovider")
            .setCount(1)
            .onlyVideo()
            .start(pickRequestCode)
    }

    /**
     * Only the first picked item is used, since the picker is limited to one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            val photo =
                (data?.extras?.getParcelableArrayList<Photo>("keyOfEasyPhotosResult") as ArrayList<Photo>)[0]
            handleVideoSelected(photo)
            Log.e("HomeWorkDetail", photo.toString())
        }
    }

    override fun onBackPressed() {
        // The full-screen layer is closed first; the default back handling runs only when it is
        // not shown.
        if (binding.layoutVideoFull.visibility == View.VISIBLE) {
            // Playback is stopped before the overlay is hidden.
            if (binding.viewVideo.state == Jzvd.STATE_PLAYING) {
                binding.viewVideo.startButton.performClick()
            }
            binding.layoutVideoFull.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    /**
     * The audio player is shared through getInstance, so it is stopped whenever this screen
     * pauses.
     */
    override fun onPause() {
        super.onPause()
        if (AudioPlayerHolder.getInstance().isPlaying()) {
            AudioPlayerHolder.getInstance().stop()
        }
    }

    /**
     * Holds the activity, so a finished recording updates its view model and views directly.
     */
    private class RecordCallback(private val activity: HomeWorkDetailActivity) :
        HomeworkRecordSoundDialog.RecordListener {
        override fun onRecordFinished(record: SoundRecord) {
            // mediaType is set to 1 before the record is stored, and the observer then swaps the
            // pickers for the sound view.
            activity.homeWorkViewModel.mediaType.value = 1
            activity.homeWorkViewModel.soundRecord.value = record
            activity.binding.viewSound.setRecord(record)
            activity.updateSubmitEnabled()
        }
    }

    /**
     * Each builder writes "bundleData" with a HomeWorkType ordinal plus the extra keys that
     * loadByType reads for that type.
     */
    companion object IntentFactory {
        /** The intent builders, for callers that reach them as `factory`. */
        val factory get() = this

        /**
         * courseId goes to "bundleDataExt" and classTarget goes to "bundleDataExt1".
         */
        fun newPaidIntent(
            ctx: Context,
            courseId: Int,
            classTarget: Int
        ): Intent {
            val intent = Intent()
            intent.putExtra(
                "bundleData",
                HomeWorkType.PAID.ordinal
            )
            intent.putExtra("bundleDataExt", courseId)
            intent.putExtra("bundleDataExt1", classTarget)
            intent.setClass(ctx, HomeWorkDetailActivity::class.java)
            return intent
        }

        /**
         * id becomes classId, and target becomes targetId through "bundleDataExt1".
         */
        fun newFreeIntent(
            ctx: Context,
            id: Int,
            target: Int,
            homeWorkId: Int,
            homeWorkType: Int
        ): Intent {
            val intent = Intent()
            intent.putExtra(
                "bundleData",
                HomeWorkType.FREE.ordinal
            )
            intent.putExtra("bundleDataExt2", id)
            intent.putExtra("bundleDataExt1", target)
            intent.putExtra(
                "bundleDataExt5",
                homeWorkId
            )
            intent.putExtra(
                "bundleDataExt6",
                homeWorkType
            )
            intent.setClass(ctx, HomeWorkDetailActivity::class.java)
            return intent
        }

        /**
         * The entity is put into the intent as a Parcelable and read back as workInfo.
         */
        fun newBfClassIntent(
            ctx: Context,
            id: Int,
            bfInfoEntity: ClassWorkEntityObject
        ): Intent {
            val intent = Intent()
            intent.putExtra(
                "bundleData",
                HomeWorkType.BFCLASS.ordinal
            )
            intent.putExtra("bundleDataExt2", id)
            intent.putExtra("bundleDataExt3", bfInfoEntity)
            intent.setClass(ctx, HomeWorkDetailActivity::class.java)
            return intent
        }
    }
}
