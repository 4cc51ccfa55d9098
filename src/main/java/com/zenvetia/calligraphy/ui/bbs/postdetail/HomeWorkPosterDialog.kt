/*
 * Builds a full-screen poster from the post detail held by a PostDetailViewModel, loads the
 * avatar, the first post picture and a QR code through Glide, and on share renders the poster view
 * into a bitmap passed to ShareUtils. Three flags record which images have arrived, and share does
 * nothing until all three are true and pagePath has a value. onViewCreated binds the data and
 * attaches the pagePath observer before asking the view model to load the page path. The view
 * model is set only by newInstance and is not stored in arguments, so a recreated dialog has a
 * null viewModel and binds nothing.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.module.bbs.databinding.DialogHomeworkPosterBinding

import com.bumptech.glide.load.DecodeFormat

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

import com.zenvetia.appttstudy.R

class HomeWorkPosterDialog : DialogFragment() {
    companion object {
        fun newInstance(viewModel: PostDetailViewModel): HomeWorkPosterDialog {
            return HomeWorkPosterDialog().apply {
                this.viewModel = viewModel
            }
        }
    }

    private var viewModel: PostDetailViewModel? = null
    private lateinit var binding: DialogHomeworkPosterBinding

    /**
     * Only onResourceReady sets these flags, and no failure callback is overridden, so a failed
     * image load leaves its flag false and keeps share disabled.
     */
    private var avatarLoaded = false
    private var qrLoaded = false
    private var posterLoaded = false

    /**
     * Enables the view's drawing cache, copies it with Bitmap.createBitmap so the result outlives
     * the cache, then disables caching again; returns null when no cache is available.
     */
    private fun captureBitmap(): Bitmap? {
        binding.posterContent.isDrawingCacheEnabled = true
        val b = binding.posterContent.drawingCache?.let { Bitmap.createBitmap(it) }
        binding.posterContent.isDrawingCacheEnabled = false

        return b
    }

    private fun bindData() {
        // The post detail is read once rather than observed, so if it is still null here nothing
        // is bound and a later value does not rebind it.
        with(viewModel?.postDetail?.value) {
            this?.let { data ->
                binding.tvNickname.text = data.nickname
                binding.tvContent.text = data.content
                // Round placeholder shown while the avatar itself loads
                val avatarThumbnail = Glide.with(binding.ivAvatar).asBitmap().load(R.drawable.icon_placeholder)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .apply(RequestOptions().circleCrop())
                Glide.with(binding.ivAvatar).asBitmap().load(data.avatarUrl)
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.icon_placeholder))
                    .format(DecodeFormat.PREFER_RGB_565)
                    .thumbnail(avatarThumbnail)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            avatarLoaded = true
                            binding.ivAvatar.setImageBitmap(resource)
                        }
                    })
                // A post without pictures has no poster image to wait for.
                posterLoaded = data.imageUrls.isEmpty()
                if (data.imageUrls.isNotEmpty()) {
                    Glide.with(binding.ivPoster).asBitmap().load(data.imageUrls[0])
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // Posted to the view so ivPoster's width is read after layout,
                                // since applyPosterBitmap derives the height from that width.
                                binding.ivPoster.post { applyPosterBitmap(resource) }
                            }
                        })
                }
                // Ids "10", "15" and "19" pick the icon; any other id, including null, falls back
                // to the same drawable as "19".
                binding.ivNoticeIcon.setImageResource(
                    when (data.categoryId) {
                        "10" -> R.drawable.dialog_homework_poster_icon_notice_yuanhua
                        "15" -> R.drawable.dialog_homework_poster_icon_notice_painting
                        "19" -> R.drawable.dialog_homework_poster_icon_notice_shufa
                        else -> R.drawable.dialog_homework_poster_icon_notice_shufa
                    }
                )
                // The bottom and content backgrounds differ only for category "10"; every other id
                // uses the default pair.
                binding.ivBottomBackground.setImageResource(
                    when (data.categoryId) {
                        "10" -> R.drawable.dialog_homework_poster_bcg_bottom_yuanhua
                        else -> R.drawable.dialog_homework_poster_bcg_bottom
                    }
                )
                binding.posterContent.setBackgroundResource(
                    when (data.categoryId) {
                        "10" -> R.drawable.dialog_homework_poster_bcg_content_yuanhua
                        else -> R.drawable.dialog_homework_poster_bcg_content
                    }
                )
            }
        }

    }

    private fun bindClickListeners() {
        binding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.btnShare.setOnClickListener {
            // Share waits for pagePath, the same value whose arrival starts the QR load.
            viewModel?.pagePath?.value ?: return@setOnClickListener
            if (qrLoaded && avatarLoaded && posterLoaded) {
                // `isEmpty() != false` is true for both null and empty text, so either case uses
                // the category's default achievement string.
                if(binding.etAchievement.text?.isEmpty() != false) {
                    binding.tvAchievement.text = when(viewModel?.postDetail?.value?.categoryId) {
                        "10" -> AppScopes.getApplication().getString(R.string.HomeWorkPosterDialog_string_today_achievement_painting)
                        "15" -> AppScopes.getApplication().getString(R.string.HomeWorkPosterDialog_string_today_achievement_chinese_painting)
                        "19" -> AppScopes.getApplication().getString(R.string.HomeWorkPosterDialog_string_today_achievement_chinese_charactar)
                        else -> AppScopes.getApplication().getString(R.string.HomeWorkPosterDialog_string_today_achievement_chinese_charactar)
                    }
                } else {
                    binding.tvAchievement.text = binding.etAchievement.text
                }

                // The editor is hidden and the text view shown so the captured poster contains
                // tvAchievement; nothing here switches them back after sharing.
                binding.etAchievement.visibility = View.GONE
                binding.tvAchievement.visibility = View.VISIBLE
                // Capture is posted so it runs on a later pass of the message queue, after the
                // visibility change is laid out, rather than snapshotting the old edit field.
                binding.root.post {
                    val cacheImage = captureBitmap()
                    cacheImage?.let {
                        ShareUtils.shareImage(requireContext(), it)
                    }
                }
                // The event fires at once, before the posted capture runs and whether or not it
                // yields a bitmap.
                EventTracker.trackEvent("shequ_detail_fenpyq_click", "shequ_detail", viewModel?.postDetail?.value?.categoryId)
            }
        }

        // Tied to the dialog's view lifecycle; each new pagePath value reloads the QR
        // code.
        viewModel?.pagePath?.observe(viewLifecycleOwner) {
            // Each new pagePath value starts a fresh load into a new PosterQrTarget, which sets
            // qrLoaded when its image arrives.
            Glide.with(binding.ivQrCode).asBitmap().load(it.imageUrl)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(PosterQrTarget(this))
        }
    }

    private fun applyPosterBitmap(bitmap: Bitmap) {
        val iw = binding.ivPoster.width
        val ih = bitmap.height
        // Scales the height to keep the bitmap's aspect ratio at the view's width: with a 1080 px
        // view and an 800x1200 bitmap, 1200*1080/800 = 1620. The multiplication happens before the
        // integer division.
        val ihh = ih * iw / bitmap.width
        binding.ivPoster.layoutParams = binding.ivPoster.layoutParams.apply {
            this.height = ihh
        }
        binding.ivPoster.setImageBitmap(bitmap)
        // The poster counts as loaded only after the view has been resized and filled.
        this.posterLoaded = true
    }

    /**
     * A nested class, not inner, so it receives the dialog explicitly and uses its private
     * qrLoaded and binding.
     */
    class PosterQrTarget(private val dialog: HomeWorkPosterDialog) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            dialog.qrLoaded = true
            dialog.binding.ivQrCode.setImageBitmap(resource)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.PaintingDetailInfoDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogHomeworkPosterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so its attributes are set here to make the dialog fill the
        // screen, centred.
        dialog?.window?.apply {
            val wlp = attributes
            wlp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            wlp?.gravity = Gravity.CENTER
            attributes = wlp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindData()
        bindClickListeners()
        viewModel?.loadPagePath()
    }

}
