/*
 * Bottom sheet dialog that shares a course in one of two ways: a WeChat web-page share, or a
 * poster handed back to the host. newInstance puts the course, the live flag and the statistics
 * text into the arguments, and keeps the callback in a field. When the activity is created, the
 * dialog sizes its window, asks its own BFHomeViewModel for share info and a poster, then wires
 * the buttons. Each button does nothing until the view model value it reads is present.
 */
package com.zenvetia.bf.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.zenvetia.bf.databinding.BfDialogShareCourseBinding
import com.zenvetia.bf.vm.BFHomeViewModel
import com.zenvetia.core.greendao.dao.CourseEntity
import app.util.EventReporter
import app.util.ShareImageLoader
import com.zenvetia.calligraphy.utils.ShareUtils
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.WeChatUtils

class BFShareCourseDialog : DialogFragment() {

    /**
     * Read lazily from the arguments, so requireArguments throws if the first use comes before
     * newInstance has set them.
     */
    private val courseEntity by lazy { requireArguments().getParcelable<CourseEntity>("bundleDataExt") }
    /**
     * A null isLive from newInstance is stored as null, which getBoolean reads as false, so the
     * dialog then reports the course as a replay.
     */
    private val isLiveFlag by lazy { requireArguments().getBoolean("bundleDataExt1") }
    private val extraText by lazy { requireArguments().getString("bundleDataExt2") }
    private lateinit var viewBinding: BfDialogShareCourseBinding
    /**
     * Built directly rather than through a ViewModelProvider, so this dialog owns a fresh instance
     * that is not shared with the host activity.
     */
    private val viewModel by lazy { BFHomeViewModel(requireActivity().application) }

    companion object {
        fun newInstance(
            courseEntity: CourseEntity?,
            isLive: Boolean?,
            extraText: String?,
            shareCallback: ((String?) -> Unit)?
        ) = BFShareCourseDialog().apply {
            arguments = bundleOf(
                "bundleDataExt" to courseEntity,
                "bundleDataExt1" to isLive,
                "bundleDataExt2" to extraText
            )
            this.shareCallback = shareCallback
        }
    }

    /**
     * Receives the poster value from onGeneratePosterClicked; when it is null, the poster button
     * only logs and dismisses.
     */
    private var shareCallback: ((String?) -> Unit)? = null

    /**
     * 刷新分享数据
     */
    private fun refreshShareData() {
        // Both requests start together with whatever ids the course holds, which may be null; the
        // click handlers later read the results through getShareInfo() and getPoster().
        viewModel.requestShareInfo(courseEntity?.classId, courseEntity?.videoId, courseEntity?.taskDetailId)
        viewModel.requestPoster(courseEntity?.classId, courseEntity?.videoId, courseEntity?.taskDetailId)
    }

    private fun setupWindowLayout() {
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun bindClickListeners() {
        viewBinding.apply {
            // The WeChat entry is made visible each time the listeners are bound, and bfLlCopyLink
            // triggers the poster action.
            bfLlWechat.visibility = View.VISIBLE
            bfIvShareClose.setOnClickListener { onCloseClicked(it) }
            bfLlWechat.setOnClickListener { onShareToWeChatClicked(it) }
            bfLlCopyLink.setOnClickListener { onGeneratePosterClicked(it) }
        }
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onShareToWeChatClicked(view: View) {
        // Statistics are recorded only when extraText is set, and before any other check, so the
        // click counts even if the share is then blocked.
        extraText?.let {
            StatisticsHelper.recordAction(
                "click_give_free_course_to_wechat_friends_btn",
                extraText,
                courseEntity?.classId
            )
        }
        if (!WeChatUtils.isInstalled(requireContext().applicationContext)) {
            ToastUtils.showToast(requireContext(), getString(R.string.bf_wx_not_install_tips))
            return
        }
        // Without share info the click is ignored and the dialog stays open.
        if (viewModel.getShareInfo().value == null) {
            return
        }
        // Fields are copied into locals and the activity is captured now, because the dialog is
        // dismissed at the end of this method, before the image loader calls back.
        val data = viewModel.getShareInfo().value
        val webPageUrl = data?.webpageUrl
        val userName = data?.userName
        val path = data?.path
        val messageTitle = data?.messageTitle
        val messageDescription = data?.messageDescription
        val miniProgramType = data?.miniprogramType
        val hostActivity = requireActivity()
        // A share happens either way: with the loaded HD image as the thumbnail on success, or
        // without a thumbnail on failure.
        ShareImageLoader.load(
            data?.hdImageDataUrl,
            object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    ShareUtils.shareWebPageWithBitmap(
                        hostActivity,
                        webPageUrl,
                        userName,
                        path,
                        messageTitle,
                        messageDescription,
                        bitmap,
                        miniProgramType,
                        128
                    )
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    ShareUtils.shareWebPage(
                        hostActivity,
                        webPageUrl,
                        userName,
                        path,
                        messageTitle,
                        messageDescription,
                        null,
                        miniProgramType
                    )
                }
            })
        dismissAllowingStateLoss()
    }

    private fun onGeneratePosterClicked(view: View) {
        extraText?.let {
            StatisticsHelper.recordAction(
                "click_generate_free_course_poster_btn",
                extraText,
                courseEntity?.classId
            )
        }
        // With no poster yet, the click is ignored and the dialog stays open, though the
        // statistics above are already recorded.
        if (viewModel.getPoster().value == null) {
            return
        }
        // Replay courses report with playWebcastId and live ones with courseOnShowId, both under
        // the same action name.
        if (!isIxbeVex()) {
            EventReporter.reportActionString(
                "creatCodeImage",
                "replaypage",
                courseEntity?.playWebcastId
            )
        } else {
            EventReporter.reportActionString(
                "creatCodeImage",
                "livepage",
                courseEntity?.courseOnShowId
            )
        }
        shareCallback?.invoke(viewModel.getPoster().value)
        dismissAllowingStateLoss()
    }

    /**
     * 判断是否直播课程
     */
    private fun isIxbeVex(): Boolean {
        return isLiveFlag
    }

    /**
     * The window exists by now, so its layout can be set. The click handlers return early until
     * viewModel.getShareInfo() or getPoster() hold a value.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupWindowLayout()
        refreshShareData()
        bindClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the theme to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BfDialogShareCourseBinding.inflate(LayoutInflater.from(context), container, false)
        return viewBinding.root
    }
}
