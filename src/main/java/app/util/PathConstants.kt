/*
 * Collects fixed directory names, file names and suffixes for app storage. Several are built from
 * others, such as apkPath from apkFileName and audioSuffix from zenvetiaSuffix. The first access
 * to any member initializes the whole object. That includes reading a string resource through
 * AppEnvironment, so AppEnvironment must be ready by then. Only tempDirName, zenvetiaDir,
 * zenvetiaSuffix and audioSuffix are public.
 */
package app.util

import com.zenvetia.appttstudy.R
import java.io.File

object PathConstants {

    /**
     * 本地使用临时文件目录
     */
    val tempDirName = "/zenvetiaTemp"

    /**
     * 缓存目录
     */
    private val appCacheDir = AppEnvironment.instance.getString(R.string.core_zenvetia)

    /**
     * crash目录
     */
    private val crashDirName = "${File.separator}crash"

    private const val apkDirName = "ZenvetiaApk"
    /**
     * This path is relative, "ZenvetiaApk/zenvetia.apk", and apkPath adds the leading separator.
     */
    private val apkFileName = "$apkDirName${File.separator}zenvetia.apk"

    private const val zenvetiaDirName = "zenvetia/"

    private const val recordDirName = "record/"
    /**
     * There is a separator on both sides, giving "/ZenvetiaAction/" where the separator is "/".
     */
    private val actionDirPath = "${File.separator}ZenvetiaAction${File.separator}"
    private val apkPath = "${File.separator}$apkFileName"
    /**
     * zenvetiaDir has a slash at both ends ("/zenvetia/"), unlike zenvetiaRoot, which has none at
     * the end.
     */
    val zenvetiaDir = "/$zenvetiaDirName"
    val zenvetiaSuffix = ".zenvetia"
    private const val zenvetiaRoot="/zenvetia"
    private const val cacheDir = "/zenvetia_cache/"
    /**
     * This gives ".mp3.zenvetia".
     */
    val audioSuffix = ".mp3$zenvetiaSuffix"
    private const val jpgSuffix = ".jpg"
    private const val txtSuffix = ".txt"
    private const val cachePrefFile = "cache.pref"
    private const val downloadDirName = "ZenvetiaDownload"
}
