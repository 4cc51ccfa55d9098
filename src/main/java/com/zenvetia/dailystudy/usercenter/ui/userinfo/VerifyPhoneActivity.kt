/*
 * Checks the user's current phone number before it can be changed. The screen shows the stored
 * number masked and requests an SMS code through AccountInfoViewModel, starting a 60-second
 * countdown before another send is allowed. It then submits the typed code. When the view model's
 * tokenExpired LiveData emits true, it opens ChangePhoneActivity and finishes. The Next button is
 * enabled only while the code field holds text, and the timer is cancelled in onDestroy.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.module.dailylogic.databinding.ActivityVerifyPhoneBinding
import res.R
import user.UserManager

class VerifyPhoneActivity : BaseActivity() {
    private val viewModel: AccountInfoViewModel by viewModels()
    private lateinit var binding: ActivityVerifyPhoneBinding
    private var sendCodeTimer: SendCodeTimer? = null
    /**
     * 60,000 ms at a 1,000 ms interval gives one tick per second for one minute.
     */
    private val countDownTime: Long = 60 * 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityVerifyPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.change_phone_title))
        showPhoneTips()
        observeViewModel()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is an inner class that writes to binding, so cancelling it stops ticks from
        // updating views after the activity is destroyed.
        sendCodeTimer?.cancel()
    }

    private fun showPhoneTips() {
        val phoneTips = getString(R.string.verify_phone_sub_tips, buildMaskedPhone())
        binding.tvPhoneTips.text = phoneTips
    }

    // Keeps the first three and the last two digits, masks the rest
    private fun buildMaskedPhone(): String =
        UserManager.phonePref().get().let { phone ->
            if (phone.length > 5) {
                // Indices from 3 up to but not including length minus 2 become "*". For example,
                // "12345678901" becomes "123******01" and a 6-digit "123456" becomes "123*56";
                // numbers of 5 or fewer digits are shown unmasked.
                phone.mapIndexed { index: Int, c: Char ->
                    if (index in 3..<phone.length - 2) "*" else "$c"
                }.joinToString(separator = "")
            } else phone
        }

    private fun observeViewModel() {
        viewModel.apply {
            // The send result is not used; the countdown starts on the tap whatever the outcome.
            smsSent.observe(this@VerifyPhoneActivity) { success ->
                // The result needs no handling here
            }
            // Only a true value navigates; false leaves the user on this screen.
            tokenExpired.observe(this@VerifyPhoneActivity) { expired ->
                if (expired) {
                    startActivity(Intent(this@VerifyPhoneActivity, ChangePhoneActivity::class.java))
                    finish()
                }
            }
        }
    }

    private fun initListeners() {
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A null or empty field disables Next, so checkSms is never sent with an empty
                // code.
                binding.btnNext.isEnabled = (s?.length ?: 0) > 0
            }
        })

        // CountDownTimer fires its first onTick right after start, which disables this view, so
        // repeated taps cannot start overlapping timers until onFinish.
        binding.tvSendCode.setOnClickListener { v: View ->
            viewModel.sendSms(UserManager.phonePref().get())
            startCountdown()
        }

        // The code is trimmed before sending, but the Next button's enabled state depends on the
        // untrimmed length.
        binding.btnNext.setOnClickListener { v: View ->
            viewModel.checkSms(
                UserManager.phonePref().get(), binding.etCode.text.toString().trim()
            )
        }
    }

    private fun startCountdown() {
        // Each start replaces the stored reference, and onDestroy cancels only the timer held
        // here.
        sendCodeTimer = SendCodeTimer(countDownTime, 1000)
        sendCodeTimer?.start()
    }


    @SuppressLint("SetTextI18n")
    inner class SendCodeTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            binding.tvSendCode.isEnabled = false
            binding.tvSendCode.setTextColor(
                ContextCompat.getColor(
                    this@VerifyPhoneActivity,
                    R.color.color_value_c3c3ca
                )
            )
            // Integer division drops the remainder; 45,300 ms left shows 45.
            binding.tvSendCode.text =
                getString(R.string.daily_retry, millisUntilFinished / 1000)
        }

        /**
         * Restores the enabled state, the normal color and the original label so a new code can be
         * requested.
         */
        override fun onFinish() {
            binding.tvSendCode.isEnabled = true
            binding.tvSendCode.setTextColor(
                ContextCompat.getColor(
                    this@VerifyPhoneActivity,
                    R.color.color_value_333333
                )
            )
            binding.tvSendCode.text = getString(R.string.verify_phone_send_code)
        }
    }
}
