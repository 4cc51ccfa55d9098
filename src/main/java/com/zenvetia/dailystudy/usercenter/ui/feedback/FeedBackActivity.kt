/*
 * Collects free-text feedback and posts it as a JSON object with a single content field through a
 * FeedbackApi service built by ApiServiceFactory, then reports the outcome with a toast. A submit
 * tap checks the length first and only then starts a coroutine in lifecycleScope. Two tap counters
 * kept on the activity unlock hidden tools. Repeated taps on the debug trigger fill testText with
 * account and brand identifiers, and once that text is shown, repeated taps on it open
 * OnlyForTestActivity.
 */
package com.zenvetia.dailystudy.usercenter.ui.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import network.ApiServiceFactory
import viewbinding.ViewBindingDelegate
import com.google.gson.JsonObject
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.databinding.ActivityFeedbackBinding
import com.zenvetia.appttstudy.R
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException
import account.BrandManager
import user.UserManager

class FeedBackActivity : BaseActivity() {

    private val binding: ActivityFeedbackBinding by ViewBindingDelegate(ActivityFeedbackBinding::class.java, this)
    /**
     * Counts taps on debugTrigger; it keeps rising after the threshold, so every later tap
     * refreshes the text again.
     */
    private var count = 0
    /**
     * Counts taps on testText only while it has text, so the debug panel must be filled first.
     */
    private var test = 0

    companion object {
        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, FeedBackActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Initialise the view binding before the base class runs
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.daily_feedback))
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.submitButton.setOnClickListener {
            val content = binding.contentInput.text.toString()
            // Length is the char count of the string: four chars such as "abcd" are rejected with
            // a toast, while five pass.
            if (content.length < 5) {
                ToastUtils2.showToast(this, getString(R.string.daily_works_too_less))
                return@setOnClickListener
            } else {
                submitContent(content)
            }
        }

        binding.debugTrigger.setOnClickListener {
            // Because of the pre-increment, taps one to ten do nothing and the eleventh tap is the
            // first to show the values.
            if (++count > 10) {
                ToastUtils2.showToast(this, "userid:${UserManager.userId.get()}")
                binding.testText.text =
                    ("\nuserid:${UserManager.userId.get()}" +
                            "\nextUserId:${UserManager.extUserId.get()}" +
                            "\nmallUserId:${UserManager.mallUserId.get()}" +
                            "\ndeviceUUID:${BrandManager.deviceUuid.get()}" +
                            "\nphone:${UserManager.phone.get()}" +
                            "\njointBrandId:${BrandManager.jointBrandId.get()}" +
                            "\nmallBrandId:${BrandManager.mallBrandId.get()}" +
                            "\noaid:${BrandManager.oaid.get()}" +
                            "\npushkey:${BrandManager.pushKey.get()}" +
                            "\ntpnspushkey:${BrandManager.tpnsPushKey.get()}" +
                            "\nbrandpushkey:${BrandManager.brandPushKey.get()}"+
                            "\nuserImid:${UserManager.userImid.get()}"+
                            "\n                    ").trimMargin()
            }
        }

        binding.testText.setOnClickListener {
            if (binding.testText.text.isNotEmpty()) {
                // The sixth tap on non-empty text opens the test screen, and each tap after that
                // starts it again.
                if (++test > 5) {
                    val intent = Intent(this, OnlyForTestActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    private fun submitContent(content: String) {
        val param: JsonObject = JsonObject().also {
            it.addProperty("content", content)
        }

        // Any exception from the request is caught and shows the service-exception message.
        // The job is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            val feedbackApi = ApiServiceFactory.create(FeedbackApi::class.java)
            runCatching {
                val response = feedbackApi.submitFeedback(param)
                // Only a response code of exactly 20000 counts as success; any other code shows
                // the same message as a thrown error.
                if (response.code == 20000) {
                    ToastUtils2.showToast(this@FeedBackActivity, getString(R.string.daily_submit_sucess))
                } else {
                    ToastUtils2.showToast(this@FeedBackActivity, getString(R.string.daily_service_exception))
                }
            }.onFailure {
                // A cancelled job shows nothing, so only real failures reach the user.
                if (it !is CancellationException) {
                    ToastUtils2.showToast(this@FeedBackActivity, getString(R.string.daily_service_exception))
                }
            }
        }
    }
}
