package com.zenvetia.dailystudy.usercenter.launching

import android.os.Bundle
import com.zenvetia.appttstudy.R

/** After a WeChat login of an account without a phone: the phone is checked by SMS, bound, and the account signed in. */
class WxPhoneActivity : PhoneCodeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvTitle.setText(R.string.login_wx_phone_title)
    }

    override fun onAuthSuccess() = presenter.bindPhone(phone)
}
