/*
 * Lets the user edit their nickname. The field is prefilled from UserManager, and Save runs local
 * checks before sending the name through PersonInfoModel.updatePersonInfo in a lifecycle-bound
 * coroutine. Only a successful response updates UserManager's cached nickname, sets RESULT_OK and
 * closes the screen. Any failure leaves the screen open and shows a toast.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import viewbinding.ViewBindingDelegate
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ActivityModifyNickNameBinding
import kotlinx.coroutines.launch
import user.UserManager

class ModifyNickNameActivity: BaseActivity() {

  val mViewBinding: ActivityModifyNickNameBinding by ViewBindingDelegate(ActivityModifyNickNameBinding::class.java, this)

  /**
   * Created on first access, so the ViewModel is first obtained when Save sends a request.
   */
  val personInfoModel by lazy {
    ViewModelProvider(this).get(PersonInfoModel::class.java)
  }

  /**
   * Checks run in order and stop at the first failure, so only one toast shows. The order is empty
   * text, then more than 10 characters (exactly 10 passes, 11 fails), then the isLegalNickname
   * rule. The text is not trimmed, so spaces count toward the length.
   */
  private fun isNicknameValid(nickName: String): Boolean {
    if (TextUtils.isEmpty(nickName)) {
      ToastUtils2.showToast(this, getString(R.string.nickname_cannot_empty))
      return false;
    }

    if (nickName.length > 10) {
      ToastUtils2.showToast(this, getString(R.string.daily_nickname_limit))
      return false
    }

    if (!DensityUtils2.isLegalNickname(nickName)) {
      ToastUtils2.showToast(this, getString(R.string.daily_nickname_limit_tips))
      return false
    }

    return true
  }

  private fun initViews() {
    mViewBinding.etNickname.setText(UserManager.getInstance().nickname)

    mViewBinding.ivBack.setOnClickListener(this::onBackClick)
    mViewBinding.ivClear.setOnClickListener(this::onClearClick)
    mViewBinding.tvSave.setOnClickListener(this::onSaveClick)
  }

  private fun onBackClick(view: View) {
    finish()
  }

  private fun onClearClick(view: View) {
    mViewBinding.etNickname.setText("")
  }

  private fun onSaveClick(view: View) {
    val nickName = mViewBinding.etNickname.text.toString()
    if (isNicknameValid(nickName)) {
      modifyNickname(nickName)
    }
  }

  /**
   * Failures are split two ways: a response without success data shows its own error text, while a
   * thrown exception shows the generic network message.
   */
  private fun modifyNickname(nickName: String) {
    lifecycleScope.launch {
      try {
        val response = personInfoModel.updatePersonInfo(nickName)
        if (response.isSuccessDataNotNull) {
          // The cached nickname is written only after the server accepts it, so a failed request
          // leaves it unchanged.
          UserManager.getInstance().nickname = nickName
          setResult(Activity.RESULT_OK)
          finish()
          // Returning here skips the error toast below.
          return@launch
        }
        ToastUtils2.showToast(this@ModifyNickNameActivity, response.error)
      } catch (e: Exception) {
        e.printStackTrace()
        ToastUtils2.showToast(this@ModifyNickNameActivity,
                getString(R.string.daily_network_connect_exception))
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Reads the delegated binding once so its getter runs before initViews touches the views.
    mViewBinding

    initViews()
  }
}
