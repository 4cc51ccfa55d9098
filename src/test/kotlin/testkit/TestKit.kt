package testkit

import account.BrandManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.UserUtils
import com.alibaba.android.arouter.launcher.ARouter
import host.AppHost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserManager

/** Test fixtures shared by the tests: a fresh server store, the consent given, a signed-in user, screens. */
object TestKit {

    val app get() = RuntimeEnvironment.getApplication()

    /** The screens the tests launched, closed when the next test starts. */
    private val launched = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /** The server stand-in with its seeded store; the privacy consent already given (the app's later launches). */
    fun start() {
        // The last test's screens end as their process would: a late answer must not reach their views in this test.
        launched.forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        launched.clear()
        AppHost.start()
        freshRouter()
        UserUtils.setPrivacyAgreed(app, true)
    }

    /** ARouter keeps its context, handler and tables in statics, which outlive a test's application: it starts afresh on this one, as in a new process. */
    private fun freshRouter() {
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear").apply { isAccessible = true }.invoke(null)
        ARouter.init(app)
    }

    /** Signs [userId] in as a finished login leaves it: the stored id and token, and the server knows the token. */
    fun signIn(userId: Int = 1001) {
        val token = "token-$userId"
        StubServer.store.obj("login").getAsJsonArray("users").map { it.asJsonObject }
            .first { it.get("userId").asInt == userId }.addProperty("userToken", token)
        UserManager.getUserIdPref().write(userId)
        UserManager.getUserTokenPref().write(token)
        BrandManager.loginState().set(true)
    }

    /** Starts [type] with [intent]'s extras, created and resumed, as the system would after startActivity. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).also { launched += it }.setup().get()

    /** Recreates [a] as a rotation does (the manifest declares no configChanges) and gives the new instance. */
    fun <T : Activity> rotate(a: T): T {
        var next: Activity? = null
        val watch = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(x: Activity, state: Bundle?) { if (x.javaClass == a.javaClass && x !== a) next = x }
            override fun onActivityStarted(x: Activity) {}
            override fun onActivityResumed(x: Activity) {}
            override fun onActivityPaused(x: Activity) {}
            override fun onActivityStopped(x: Activity) {}
            override fun onActivitySaveInstanceState(x: Activity, state: Bundle) {}
            override fun onActivityDestroyed(x: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(watch)
        try {
            a.recreate()
            await("${a.javaClass.simpleName} recreated") { next != null }
        } finally { app.unregisterActivityLifecycleCallbacks(watch) }
        @Suppress("UNCHECKED_CAST") return next as T
    }

    /** Starts the activity [from] asked for last (its next started intent), if it is [type]. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        check(next.component?.className == type.name) { "started ${next.component?.className}, not ${type.name}" }
        return launch(type, next)
    }

    /** The shown view whose text is [text] (the app's buttons are mostly TextViews). */
    fun viewWithText(root: View, text: String): View? {
        if (root.isShown && root is TextView && root.text?.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The first view of [type] in [root]'s tree, depth first. */
    fun <T : View> firstView(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { firstView(root.getChildAt(it), type) }
        else -> null
    }

    /** The stand-in answers the next [times] requests for [path] with 503. */
    fun outage(path: String, times: Int) {
        StubServer.store.obj("server").getAsJsonObject("outages").addProperty(path.trimStart('/'), times)
    }

    /** The requests the app made to [path] so far. */
    fun served(path: String) = synchronized(StubServer.requests) { StubServer.requests.count { it.path == path.trimStart('/') } }

    /** The text of the latest toast (the app's icon toasts carry it in their view). */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.let { t ->
        org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: allTexts(t.view).joinToString(" ")
    }

    private fun allTexts(v: View?): List<String> = when (v) {
        is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [condition] holds or [timeoutMs] passes (long enough for a loaded machine); tells which (for waits that may time out). */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) = AppHost.waitUntil(timeoutMs, condition = condition)

    /** Waits as [waitUntil] for what the next step needs, and fails the test right there, naming [what], if it never comes. */
    fun await(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        if (!waitUntil(timeoutMs, condition)) throw AssertionError("waited $timeoutMs ms in vain for $what")
    }
}
