/*
 * Shows a non-cancelable privacy-agreement dialog whose text has two clickable titles, one opening
 * the service agreement page and one the privacy policy page. onViewCreated picks the page URLs by
 * package name, then finds each title in the formatted text and attaches a link span there. The
 * agree and disagree buttons report to the listener, or to the host context if it implements
 * AgreementListener, and then close the dialog.
 */
package com.zenvetia.dailystudy

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.module.dailylogic.databinding.DialogPrivacyAgreementBinding
import com.zenvetia.appttstudy.R

class PrivacyAgreementDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, so it may only be read from onViewCreated onward.
     */
    lateinit var mViewBinding: DialogPrivacyAgreementBinding

    var listener: AgreementListener? = null

    /**
     * Default page, replaced in onViewCreated for three package names; the private setter means
     * only this dialog chooses it.
     */
    var serviceUrl =
        "https://docs.example/study/service.html"
        private set
    var privacyUrl =
        "https://docs.example/study/privacy.htm"
        private set
    /**
     * Lazy, because getString needs an attached fragment; it is first read in onViewCreated.
     */
    val serviceTitle: String by lazy {
        getString(R.string.daily_service_agreement1)
    }
    val privacyTitle: String by lazy {
        getString(R.string.daily_privacy_policy1)
    }

    /**
     * Link style with the given color and no underline, which runs the supplied lambda when
     * tapped.
     */
    class PrivacyLinkSpan(
        private val privacyColor: String = "#2B82FE",
        private val click: () -> Unit
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            click.invoke()
        }

        /**
         * The superclass applies the default link style first, and these lines then override its
         * color and underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor(privacyColor)
            ds.isUnderlineText = false
        }
    }

    private fun onAgreeClick(view: View) {
        // The context fallback runs only when listener is null, because a set listener's call
        // yields Unit, which is not null.
        listener?.onAgree(this) ?: (context as? AgreementListener)?.onAgree(this)
        // The dialog closes whichever callback ran; allowing state loss keeps a tap after state
        // saving from throwing.
        dismissAllowingStateLoss()
    }

    private fun onDisagreeClick(view: View) {
        listener?.onDisagree() ?: (context as? AgreementListener)?.onDisagree()
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the theme is applied before the dialog window is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.commonDialogTheme)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mViewBinding = DialogPrivacyAgreementBinding.inflate(LayoutInflater.from(requireContext()))
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spanBuilder = SpannableStringBuilder()
        val appName = AndroidUtils.getAppName(requireContext())
        val content = getString(
            R.string.dialog_privacy_content,
            appName,
            appName
        )
        spanBuilder.append(content)
        // Some app variants link to their own agreement pages
        val packageName = AndroidUtils.getAppPackageName(requireContext())
        // Any package name not listed keeps the default URLs.
        when (packageName) {
            "com.zenvetia.djq" -> {
                serviceUrl =
                    "https://docs.example/projects/service-b.html"
                privacyUrl =
                    "https://docs.example/projects/privacy-b.html"
            }

            "com.zenvetia.appttstudy" -> {
                serviceUrl =
                    "https://store.example/index/terms.html"
                privacyUrl =
                    "https://docs.example/study/privacy-d.html"
            }
            "com.zenvetia.jxiangapp" -> {
                serviceUrl =
                    "https://docs.example/study/service.html"
                privacyUrl =
                    "https://docs.example/study/privacy-c.htm"
            }
        }
        // Only the first occurrence becomes a link, and a title missing from the text (index -1)
        // gets none. For example, a six-character title at index 10 gets a span over 10 to 16.
        val serviceTitleIndex = content.indexOf(serviceTitle)
        if (serviceTitleIndex > -1) {
            spanBuilder.setSpan(
                PrivacyLinkSpan {
                    // The URL is read when the link is tapped, so it reflects the package-specific
                    // choice made above.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl)))
                },
                serviceTitleIndex,
                serviceTitleIndex + serviceTitle.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val privacyTitleIndex = content.indexOf(privacyTitle)
        if (privacyTitleIndex > -1) {
            spanBuilder.setSpan(
                PrivacyLinkSpan {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)))
                },
                privacyTitleIndex,
                privacyTitleIndex + privacyTitle.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        mViewBinding.tvContent.text = spanBuilder
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mViewBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background a tapped link would otherwise show.
        mViewBinding.tvContent.highlightColor = Color.TRANSPARENT
        mViewBinding.btnAgree.setOnClickListener(this::onAgreeClick)
        mViewBinding.btnDisagree.setOnClickListener(this::onDisagreeClick)
        // Back presses and outside taps cannot close the dialog, so it closes only through the two
        // buttons.
        isCancelable = false
    }

}
