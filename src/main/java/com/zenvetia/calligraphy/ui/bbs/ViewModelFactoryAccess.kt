package com.zenvetia.calligraphy.ui.bbs

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * The factory of the community view models (each built with the app's BBSRepository), and the
 * binding of their message/finish events to a screen, under the names the screens call them by.
 */
object ViewModelFactories {
    fun createFactory(activity: AppCompatActivity) = activity.createViewModelFactory()
    fun createFactory(fragment: Fragment) = fragment.createViewModelFactory()
    fun createViewModelFactory(activity: AppCompatActivity) = createFactory(activity)
    fun createViewModelFactory(fragment: Fragment) = createFactory(fragment)
    fun provideViewModelFactory(activity: AppCompatActivity) = createFactory(activity)
    fun viewModelFactory(activity: AppCompatActivity) = createFactory(activity)
    fun create(activity: AppCompatActivity) = createFactory(activity)
    fun forFragment(fragment: Fragment) = createFactory(fragment)

    fun bindViewModel(owner: LifecycleOwner, viewModel: BBSBaseViewModel) {
        when (owner) {
            is AppCompatActivity -> owner.bindViewModel(viewModel)
            is Fragment -> owner.bindViewModel(viewModel)
        }
    }

    fun bindBaseViewModel(owner: LifecycleOwner, viewModel: BBSBaseViewModel) = bindViewModel(owner, viewModel)
    fun observeCommonEvents(owner: LifecycleOwner, viewModel: BBSBaseViewModel) = bindViewModel(owner, viewModel)
}

fun bbsViewModelFactory(activity: AppCompatActivity) = activity.createViewModelFactory()

fun provideFactory(fragment: Fragment) = fragment.createViewModelFactory()
