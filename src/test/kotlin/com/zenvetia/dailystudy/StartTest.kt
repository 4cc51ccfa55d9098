/*
 * Robolectric tests of the first-launch privacy consent in MainActivity, each run on a host
 * started fresh. Agreeing stores the consent, and once the looper clock moves on, the activity
 * starts FreeLoginActivity and finishes. Disagreeing finishes the activity and stores no consent.
 * A consent already stored before launch means no dialog appears, and the login screen still
 * opens.
 */
package com.zenvetia.dailystudy

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.util.UserUtils
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.launching.FreeLoginActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun server() {
        AppHost.start()
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs posted work, so the consent dialog is up before the test looks for it.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Takes the first open dialog, which is the consent prompt; gives null when no dialog is
     * showing.
     */
    private fun privacyButton(activity: MainActivity, id: Int): View? =
        AppHost.dialogs(activity).firstOrNull()?.findViewById(id)

    @Test
    fun firstLaunchAsksForConsentThenOpensLogin() {
        val activity = launch()
        val agree = privacyButton(activity, R.id.btn_agree)!!
        agree.performClick()
        // The login screen is started only after the main looper clock is moved forward three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertTrue(UserUtils.isPrivacyAgreed(activity))
        assertEquals(FreeLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disagreeClosesTheApp() {
        val activity = launch()
        privacyButton(activity, R.id.btn_disagree)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertFalse(UserUtils.isPrivacyAgreed(activity))
    }

    @Test
    fun laterLaunchSkipsTheDialog() {
        // Stores consent on the application before launch, the state a later launch finds.
        UserUtils.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true)
        val activity = launch()

        assertTrue(AppHost.dialogs(activity).isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(FreeLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
