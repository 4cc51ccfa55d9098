package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

/**
 * Screen density and size, unit conversion, and a few device and app facts. Conversions without a
 * Context use the system display metrics.
 */
object DensityUtils {

    private const val FAST_CLICK_MILLIS = 500L
    private var lastClickTime = 0L
    private var newVersionName: String? = null

    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

    @JvmStatic
    fun density(): Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getDensity(): Float = density()

    @JvmStatic
    fun scaledDensity(): Float = Resources.getSystem().displayMetrics.scaledDensity

    @JvmStatic
    fun scale(): Float = density()

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Float = dp * metrics(context).density

    /** Whole pixels for [dp], rounded. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = (dp * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Float = dpToPx(context, dp)

    @JvmStatic
    fun dipToPx(context: Context?, dp: Float): Float = dpToPx(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Float = dpToPx(context, dp)

    /** Whole pixels for [dp], rounded. */
    @JvmStatic
    fun dip2px(context: Context?, dp: Double): Int = (dp * metrics(context).density + 0.5).toInt()

    @JvmStatic
    fun dp(context: Context?, dp: Int): Int = (dp * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    /** Screen width in dp. */
    @JvmStatic
    fun screenWidthOf(context: Context?): Int = (metrics(context).widthPixels / metrics(context).density).toInt()

    /** Screen height in pixels. */
    @JvmStatic
    fun screenHeightOf(context: Context?): Int = metrics(context).heightPixels

    @JvmStatic
    fun isPad(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /** True when called again within 500 ms of the previous call. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < FAST_CLICK_MILLIS
        lastClickTime = now
        return fast
    }

    @JvmStatic
    fun toSeconds(millis: Long): Int = (millis / 1000).toInt()

    @JvmStatic
    fun isValidUrl(url: Any?): Boolean =
        url is CharSequence && (url.startsWith("http://") || url.startsWith("https://"))

    /** The app's external files directory (falls back to internal storage), ending in "/". */
    @JvmStatic
    fun getRootPath(): String {
        val context = AppContextHolder.getInstance().getContext()
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        return dir.absolutePath + File.separator
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity, view: View?) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((view ?: activity.currentFocus ?: return).windowToken, 0)
    }

    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun isDebug(context: Context): Boolean = isDebuggable(context)

    /** A build whose version name carries "beta". */
    @JvmStatic
    fun isBeta(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
            ?.contains("beta", ignoreCase = true) == true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun getVersionName(): String = try {
        val context = AppContextHolder.getInstance().getContext()
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    /** The version name of the newer release the update check found, if any. */
    @JvmStatic
    fun getNewVersionName(): String? = newVersionName

    @JvmStatic
    fun setNewVersionName(name: String?) {
        newVersionName = name
    }

    @JvmStatic
    fun getOsType(): String = "Android"

    @JvmStatic
    fun getOsName(): String = "Android " + Build.VERSION.RELEASE

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getVendor(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    /** Total size of the storage the app writes to, e.g. "64.0GB". */
    @JvmStatic
    fun getTotalMemory(context: Context): String = formatSize(statFs(context).totalBytes)

    /** Free space on the storage the app writes to, e.g. "512MB". */
    @JvmStatic
    fun getAvailableMemory(context: Context): String = formatSize(statFs(context).availableBytes)

    @JvmStatic
    fun getAvailMemory(context: Context): String = getAvailableMemory(context)

    /** Free RAM of the device, e.g. "1.5GB". */
    @JvmStatic
    fun getAvailableRam(context: Context): String {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return formatSize(info.availMem)
    }

    private fun statFs(context: Context): StatFs {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        return StatFs(dir.absolutePath)
    }

    private fun formatSize(bytes: Long): String {
        val mb = bytes / (1024 * 1024)
        return if (mb >= 1024) String.format(Locale.US, "%.1fGB", mb / 1024f) else "${mb}MB"
    }

    /** The system page of this app's details, where the user can grant permissions by hand. */
    @JvmStatic
    fun createCropIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    /** Saves [bitmap] to the shared Pictures collection; the new item's Uri, or null on failure. */
    @JvmStatic
    fun insertImage(context: Context, bitmap: Bitmap): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val ok = resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: false
        if (!ok) {
            resolver.delete(uri, null, null)
            return null
        }
        return uri
    }

    /** A VIEW intent for the downloaded file at [path], through the app's file provider; null when absent. */
    @JvmStatic
    fun getOpenFileIntent(context: Context, path: String?): Intent? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        if (!file.exists()) return null
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, type)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /** Same conversions under the name some screens use. */
    object ScreenInfo {
        @JvmStatic fun density(): Float = DensityUtils.density()
        @JvmStatic fun getDensity(): Float = DensityUtils.density()
        @JvmStatic fun getScreenDensity(): Float = DensityUtils.density()
        @JvmStatic fun scale(): Float = DensityUtils.density()
        @JvmStatic fun dpToPx(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)
        @JvmStatic fun dp2px(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)
    }

    /** The factor dimensions given in dp are multiplied by. */
    object DimenScale {
        @JvmStatic fun scale(): Float = DensityUtils.density()
        @JvmStatic fun dpToPx(context: Context?, dp: Float): Float = DensityUtils.dpToPx(context, dp)
    }

    @JvmStatic
    val dimenScale: DimenScale
        get() = DimenScale
}
