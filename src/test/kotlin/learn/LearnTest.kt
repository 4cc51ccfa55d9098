/*
 * Robolectric tests that drive the learning screens against an in-process stub server and check
 * either the texts a window shows or the records left in the server's store. Most tests seed or
 * empty a store array first, open home through `home()`, then move on by tapping visible text or
 * by ARouter paths and pick up each started screen with `TestKit.follow`. Screens load
 * asynchronously, so checks poll with `waitUntil` or `await` rather than reading at once. The
 * helpers gather a window's texts, climb from a text to its clickable ancestor, read the "learn"
 * orders and look up dialog fragments by tag.
 */
package learn

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.R
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.gxvideo.GXVideoListActivity
import com.zenvetia.dailystudy.learn.ui.BeforeClassActivity
import com.zenvetia.dailystudy.learn.ui.LearnCourseCalendarActivity
import com.zenvetia.dailystudy.quality.PublicCourseDetailActivity
import com.zenvetia.dailystudy.quality.PublicCoursePaySuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import testkit.TestKit

@RunWith(RobolectricTestRunner::class)
class LearnTest {

    /**
     * Runs before every test: the kit is started first and the sign-in follows, so each screen
     * below opens for a signed-in user.
     */
    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /**
     * Collects the texts of the whole window from its decor view; the result is used with
     * `contains`, `containsAll` and `any`, and its `toString` serves as the assertion message.
     */
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    /** Taps the shown text [text]: its nearest clickable view (a row, a button). */
    private fun tap(root: View, text: String) {
        // The match may be a plain label without a listener; if the text is absent the error lists
        // every text found under `root`, which helps when a wait has timed out.
        var v: View? = TestKit.viewWithText(root, text) ?: error("no \"$text\" in ${AppHost.texts(root)}")
        // Climbs parent by parent until a view with a click listener is found; if none has one,
        // `v` ends null and the `!!` below throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Home with the user's interests already chosen, so the start-up chain asks for none. */
    private fun home(): HomeActivity = TestKit.launch(HomeActivity::class.java.also {
        // The seeding sits in `also` on the class argument, so it runs before `TestKit.launch`
        // starts home and the interest for user 1001 is already stored when the start-up chain
        // asks.
        StubServer.store.obj("bbs").getAsJsonArray("userInterests")
            .add(com.google.gson.JsonParser.parseString("""{"userId": 1001, "interestId": 1}"""))
    }).also {
        // Selects index 1 of the home pager, the page whose texts the tests below read.
        it.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
    }

    /**
     * When the "learn" store has no "orders" array, `getAsJsonArray` gives null and `orEmpty`
     * turns that into an empty list.
     */
    private fun orders() = StubServer.store.obj("learn").getAsJsonArray("orders")?.map { it.asJsonObject }.orEmpty()

    /**
     * Null when no fragment has the tag or the fragment found is not a `DialogFragment`.
     */
    private fun dialog(a: FragmentActivity, tag: String) =
        a.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    @Test
    @Config(qualifiers = "w411dp-h1600dp")   // a tall screen: the trial recommendations head the list
    fun learnTabShowsTodaysLessonsAndTheTabsOfTheUsersCourses() {
        val home = home()
        // Polls until the lesson name appears; the message is the window's texts at the time of
        // failure.
        assertTrue(texts(home).toString(), TestKit.waitUntil { texts(home).contains("花鸟画笔法") })
        // Read once without waiting, since the lesson name above appearing means the list has
        // loaded.
        assertTrue(texts(home).containsAll(listOf("今日课程", "正式课", "公开课")))
    }

    @Test
    fun courseCentreListsTheFirstSkusCourses() {
        val home = home()
        // Opens the course centre by route from home; `follow` then takes the activity home
        // started.
        ARouter.getInstance().build("/app/QualityCourseActivity").navigation(home)
        val centre = TestKit.follow(home, com.zenvetia.dailystudy.quality.QualityCourseActivity::class.java)
        assertTrue(texts(centre).toString(), TestKit.waitUntil { texts(centre).contains("国画优选班") })
    }

    @Test
    fun withoutPublicClassesThePublicTabRecommendsTheTrialCourses() {
        // Empties the public courses by removing index 0 until the array is empty, before home is
        // launched, so the tab loads none.
        StubServer.store.obj("learn").getAsJsonArray("publicCourses").apply { while (size() > 0) remove(0) }
        val home = home()
        // Waits for the tab first because `tap` fails at once when the text is missing.
        TestKit.await("the 公开课 tab") { TestKit.viewWithText(home.window.decorView, "公开课") != null }
        tap(home.window.decorView, "公开课")
        assertTrue(texts(home).toString(), TestKit.waitUntil { texts(home).contains("周易7天体验课") })
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp")   // a tall screen: the month grid leaves the day's lessons room below it
    fun calendarOfTheFormalPackageShowsTodaysLessons() {
        val home = home()
        // Both texts must be present: the calendar entry to tap and the live lessons it shows.
        TestKit.await("the calendar entry and the live lessons") { texts(home).containsAll(listOf("课程日历", "直播课")) }
        tap(home.window.decorView, "课程日历")
        val calendar = TestKit.follow(home, LearnCourseCalendarActivity::class.java)
        assertTrue(texts(calendar).toString(), TestKit.waitUntil { texts(calendar).contains("花鸟画笔法") })
    }

    @Test
    fun aLessonNotStartedOpensTheBeforeClassPage() {
        val home = home()
        TestKit.await("the 正式课 tab") { TestKit.viewWithText(home.window.decorView, "正式课") != null }
        tap(home.window.decorView, "正式课")
        TestKit.await("the lesson 构图练习") { TestKit.viewWithText(home.window.decorView, "构图练习") != null }
        tap(home.window.decorView, "构图练习")
        // Peeking leaves the started intent in place for `follow` below.
        TestKit.await("the lesson's page started") { shadowOf(home).peekNextStartedActivity() != null }
        val before = TestKit.follow(home, BeforeClassActivity::class.java)
        // Uses `any` with `contains` because the lesson name may be part of a longer text.
        assertTrue(TestKit.waitUntil { texts(before).any { it.contains("构图练习") } })
    }

    @Test
    fun signingUpForAFreeTrialCourseMakesAnOrderAndPutsItOnTheLearnTab() {
        val home = home()
        // Course "C100" with `courseType` 2 is the free trial course the stub offers.
        ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
            .withString("courseId", "C100").withInt("courseType", 2).navigation(home)
        val detail = TestKit.follow(home, PublicCourseDetailActivity::class.java)
        TestKit.await("the course detail (its name)") { texts(detail).contains("周易7天体验课") }
        detail.findViewById<View>(R.id.btn_pay).performClick()

        TestKit.await("the pay success page started") { shadowOf(detail).peekNextStartedActivity() != null }
        TestKit.follow(detail, PublicCoursePaySuccessActivity::class.java)
        // Comparing whole lists means a second order for user 1001, or one for another course,
        // fails the test.
        assertEquals(listOf("C100"), orders().filter { it.get("userId").asInt == 1001 }.map { it.get("courseId").asString })
        // The sign-up must also record class 601 in the store's "trialSignUps" array.
        assertTrue(StubServer.store.obj("learn").getAsJsonArray("trialSignUps").any { it.asJsonObject.get("classId").asInt == 601 })
    }

    @Test
    fun buyingAPricedCourseLeavesAnUnpaidOrder() {
        val home = home()
        ARouter.getInstance().build("/mall/NewCourseDetailActivity")
            .withString("courseId", "C300").withString("type", "2").navigation(home)
        val detail = TestKit.follow(home, com.zenvetia.dailystudy.quality.NewCourseDetailActivity::class.java)
        TestKit.await("the course detail loaded") { detail.findViewById<View>(R.id.view_loading).visibility == View.GONE } // the page shows no name, only its price
        detail.findViewById<View>(R.id.btn_buy).performClick()

        assertTrue(TestKit.waitUntil { orders().any { it.get("courseId").asString == "C300" } })
        // `single` fails if the click made more than one order for "C300".
        assertEquals("UNPAID", orders().single { it.get("courseId").asString == "C300" }.get("orderStatus").asString)
    }

    @Test
    fun wonderfulVideoOpensTheFreeCourseRoom() {
        val home = home()
        ARouter.getInstance().build("/app/GXVideoListActivity").navigation(home)
        val list = TestKit.follow(home, GXVideoListActivity::class.java)
        assertTrue(TestKit.waitUntil { texts(list).contains("三分钟学会画竹") })
        tap(list.window.decorView, "三分钟学会画竹")
        TestKit.await("the video's room started") { shadowOf(list).peekNextStartedActivity() != null }
        // Unlike the peek above, `nextStartedActivity` takes the intent off the queue.
        assertEquals(BFFreeCourseVideoActivity::class.java.name, shadowOf(list).nextStartedActivity?.component?.className)
    }

    @Test
    fun learnGuideWalksThroughItsCardsAndIsNotShownAgain() {
        // Launched without `home()`, so no interest is seeded and the pager stays on its first
        // page.
        val home = TestKit.launch(HomeActivity::class.java)
        // Shows the first guide card by hand under the tag the lookups below use.
        com.zenvetia.calligraphy.utils.DialogUtils.safeShow(
            com.zenvetia.dailystudy.learn.guideview.GuideViewLearnDialog.newInstance(), home.supportFragmentManager, "GuideViewLearnDialog")
        // Each card is a separate dialog: "next" on one must bring up the dialog under the next
        // tag.
        assertTrue(TestKit.waitUntil { dialog(home, "GuideViewLearnDialog")?.dialog?.isShowing == true })
        dialog(home, "GuideViewLearnDialog")!!.dialog!!.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(TestKit.waitUntil { dialog(home, "GuideViewCourseTypeDialog")?.dialog?.isShowing == true })
        dialog(home, "GuideViewCourseTypeDialog")!!.dialog!!.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(TestKit.waitUntil { dialog(home, "GuideViewCourseDialog")?.dialog?.isShowing == true })
        dialog(home, "GuideViewCourseDialog")!!.dialog!!.findViewById<View>(R.id.btn_know).performClick()
        // The condition is never met, so this only lets one second of pending work run before
        // checking that the chain stopped.
        TestKit.waitUntil(1_000) { false }
        assertEquals(null, dialog(home, "GuideViewCourseListDialog"))
        // The guide's done-flag is stored per user, with the user id 1001 as suffix.
        assertTrue(cache.CacheStore.getBoolean("home_learn_guide_flag_1001", false))

        // A second check with the flag set must show no guide.
        home.checkLearnGuide()
        TestKit.waitUntil(1_000) { false }
        assertEquals(null, dialog(home, "GuideViewLearnDialog"))
    }

    @Test
    fun aMemberFreeCourseSendsNonMembersToVipPurchaseAndTheServerRefusesTheirUnlock() {
        val home = home()
        ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
            .withString("courseId", "C200").withInt("courseType", 5).navigation(home)
        val detail = TestKit.follow(home, PublicCourseDetailActivity::class.java)
        // Course "C200" with `courseType` 5 is member-free; for a non-member the page shows the
        // VIP buy button.
        assertTrue(TestKit.waitUntil { detail.findViewById<View>(R.id.btn_vip_buy).isShown })
        detail.findViewById<View>(R.id.btn_vip_buy).performClick()
        assertEquals(com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity::class.java.name,
            shadowOf(detail).nextStartedActivity?.component?.className)

        // `ViewModelProvider` on the same activity returns the view model the page already holds,
        // so its `signUpResult` is the one the page observes.
        val vm = androidx.lifecycle.ViewModelProvider(detail)[com.zenvetia.dailystudy.quality.PublicCourseViewModel::class.java]
        // Calls the unlock straight on the view model, bypassing the button, to see the server's
        // own answer.
        vm.unlockCourse("C200", 1)
        assertTrue(TestKit.waitUntil { vm.signUpResult.value != null })
        assertEquals(false, vm.signUpResult.value)
        // Passes whether the "unlocks" array is absent (the `?: true`) or empty.
        assertTrue(StubServer.store.obj("learn").getAsJsonArray("unlocks")?.isEmpty ?: true)
    }

    /** The before-class page of a zhouyi lesson, the user's birth saved. */
    private fun zhouyiBeforeClass(): BeforeClassActivity {
        // Stores the birth of user 1001 in the "find" store; the luck shown depends on it being
        // saved.
        StubServer.store.obj("find").getAsJsonObject("births")
            .add("1001", com.google.gson.JsonParser.parseString("""{"sex": 1, "year": 1990, "month": 5, "day": 12, "hour": 8}"""))
        // `startTime` is now plus 7,200,000 ms, two hours ahead, so the lesson has not begun.
        val lesson = com.zenvetia.dailystudy.learn.entity.BeforeClassEntity(skuId = 2, taskDetailId = 8802, classId = "601", courseClassify = 1,
            titleName = "周易入门第二讲", startTime = System.currentTimeMillis() + 7_200_000)
        return TestKit.launch(BeforeClassActivity::class.java, android.content.Intent(TestKit.app, BeforeClassActivity::class.java).putExtra("bundleData", lesson))
    }

    /**
     * The first element of each entry in the luck colours, the values the page may show.
     */
    private fun luckColors() = StubServer.store.obj("find").getAsJsonObject("luck").getAsJsonArray("colors").map { it.asJsonArray[0].asString }

    /** A zhouyi lesson's before-class page shows today's luck once the user's birth is saved. */
    @Test
    fun aZhouyiLessonShowsTodaysLuckBeforeClass() {
        val before = zhouyiBeforeClass()
        // Passes once any shown text equals one of the stub's luck colours.
        assertTrue(TestKit.waitUntil { texts(before).any { it in luckColors() } })
    }

    @Test
    fun theBeforeClassPageKeepsOneLessonFragmentWhenRotated() {
        val before = TestKit.rotate(zhouyiBeforeClass())
        // The container `fragment_layout` must hold exactly one fragment after rotation; re-adding
        // a fragment on recreation would give two.
        assertEquals(1, before.supportFragmentManager.fragments.count { it.id == R.id.fragment_layout })
        assertTrue(texts(before).toString(), TestKit.waitUntil { texts(before).any { it in luckColors() } })
    }
}
