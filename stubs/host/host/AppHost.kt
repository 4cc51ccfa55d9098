// Host stand-in for the device the app runs on (Robolectric): starts the server stand-in and points the app's
// one host setting at it, and reads back what a screen shows.
package host

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

object AppHost {

    /** Starts the server stand-in (once) with a fresh store, and points the app at it. */
    fun start(): String {
        val url = StubServer.start()
        StubServer.reset()
        System.setProperty("app.server", url)
        System.setProperty("liteav.vod.host", url)
        return url
    }

    /**
     * Lets the app run until [condition] holds: the main looper's due work runs and the clock moves on
     * by [step] each round, while the app's background threads and the server do their real work.
     */
    fun waitUntil(timeoutMs: Long = 10_000, step: java.time.Duration = java.time.Duration.ofMillis(100), condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            looper.idleFor(step)
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }

    /** The texts a view tree shows, in order. */
    fun texts(root: View?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return out
    }

    /** The open dialogs: dialog fragments of the activity (and its fragments), else the latest plain dialog. */
    fun dialogs(activity: Activity): List<Dialog> {
        val out = ArrayList<Dialog>()
        fun collect(fragments: List<Fragment>) {
            for (f in fragments) {
                if (f is DialogFragment) f.dialog?.takeIf { it.isShowing }?.let { out += it }
                if (f.isAdded) collect(f.childFragmentManager.fragments)
            }
        }
        if (activity is FragmentActivity) collect(activity.supportFragmentManager.fragments)
        if (out.isEmpty()) ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { out += it }
        return out
    }

    /** What the screen shows: the activity, its open dialogs and their texts. */
    fun describe(activity: Activity): String = buildString {
        append("activity: ").append(activity.javaClass.name).append('\n')
        append("texts: ").append(texts(activity.window.decorView)).append('\n')
        for (d in dialogs(activity)) append("dialog: ").append(texts(d.window?.decorView)).append('\n')
    }

    /** Draws the activity's window (and an open dialog over it) into target/screenshots/<name>.png. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialogs(activity).forEach { it.window?.decorView?.draw(canvas) }
        val file = File("target/screenshots/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
