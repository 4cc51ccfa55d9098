package com.zenvetia.dailystudy.usercenter.launching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvetia.appttstudy.R

/**
 * Forgotten or changed password: the phone is checked by SMS, then SetPwdActivity sets the new
 * password. From the login screens ("bundleData" true) the new password leads back to the login.
 */
class ForgetPassWordActivity : PhoneCodeActivity() {

    private val fromLogin by lazy { intent.getBooleanExtra("bundleData", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvTitle.setText(R.string.login_forget_title)
    }

    override fun onAuthSuccess() {
        loadingDialog.dismiss()
        startActivity(SetPwdActivity.createIntent(this, phone, 0, if (fromLogin) 1 else 2, fromLogin))
        finish()
    }

    companion object {
        fun createIntent(context: Context, fromLogin: Boolean): Intent =
            Intent(context, ForgetPassWordActivity::class.java).putExtra("bundleData", fromLogin)
    }
}
