// Stand-in for the JVerification (carrier one-click sign-in) SDK: the look of the authorization page.
package cn.jiguang.verifysdk.api

import android.graphics.Color
import android.view.View
import android.widget.Toast

/**
 * The stand-in page shows the login button, the privacy line with its check box and the custom
 * views; the settings of carrier artwork, images and positions are accepted and not drawn.
 */
class JVerifyUIConfig private constructor(internal val page: Builder) {

    internal class CustomView(val view: View, val finishPage: Boolean, val callback: JVerifyUIClickCallback?)

    class Builder {
        internal var logBtnText = "本机号码一键登录"
        internal var logBtnTextSize = 16
        internal var logBtnTextColor = Color.WHITE
        internal var privacyBeans: List<PrivacyBean> = emptyList()
        internal var privacyPrefix = ""
        internal var privacySuffix = ""
        internal var privacyColor = Color.GRAY
        internal var privacyTextSize = 12
        internal var privacyChecked = false
        internal var bookTitleMark = false
        internal var hintToast: Toast? = null
        internal val customViews = mutableListOf<CustomView>()

        fun setLogBtnText(text: String) = apply { logBtnText = text }
        fun setLogBtnTextSize(size: Int) = apply { logBtnTextSize = size }
        fun setLogBtnTextColor(color: Int) = apply { logBtnTextColor = color }
        /**
         * Each bean's url is not used here: the privacy line is built as plain text, and no
         * agreement name can be tapped to open its page, unlike the SDK's authorization page.
         */
        fun setPrivacyNameAndUrlBeanList(beans: List<PrivacyBean>) = apply { privacyBeans = beans }
        fun setPrivacyText(prefix: String, suffix: String) = apply { privacyPrefix = prefix; privacySuffix = suffix }
        /**
         * Only baseColor is kept and linkColor is ignored, so the agreement names show in the base
         * color, whereas the SDK's page draws them in linkColor.
         */
        fun setAppPrivacyColor(baseColor: Int, linkColor: Int) = apply { privacyColor = baseColor }
        fun setPrivacyTextSize(size: Int) = apply { privacyTextSize = size }
        fun setPrivacyState(checked: Boolean) = apply { privacyChecked = checked }
        fun setPrivacyWithBookTitleMark(mark: Boolean) = apply { bookTitleMark = mark }
        /** With [enable], [toast] is shown when login is tapped before the privacy box is checked. */
        fun enableHintToast(enable: Boolean, toast: Toast?) = apply { hintToast = toast.takeIf { enable } }
        /** [finishPage]: a click also closes the page. */
        fun addCustomView(view: View?, finishPage: Boolean, callback: JVerifyUIClickCallback?) = apply {
            if (view != null) customViews.add(CustomView(view, finishPage, callback))
        }

        fun setAuthBGImgPath(path: String) = this
        fun setNavHidden(hidden: Boolean) = this
        fun setLogoWidth(width: Int) = this
        fun setLogoHeight(height: Int) = this
        fun setLogoImgPath(path: String) = this
        fun setLogoOffsetY(offset: Int) = this
        fun setNumberColor(color: Int) = this
        fun setNumberSize(size: Int) = this
        fun setNumberTextBold(bold: Boolean) = this
        fun setNumFieldOffsetY(offset: Int) = this
        fun setSloganTextColor(color: Int) = this
        fun setSloganTextSize(size: Int) = this
        fun setSloganOffsetY(offset: Int) = this
        fun setLogBtnImgPath(path: String) = this
        fun setLogBtnOffsetY(offset: Int) = this
        fun setLogBtnHeight(height: Int) = this
        fun setLogBtnWidth(width: Int) = this
        fun setLogBtnTextBold(bold: Boolean) = this
        fun setPrivacyCheckboxSize(size: Int) = this
        fun setPrivacyOffsetX(offset: Int) = this
        fun setPrivacyTopOffsetY(offset: Int) = this
        fun setPrivacyTextCenterGravity(center: Boolean) = this
        fun setUncheckedImgPath(path: String) = this
        fun setCheckedImgPath(path: String) = this
        fun setPrivacyNavColor(color: Int) = this
        fun setPrivacyNavTitleTextColor(color: Int) = this
        fun setPrivacyNavTitleTextSize(size: Int) = this
        fun setPrivacyNavReturnBtn(view: View) = this

        fun build() = JVerifyUIConfig(this)

        internal fun privacyLine() = privacyPrefix + privacyBeans.joinToString("") {
            it.separator.orEmpty() + if (bookTitleMark) "《${it.name}》" else it.name.orEmpty()
        } + privacySuffix
    }
}
