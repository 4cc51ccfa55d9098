/*
 * On click, opens a login screen through ARouter, passing the constructor's action as the
 * "transmit_action" int extra.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import account.BrandManager

class LoginNavigationClickListener(private val action: Int, val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The flag is read on each click; when it is off, the free-login route is used.
        val loginRouter = if (BrandManager.oneClickLoginEnabled().getValue()) "/dailylogic/OneClickLoginActivity"
        else "/dailylogic/freeloginactivity"

        ARouter.getInstance().build(loginRouter)
            .withInt("transmit_action", action)
            .navigation(context)
    }
}
