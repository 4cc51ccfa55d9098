/*
 * Wraps each observer so that values reach it only through the running check in
 * ObserverWrapper.dispatch.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Only delivers values to observers while the audio play service reports it is running.
 */
class AudioLiveData<T>: MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        super.observe(owner, wrapper::dispatch)
    }

    private class ObserverWrapper<T>(
        private val observer: Observer<in T>
    ): Function1<T, Unit> {
        fun dispatch(t: T) {
            // When the check fails, the value is dropped. LiveData still counts it as delivered to
            // this observer, so it is not sent again later.
            if (AudioPlayService.isRunning()) {
                observer.onChanged(t)
            }
        }
        override fun invoke(value: T) = dispatch(value)
    }
}
