/*
 * Lets the user delete their account: the confirm button opens a confirmation dialog, and
 * confirming asks AccountInfoViewModel to cancel the account. The outcome comes back through the
 * LiveData observed in onCreate. On success, local user data is cleared and the app restarts at a
 * login screen; on failure, a toast is shown. Analytics events mark both the showing of the dialog
 * and the confirmation.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.databinding.ActivityCancelAccountBinding
import com.zenvetia.appttstudy.R
import account.BrandManager
import user.UserManager
import router.RouterHelper

class CancelAccountActivity : BaseActivity() {

    private val viewModel: AccountInfoViewModel by viewModels()

    private lateinit var binding: ActivityCancelAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityCancelAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.cancel_account_title))

        // Observed with the activity as lifecycle owner, so results are delivered only while it is
        // active, and the observer is removed when the activity is destroyed.
        viewModel.getCancelAccountResult().observe(this) { success ->
            if (success) {
                // User data is cleared before the login screen is launched, so it is already gone
                // by the time that screen starts.
                finishAccountDeletion()
                goToLogin()
            } else {
                ToastUtils2.showToast(this, getString(R.string.daily_user_logout_fail))
            }
        }

        binding.confirm.setOnClickListener { view ->
            showCancelDialog(view)
        }
    }

    private fun showCancelDialog(view: View) {
        AndroidUtils.ClickGuard.check(view)
        CommonDialog.Builder(this)
            .setTitle(R.string.cancel_confirm_dialog_title)
            .setContent(R.string.cancel_confirm_dialog_content)
            .setLeftText(R.string.cancel_confirm_dialog_left_text)
            .setRightText(R.string.cancel_confirm_dialog_right_text)
            .setRightClickListener { confirmCancel(it) }
            .setCancelable(true).build().show()
        EventTracker.logEvent("app37", "delete_account")
    }

    private fun confirmCancel(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.cancelAccount()
        EventTracker.logEvent("app38", "delete_account")
    }

    private fun finishAccountDeletion() {
        OnlyForTestActivity.reset()
        UserManager.clearUserInfo()
    }

    private fun goToLogin() {
        navigateToLogin()
    }

    private fun navigateToLogin() {
        // The one-click login screen is chosen when the brand's one-click login config is on;
        // otherwise the free login screen is used.
        val path = if (BrandManager.getOneClickLoginConfig().getValue()) {
            "/dailylogic/OneClickLoginActivity"
        } else {
            "/dailylogic/freeloginactivity"
        }
        // NEW_TASK together with CLEAR_TASK drops every existing activity, so back navigation
        // cannot return to the deleted account's screens.
        RouterHelper.getInstance().build(path).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withInt("transmit_action", 2).navigation(this)
    }
}
