/*
 * Loading dialog with a transparent window that plays a looping Lottie animation and can show a
 * line of text. newInstance packs the animation file, text and cancelable flag into the arguments,
 * and lazy properties read them back once. onCreate applies cancelability, and onViewCreated fills
 * the views after the binding is inflated.
 */
package com.zenvetia.calligraphy.base

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zenvetia.module.core.databinding.CommonLoadingBinding
import com.zenvetia.appttstudy.R

// 常见loading dialog，样式通用
class CommonLoadingDialog : DialogFragment() {

    companion object {
        /**
         * The defaults give the common page loading animation, no text, and a dialog the user can
         * dismiss.
         */
        fun newInstance(
            lottieFile: String = "common_page_loading.json",
            extraData: String? = null,
            cancelable: Boolean = true
        ): DialogFragment {
            val fragment = CommonLoadingDialog()
            fragment.arguments = Bundle().apply {
                putString("bundleData", lottieFile)
                putString("bundleDataExt", extraData)
                putBoolean("bundleDataExt1", cancelable)
            }
            return fragment
        }
    }

    /**
     * Set in onCreateView; updateViews must not run before that.
     */
    private lateinit var bind: CommonLoadingBinding

    private val lottieFileProvider by lazy {
        arguments?.getString("bundleData")
    }
    private val extraDataProvider by lazy {
        arguments?.getString("bundleDataExt")
    }
    private val cancelableProvider by lazy {
        // getBoolean returns false when the key is missing, so the true fallback applies only when
        // there are no arguments at all.
        arguments?.getBoolean("bundleDataExt1") ?: true
    }

    private val cancelableFlag: Boolean
        get() = cancelableProvider

    private val lottieFile: String?
        get() = lottieFileProvider

    private val extraData: String?
        get() = extraDataProvider

    private fun updateViews() {
        // 文案部分
        if (extraData.isNullOrBlank()) {
            // Blank or missing text hides the label, so only the animation shows.
            bind.tvLoadingText.visibility = View.GONE
        } else {
            bind.tvLoadingText.visibility = View.VISIBLE
            bind.tvLoadingText.text = extraData
        }
        // With a blank file name the animation view is left untouched.
        if (!lottieFile.isNullOrBlank()) {
            bind.lottieView.setAnimation(lottieFile)
            // 设置图片资源路径
            bind.lottieView.imageAssetsFolder = "images"
            bind.lottieView.repeatCount = ValueAnimator.INFINITE
            bind.lottieView.playAnimation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments before the dialog is shown, so back presses and outside taps
        // follow the flag.
        this.isCancelable = cancelableFlag
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        bind = CommonLoadingBinding.inflate(inflater, container, false)
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateViews runs only when the dialog has a window; without one, the text and animation
        // are never set.
        dialog?.window?.apply {
            val transparent = ContextCompat.getColor(requireContext(), R.color.transparent)
            setBackgroundDrawable(ColorDrawable(transparent))
            updateViews()
        }
    }

}
