/*
 * Builds, in code, the row of other sign-in options. create lays out a caption and the option
 * texts and pins the view to the bottom of a RelativeLayout parent. bindActions attaches the two
 * click callbacks. Both return the view so the calls can be chained. create should run before the
 * view is added, since it sets the layout params.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.AppConfig2

/**
 * The "other ways to sign in" row at the bottom of the one-click authorization page: SMS-code
 * login and, where the app offers it, WeChat login.
 */
class MoreLoginView(context: Context) : LinearLayout(context) {

    private val freeLogin = option(R.string.login_more_sms)
    /**
     * Created even when WeChat login is hidden; in that case it is never added, so the listener
     * that bindActions gives it cannot fire.
     */
    private val wxLogin = option(R.string.login_more_wx)

    fun create(): MoreLoginView {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val density = resources.displayMetrics.density
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // 40 dp converted to pixels; for example, at density 3 the bottom margin is 120 px.
            bottomMargin = (40 * density).toInt()
        }
        addView(TextView(context).apply {
            setText(R.string.login_more_title)
            setTextColor(Color.parseColor("#999999"))
            textSize = 13f
        })
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(freeLogin)
            // The WeChat option is added only when AppConfig2 reports it visible; otherwise only
            // the SMS option shows.
            if (AppConfig2.isWxLoginVisible()) addView(wxLogin)
        })
        return this
    }

    fun bindActions(onFreeLogin: () -> Unit, onWxLogin: () -> Unit): MoreLoginView {
        freeLogin.setOnClickListener { onFreeLogin() }
        wxLogin.setOnClickListener { onWxLogin() }
        return this
    }

    private fun option(text: Int) = TextView(context).apply {
        setText(text)
        setTextColor(Color.parseColor("#4B4B4B"))
        textSize = 15f
        // 16 dp of padding on the sides and half of that above and below; at density 2 that is 32
        // px and 16 px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
    }
}
