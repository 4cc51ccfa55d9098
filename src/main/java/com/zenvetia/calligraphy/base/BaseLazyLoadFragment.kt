/*
 * Runs lazyLoad only when the fragment is both resumed and marked visible to the user; whichever
 * of the two arrives second triggers it.
 */
package com.zenvetia.calligraphy.base

// 懒加载，等页面真的显示出来的时候再去加载数据
open class BaseLazyLoadFragment : BaseFragment() {

    private var userVisible: Boolean = false
    private var resumed: Boolean = false

    /**
     * Both flags must be true. lazyLoad can run again on each later resume or visible hint, so
     * subclasses may see repeat calls.
     */
    private fun loadIfReady() {
        if (userVisible && resumed) {
            lazyLoad()
        }
    }

    protected open fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        loadIfReady()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        loadIfReady()
    }
}
