// Stand-in for the JVerification (carrier one-click sign-in) SDK: init state, availability and loginAuth.
package cn.jiguang.verifysdk.api

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * No carrier is reachable here. The carrier's part, the login token of this phone's number, comes
 * from [tokenProvider] when it is set, else from the system property [TOKEN_PROPERTY]; one-click is
 * available while one of them is set. The authorization page is a plain full-screen dialog over the
 * calling activity: the privacy check box, the login button and the app's custom views.
 */
object JVerificationInterface {
    const val TOKEN_PROPERTY = "jverification.token"
    private const val CODE_TOKEN = 6000
    private const val CODE_FAILED = 6001
    private const val CODE_CANCELLED = 6002

    /** Gives the login token for each login; null or blank answers [CODE_FAILED]. */
    @JvmStatic
    var tokenProvider: (() -> String?)? = null

    private var initialized = false
    private var uiConfig: JVerifyUIConfig? = null
    private var authPage: Dialog? = null

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun isInitSuccess() = initialized

    @JvmStatic
    fun checkVerifyEnable(context: Context) =
        tokenProvider != null || !System.getProperty(TOKEN_PROPERTY).isNullOrBlank()

    @JvmStatic
    fun setCustomUIWithConfig(config: JVerifyUIConfig) {
        uiConfig = config
    }

    @JvmStatic
    fun loginAuth(context: Context, settings: LoginSettings, listener: VerifyListener) {
        if (!initialized) {
            listener.onResult(CODE_FAILED, "sdk not initialized", null, null)
            return
        }
        val activity = context as Activity
        val page = (uiConfig ?: JVerifyUIConfig.Builder().build()).page
        val events = settings.authPageEventListener
        val dialog = Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen)

        val privacy = CheckBox(activity).apply {
            text = page.privacyLine()
            textSize = page.privacyTextSize.toFloat()
            setTextColor(page.privacyColor)
            isChecked = page.privacyChecked
            setOnCheckedChangeListener { _, checked ->
                events?.onEvent(if (checked) 6 else 7, if (checked) "privacy checked" else "privacy unchecked")
            }
        }
        val login = Button(activity).apply {
            text = page.logBtnText
            textSize = page.logBtnTextSize.toFloat()
            setTextColor(page.logBtnTextColor)
            setOnClickListener {
                events?.onEvent(8, "login button clicked")
                if (!privacy.isChecked) {
                    page.hintToast?.show()
                    return@setOnClickListener
                }
                val token = tokenProvider.let { if (it != null) it() else System.getProperty(TOKEN_PROPERTY) }
                if (token.isNullOrBlank()) {
                    listener.onResult(CODE_FAILED, "fetch token failed", null, null)
                } else {
                    val operator = (activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName
                    listener.onResult(CODE_TOKEN, token, operator, null)
                }
                if (settings.isAutoFinish) dialog.dismiss()
            }
        }
        val root = RelativeLayout(activity)
        root.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(login)
            addView(privacy)
        }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        page.customViews.forEach { custom ->
            // A view built once by the app may still sit on an earlier page.
            (custom.view.parent as? ViewGroup)?.removeView(custom.view)
            root.addView(custom.view)
            if (custom.callback != null || custom.finishPage) {
                custom.view.setOnClickListener {
                    custom.callback?.onClicked(activity, it)
                    if (custom.finishPage) dialog.dismiss()
                }
            }
        }

        dialog.setContentView(root)
        dialog.setOnShowListener { events?.onEvent(2, "auth page shown") }
        dialog.setOnCancelListener { listener.onResult(CODE_CANCELLED, "user cancelled", null, null) }
        dialog.setOnDismissListener {
            if (authPage === dialog) authPage = null
            events?.onEvent(1, "auth page closed")
        }
        authPage?.dismiss()
        authPage = dialog
        dialog.show()
    }

    @JvmStatic
    fun dismissLoginAuthActivity() {
        authPage?.dismiss()
    }
}
