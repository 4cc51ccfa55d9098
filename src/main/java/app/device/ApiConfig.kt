package app.device

import com.zenvetia.core.net.Env
import com.zenvetia.core.net.UrlConfig
import envconfig.EnvSwitch

/** The API gateway and the H5 pages of the app (about, protocol, zhouyi, almanac, bazi, course detail). */
object ApiConfig {
    @JvmStatic fun getZenvetiaApi(): String = UrlConfig.getApiBaseUrl()
    @JvmStatic fun getBaseUrl(): String = UrlConfig.getApiBaseUrl()
    @JvmStatic fun baseUrl(): String = getBaseUrl()

    private fun page(path: String) = UrlConfig.getWebHost() + path + "?"
    @JvmStatic fun getAboutUrl() = page("/about")
    @JvmStatic fun aboutUrl() = getAboutUrl()
    @JvmStatic fun protocolPageUrl() = page("/protocol")
    @JvmStatic fun zhouYiUrl() = page("/zhouyi")
    @JvmStatic fun huangliUrl() = page("/huangli")
    @JvmStatic fun huangLiUrl() = huangliUrl()
    @JvmStatic fun huangliOwnedUrl() = page("/huangli/owned")
    @JvmStatic fun huangLiDateUrl() = page("/huangli/date")
    @JvmStatic fun baziUrl() = page("/bazi")
    @JvmStatic fun getCourseDetailUrl() = UrlConfig.getWebHost() + "/courseDetail?itemNo="

    /** Switches the API environment; it takes effect only while the environment switch is on. */
    @JvmStatic
    fun setEnv(env: Env) {
        if (EnvSwitch.isEnabled) UrlConfig.setEnv(env)
    }
}
