package router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** The app's route table access (ARouter): builds postcards for paths and finds providers by type. */
class RouterHelper private constructor() {

    fun build(path: String): Postcard = ARouter.getInstance().build(path)

    fun <T> navigation(service: Class<out T>): T? = ARouter.getInstance().navigation(service)

    fun <T> getService(service: Class<out T>): T? = navigation(service)

    companion object {
        private val router = RouterHelper()

        @JvmStatic
        fun getInstance() = router
        fun instance() = router
        fun get() = router
        fun getRouter() = router
    }
}
