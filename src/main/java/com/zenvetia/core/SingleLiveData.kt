/*
 * Each setValue is delivered at most once: the pending flag is set on write and cleared by the
 * first wrapped observer to run.
 */
package com.zenvetia.core

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 每次 setValue 后只分发一次的 LiveData
 */
class SingleLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {//1.注册观察者
        super.observe(owner) {
            // Because the flag is shared, when several observers are registered only the first to
            // run sees each value, and re-observing after a rotation gets nothing.
            if (pending.compareAndSet(true, false)) {//3.改为false，并有可能执行onChanged方法
                observer.onChanged(it)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {//2.收到消息，修改pending为true
        pending.set(true)
        super.setValue(value)
    }
}
