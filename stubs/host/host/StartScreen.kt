// Host stand-in for launching the app on a device: creates the app and its launcher activity under Robolectric,
// lets the start run, and prints what the screen shows. Run through host.Start (README's start command).
package host

import android.os.Looper
import com.zenvetia.dailystudy.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun launch() {
        println("server stand-in: " + AppHost.start())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println(AppHost.describe(activity))
        println("screenshot: " + AppHost.screenshot(activity, "start"))
        if (System.getProperty("start.agree") == "true") {
            val agree = AppHost.dialogs(activity).firstOrNull()?.findViewById<android.view.View>(
                activity.resources.getIdentifier("btn_agree", "id", activity.packageName))
            agree?.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            val next = shadowOf(activity).nextStartedActivity
            println("after agreeing, started: " + (next?.component?.className ?: "nothing"))
        }
    }
}
