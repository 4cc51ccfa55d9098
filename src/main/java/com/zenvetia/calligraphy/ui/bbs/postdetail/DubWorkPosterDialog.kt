/*
 * Shows a centered poster dialog for a post. It fills in the author's nickname, description,
 * avatar and optional side image from the view model's post detail, then loads a page image
 * whenever the view model publishes a page path. Each image load sets its own flag, and the share
 * button goes ahead only when the page path is present and all three flags are set. Sharing
 * replaces the editable caption with a fixed label, waits one layout pass, snapshots the poster
 * layout into a bitmap and hands it to the share helper.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.DialogDubPosterBinding
import com.zenvetia.appttstudy.R

class DubWorkPosterDialog : DialogFragment() {
    private lateinit var binding: DialogDubPosterBinding
    /**
     * Each flag is set by its image's load callback (the side image flag also when there is no side
     * image) and never reset; sharing needs all three true.
     */
    private var pageImageLoaded: Boolean = false
    private var avatarLoaded: Boolean = false
    private var sideImageLoaded: Boolean = false
    /**
     * Set only through newInstance; when null, nothing is bound, no page path is loaded and the
     * share button always shows the failure toast.
     */
    private var viewModel: PostDetailViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PaintingDetailInfoDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogDubPosterBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    /**
     * The window exists only once the dialog is built, so its size is set here: full width, height
     * fitting the content, centered on screen.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog?.window
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPosterData()
        setupListeners()

        // Called after setupListeners has registered the page-path observer, whose callback starts
        // the page image load.
        viewModel?.loadPagePath()
    }

    private fun bindPosterData() {
        // Binds nothing when the post detail has no value yet; the flags then stay false and
        // sharing is refused.
        viewModel?.getPostDetail()?.value?.let { data ->
            binding.nickNameTv.text = data.nickname
            binding.descTextTv.text = data.description

            // A cheap thumbnail request: the placeholder drawable, circle-cropped and decoded as
            // RGB_565, shown while the avatar URL loads.
            val circleCropRequest = Glide.with(binding.userAvatarIv)
                .asBitmap()
                .load(R.drawable.icon_placeholder)
                .format(DecodeFormat.PREFER_RGB_565)
                .apply(RequestOptions().circleCrop())

            // avatarLoaded is set only on a successful load, so a failed avatar keeps sharing
            // blocked.
            Glide.with(binding.userAvatarIv)
                .asBitmap()
                .load(data.avatarUrl)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.icon_placeholder))
                .format(DecodeFormat.PREFER_RGB_565)
                .thumbnail(circleCropRequest)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        avatarLoaded = true
                        binding.userAvatarIv.setImageBitmap(resource)
                    }
                })

            // With no side image to wait for, the flag starts true; for example an empty imageUrl
            // gives true at once, while a non-empty one gives false until its callback fires.
            sideImageLoaded = data.imageUrl.isNullOrEmpty()
            if (data.imageUrl?.isNotEmpty() == true) {
                Glide.with(binding.infoPageIv)
                    .asBitmap()
                    .load(data.imageUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            sideImageLoaded = true
                            binding.infoPageIv.setImageBitmap(resource)
                        }
                    })
            }
        }
    }

    private fun setupListeners() {
        binding.closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.shareBtn.setOnClickListener {
            // A null path means no page has been published yet, so there is nothing to capture.
            val pagePath = viewModel?.getPagePath()?.value

            if (null == pagePath) {
                ToastUtils2.showToast(requireContext(), R.string.DubWorkPosterDialog_string_load_image_failed)
                return@setOnClickListener
            }
            // The poster is only captured once all of its images have loaded
            if(!pageImageLoaded || !avatarLoaded || !sideImageLoaded) {
                ToastUtils2.showToast(requireContext(), R.string.DubWorkPosterDialog_string_load_image_failed)
                return@setOnClickListener
            }
            // An empty caption falls back to the default achievement text.
            if (binding.editText.getText().isNullOrEmpty()) {
                binding.textView.text = AppScopes.getApplication()
                    .getString(R.string.DubWorkPosterDialog_string_today_achievement_dub)
            } else {
                binding.textView.text = (binding.editText.getText())
            }
            // The EditText is hidden and the read-only TextView shown so the snapshot contains the
            // caption as plain text.
            binding.editText.visibility = View.GONE
            binding.textView.visibility = View.VISIBLE
            // Posting defers the capture until after the visibility change has been laid out, so
            // the bitmap shows the TextView.
            binding.root.post {
                saveBitmap()
            }
            // The event is tracked whenever a capture is scheduled; the post id may be null.
            EventTracker.trackEvent(
                "shequ_detail_fenpyq_click",
                "shequ_detail",
                viewModel?.getPostDetail()?.value?.postId
            )
        }

        // Tied to the view lifecycle so observation stops with the view; each new page path starts
        // another load, and pageImageLoaded stays true once any load succeeds.
        viewModel?.getPagePath()?.observe(viewLifecycleOwner) { data ->
            Glide.with(binding.pageIv)
                .asBitmap()
                .load(data.imageUrl)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        pageImageLoaded = true
                        binding.pageIv.setImageBitmap(resource)
                    }
                })

        }

    }

    private fun captureBitmap(): Bitmap? {
        // The drawing cache is copied with createBitmap before the cache is turned off, because
        // disabling it releases the cached bitmap; the result is null if no cache could be built.
        binding.shotLayout.isDrawingCacheEnabled = true
        val ret = binding.shotLayout.drawingCache?.let { Bitmap.createBitmap(it) }
        binding.shotLayout.isDrawingCacheEnabled = false
        return ret
    }

    private fun saveBitmap() {
        // Nothing is shared when the capture returns null.
        captureBitmap()?.let {
            ShareUtils.shareBitmap(requireContext(), it)
        }
    }

    companion object {
        /**
         * The view model is passed by direct field assignment, not fragment arguments, so only
         * this instance holds it.
         */
        fun newInstance(viewModel: PostDetailViewModel): DubWorkPosterDialog {
            val dialog = DubWorkPosterDialog()
            dialog.viewModel = viewModel
            return dialog
        }
    }
}
