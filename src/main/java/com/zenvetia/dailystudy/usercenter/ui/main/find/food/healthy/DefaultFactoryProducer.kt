/*
 * Yields the activity's default view-model factory each time it is invoked, for a lazy view-model
 * lookup that needs a factory producer.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 内联函数 viewModels() 内部创建的
 */
private class DefaultFactoryProducer(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
