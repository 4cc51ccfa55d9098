// Host stand-in entry point: runs StartScreen (the app's launch under Robolectric) and reports its outcome.
package host

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StartScreen::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
