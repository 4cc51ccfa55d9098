/*
 * Connects a BBSBaseViewModel to its host screen and builds view-model factories for activities
 * and fragments. Non-empty messages appear as toasts, and a true flag finishes the activity, while
 * null or false flags are ignored.
 */
package com.zenvetia.calligraphy.ui.bbs

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.utils.ToastUtils2

fun AppCompatActivity.bindViewModel(viewModel: BBSBaseViewModel) {
  viewModel.messageEvent.observe(this) {
    if (!it.isNullOrEmpty()) {
      ToastUtils2.showToast(this, it)
    }
  }

  viewModel.flagEvent.observe(this) {
    if (true == it) {
      finish()
    }
  }
}

/**
 * The fragment is the lifecycle owner here, and requireContext and requireActivity throw if it is
 * detached from its activity.
 */
fun Fragment.bindViewModel(viewModel: BBSBaseViewModel) {
  viewModel.messageEvent.observe(this) {
    if (!it.isNullOrEmpty()) {
      ToastUtils2.showToast(requireContext(), it)
    }
  }

  viewModel.flagEvent.observe(this) {
    if (true == it) {
      requireActivity().finish()
    }
  }
}

fun AppCompatActivity.createViewModelFactory(): BBSViewModelFactory {
  // The repository comes from the shared app component, and the host itself is passed as the
  // factory's second argument.
  val appComponent = AppComponentProvider.Companion.getInstance()
  val bbsRepository = appComponent.getBbsRepository()
  return BBSViewModelFactory(bbsRepository, this)
}

fun Fragment.createViewModelFactory(): BBSViewModelFactory {
  val appComponent = AppComponentProvider.Companion.getInstance()
  val bbsRepository = appComponent.getBbsRepository()
  return BBSViewModelFactory(bbsRepository, this)
}
