/*
 * Robolectric tests that launch the main screen against a stub server and check two network
 * behaviours: the splash ad and the retries of the extendUserAuth call. Each test starts the test
 * kit first, launches the main activity one or more times, then checks views, the stored ad URL or
 * the requests the stub server logged. Launches share state: an ad stored by one launch is what
 * the next launch shows. Retry tests set up failing answers before launching, then count the
 * requests served for that action.
 */
package network

import android.os.Looper
import android.view.View
import account.BrandManager
import com.zenvetia.dailystudy.MainActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testkit.TestKit
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Before
    fun start() = TestKit.start()

    /**
     * setup() takes the activity through create, start and resume, so each call is a fresh launch
     * of the main screen that sees what earlier launches stored.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Counts every logged request for the path, so repeated calls of one action add up.
     */
    private fun served(path: String) = StubServer.requests.count { it.path == path }

    @Test
    fun splashShowsTheStoredAdFromTheNextLaunchOn() {
        val first = launch()
        TestKit.await("the ad stored") { BrandManager.adPicUrl().get().isNotEmpty() }
        assertTrue(BrandManager.adPicUrl().get().endsWith("/static/bbs_ad.png"))
        // The first launch had no stored ad yet, so the image stays hidden even after the ad is
        // fetched and stored.
        assertEquals(View.GONE, first.findViewById<View>(com.zenvetia.appttstudy.R.id.ad_image).visibility)

        val second = launch()
        TestKit.await("the stored ad shown") { second.findViewById<View>(com.zenvetia.appttstudy.R.id.ad_image).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, second.findViewById<View>(com.zenvetia.appttstudy.R.id.tv_timer_launching_act).visibility)
    }

    @Test
    fun skippingTheAdStartsTheNextScreenOnlyOnce() {
        launch()
        TestKit.await("the ad stored") { BrandManager.adPicUrl().get().isNotEmpty() }
        val skip = launch().findViewById<View>(com.zenvetia.appttstudy.R.id.tv_timer_launching_act)
        TestKit.await("the skip button") { skip.isShown }
        // Drops the starts queued during launch, so the count below sees only starts that follow
        // the click.
        shadowOf(TestKit.app).clearNextStartedActivities()
        skip.performClick()
        // Three seconds of virtual time let a timer-driven start fire too; such a start would show
        // up as a second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // generateSequence ends at the first null, so this counts every queued start.
        assertEquals(1, generateSequence { shadowOf(TestKit.app).nextStartedActivity }.count())
    }

    @Test
    fun splashGoesOnWithoutAnAdWhenTheStoreHasNone() {
        // Empties the stored ads array before launch, so no ad can be fetched.
        StubServer.store.obj("bbs").getAsJsonArray("ads").removeAll { true }
        val activity = launch()
        assertTrue(AppHost.waitUntil { shadowOf(activity).nextStartedActivity != null })
        assertEquals("", BrandManager.adPicUrl().get())
        assertEquals(View.GONE, activity.findViewById<View>(com.zenvetia.appttstudy.R.id.ad_image).visibility)
    }

    @Test
    fun extendUserAuthIsRetriedUntilTheServerAnswers() {
        TestKit.signIn()
        // Two outage answers come before a normal one, so three requests in all are expected.
        TestKit.outage("mobile_um/userManage/extendUserAuth.action", 2)
        launch()
        assertTrue(AppHost.waitUntil(20_000, java.time.Duration.ofSeconds(1)) { served("mobile_um/userManage/extendUserAuth.action") == 3 })
        // The condition never holds; this only lets ten more seconds pass, and the count must
        // still be three afterwards, so no request follows the one that got through.
        AppHost.waitUntil(3_000, java.time.Duration.ofSeconds(10)) { false }
        assertEquals(3, served("mobile_um/userManage/extendUserAuth.action"))
    }

    @Test
    fun extendUserAuthGivesUpAfterFiveRetries() {
        TestKit.signIn()
        TestKit.outage("mobile_um/userManage/extendUserAuth.action", 100)
        launch()
        // Waits for a seventh request that must never come; six is the first try plus five
        // retries.
        AppHost.waitUntil(20_000, java.time.Duration.ofSeconds(10)) { served("mobile_um/userManage/extendUserAuth.action") > 6 }
        assertEquals(6, served("mobile_um/userManage/extendUserAuth.action"))
    }
}
