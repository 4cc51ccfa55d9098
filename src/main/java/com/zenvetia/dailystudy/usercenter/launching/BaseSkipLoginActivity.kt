package com.zenvetia.dailystudy.usercenter.launching

import cn.jiguang.verifysdk.api.JVerificationInterface
import com.zenvetia.core.ui.base.BaseActivity

/** Base of the sign-in screens: they open with nobody signed in, so they check no login. */
open class BaseSkipLoginActivity : BaseActivity() {

    private val loadingDialog by lazy { LoadingDialog(this) }

    fun dismissLoading() = loadingDialog.dismiss()

    /** A login request is under way: the carrier's authorization page closes and the loading shows until the answer. */
    fun closeLoginPage() {
        JVerificationInterface.dismissLoginAuthActivity()
        loadingDialog.show()
    }
}
