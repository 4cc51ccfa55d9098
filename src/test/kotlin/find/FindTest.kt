/*
 * Checks the Find tab's sections and the screens they lead to under Robolectric, with StubServer's
 * find store as the backend. Each test signs in and opens either home or a single screen, then
 * taps views found by their text. It asserts on the activity a tap started, or on what the app
 * wrote to the store. findTab and section lead to one section's resumed page. tap, started and web
 * turn a click into the started activity's class name or intent, and dialog looks up fragment
 * dialogs by tag. Tests seed the store before launching the screen that reads it.
 */
package find

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import app.device.ApiConfig
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.usercenter.ui.integral.CreditDetailActivity
import com.zenvetia.dailystudy.usercenter.ui.integral.IntegralLotteryActivity
import com.zenvetia.dailystudy.usercenter.ui.integral.IntegralLotteryDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.FindFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.NutritionFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.PaintingFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.PsychologyFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.ZhouYiFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.BirthdayDivinationActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.BirthdayDivinationResultActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckResultActivity
import com.zenvetia.dailystudy.usercenter.ui.main.recommend.ToolServiceActivity
import com.zenvetia.dailystudy.usercenter.ui.psychology.VoiceMuseHomeActivity
import com.zenvetia.dailystudy.usercenter.ui.psychology.play.AudioPlayService
import com.zenvetia.dailystudy.usercenter.ui.psychology.play.AudioPlayerActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import testkit.TestKit
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class FindTest {

    @Before
    fun start() {
        // Signing in is left to each test, so the harness starts signed out here.
        TestKit.start()
        // frames run as the clock moves on, so the screens' endless animations don't keep the looper busy
        ShadowChoreographer.setPaused(true)
    }

    /**
     * The stub store's find object, which tests change to seed data and read to see what the app
     * sent.
     */
    private fun find() = StubServer.store.obj("find")

    private fun Activity.texts() = AppHost.texts(window.decorView)

    /**
     * Polls until the text appears. On failure it prints the screen's description and every
     * request path StubServer saw, and still returns false so the caller's assertion fails.
     */
    private fun Activity.shows(text: String) =
        TestKit.waitUntil { text in texts() }.also { if (!it) println(AppHost.describe(this) + StubServer.requests.map { r -> r.path }) }

    /**
     * Depth-first list of every RecyclerView under root, the root itself first, and including
     * lists nested inside other lists.
     */
    private fun lists(root: View): List<RecyclerView> = when (root) {
        is android.view.ViewGroup -> listOfNotNull(root as? RecyclerView) + (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the list row (or the view) that shows [text]. */
    private fun tap(root: View, text: String) {
        // Fails with every text on screen when the text is missing.
        var v: View = TestKit.viewWithText(root, text) ?: error("no \"$text\" in ${AppHost.texts(root)}")
        // Climbs until it reaches a direct child of a RecyclerView (a list row), a view with a
        // click listener, or the top of the View tree, and then clicks whatever it stopped at.
        while (v.parent !is RecyclerView && !v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /**
     * Consumes the next started activity from the activity's shadow, or else from the
     * application's, and returns its class name, or null when neither recorded one. Each call
     * takes one intent, so a call has to follow each tap in turn.
     */
    private fun started(from: Activity): String? =
        (shadowOf(from).nextStartedActivity ?: shadowOf(TestKit.app).nextStartedActivity)?.component?.className

    @Test
    fun findTabShowsOnePagePerSection() {
        val find = findTab()
        val pager = find.requireView().findViewById<ViewPager>(R.id.view_pager)
        // The pager's adapter must give exactly these four titles for pages 0 to 3.
        assertEquals(listOf("周易", "国画", "心理", "营养"), (0 until 4).map { pager.adapter!!.getPageTitle(it) })
        // Only the first page's fragment is waited for, and the painting fragment is then checked
        // without a wait of its own.
        assertTrue(TestKit.waitUntil { find.childFragmentManager.fragments.any { it is ZhouYiFragment } })
        assertTrue(find.childFragmentManager.fragments.any { it is PaintingFragment })
    }

    /** Home on the FIND tab, its sections loaded, for a signed-in user whose interests are chosen (the start-up chain asks for none). */
    private fun findTab(): FindFragment {
        TestKit.signIn()
        // Seeds an interest for user 1001 before home launches.
        StubServer.store.obj("bbs").getAsJsonArray("userInterests")
            .add(com.google.gson.JsonParser.parseString("""{"userId": 1001, "interestId": 1}"""))
        val home = TestKit.launch(HomeActivity::class.java)
        TestKit.await("the find tab") { home.supportFragmentManager.fragments.any { it is FindFragment } }
        // Picks the FindFragment the wait above found.
        val find = home.supportFragmentManager.fragments.first { it is FindFragment } as FindFragment
        val pager = find.requireView().findViewById<ViewPager>(R.id.view_pager)
        // Switches to the FIND tab again on every poll until the pager has four pages and the
        // fragment is resumed, so the switch is retried if home wasn't ready for it.
        assertTrue(TestKit.waitUntil { home.switchTab(tab.TabType.FIND); (pager.adapter?.count ?: 0) == 4 && find.isResumed })
        // Drains every activity start recorded so far, so later started() and web() calls see only
        // what the test's own taps start.
        while (shadowOf(TestKit.app).nextStartedActivity != null) Unit // what home's start opened
        return find
    }

    @Test
    fun switchingSectionsShowsEachSectionsPage() {
        val find = findTab()
        // Visits each section, ending back on the first one, and each visit fails if its page
        // never resumes.
        for ((title, page) in listOf("国画" to PaintingFragment::class.java, "心理" to PsychologyFragment::class.java,
                "营养" to NutritionFragment::class.java, "周易" to ZhouYiFragment::class.java)) section(find, title, page)
    }

    /** Shows the section titled [title] and hands back its page once resumed. */
    private fun <T : androidx.fragment.app.Fragment> section(find: FindFragment, title: String, page: Class<T>): T {
        // Clicks the tab whose text equals the title, and first throws NoSuchElementException when
        // no tab matches.
        val sections = find.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        (0 until sections.tabCount).map { sections.getTabAt(it)!! }.first { it.text == title }.view.performClick()
        // Several pages' fragments can be present at once, so the wait is for a resumed fragment
        // of the requested class.
        assertTrue(TestKit.waitUntil { find.childFragmentManager.fragments.any { page.isInstance(it) && it.isResumed } })
        return page.cast(find.childFragmentManager.fragments.first { page.isInstance(it) && it.isResumed })
    }

    /**
     * Takes the next activity the application started, whose title and url extras the tests check.
     */
    private fun web(): Intent = shadowOf(TestKit.app).nextStartedActivity

    @Test
    fun zhouYiHeaderShowsTheReadingsAndOpensThem() {
        val find = findTab()
        val page = section(find, "周易", ZhouYiFragment::class.java).requireView()
        // Both header texts must have loaded before any entry is tapped.
        assertTrue(TestKit.waitUntil { "填写生辰，解锁今日运势" in AppHost.texts(page) && "查看今日宜忌" in AppHost.texts(page) })
        tap(page, "每日运势")
        // The first entry opens DailyLuckActivity directly, read back via started.
        assertEquals(DailyLuckActivity::class.java.name, started(find.requireActivity()))
        tap(page, "八字测算")
        // The url must start with the bazi url followed at once by the query of signed-in user
        // 1001.
        web().let { assertEquals("周易测算", it.getStringExtra("title")); assertTrue(it.getStringExtra("url")!!.startsWith(ApiConfig.baziUrl() + "userId=1001")) }
        tap(page, "传统黄历")
        // the almanac of a user who hasn't bought the Zhouyi course: the open page, not the owner's
        web().let { assertEquals("传统黄历", it.getStringExtra("title")); assertTrue(it.getStringExtra("url")!!.startsWith(ApiConfig.huangliUrl() + "userId=1001")) }
    }

    @Test
    fun paintingHeaderOpensThePaintingsAndThePictureFrames() {
        val find = findTab()
        val page = section(find, "国画", PaintingFragment::class.java).requireView()
        // Taps wait for the header entry to load.
        assertTrue(TestKit.waitUntil { "名画赏析" in AppHost.texts(page) })
        tap(page, "名画赏析")
        assertEquals(com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainActivity::class.java.name, started(find.requireActivity()))
        tap(page, "加相框")
        assertEquals(com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity::class.java.name, started(find.requireActivity()))
    }

    @Test
    fun psychologyHeaderOpensTheTestsTheSoundsAndTheMeditations() {
        val find = findTab()
        val page = section(find, "心理", PsychologyFragment::class.java).requireView()
        // All three entries must be present before the taps.
        assertTrue(TestKit.waitUntil { listOf("心理测评", "声音疗愈", "冥想").all { it in AppHost.texts(page) } })
        tap(page, "心理测评")
        assertEquals(com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.mind.MindEvaluationListActivity::class.java.name, started(find.requireActivity()))
        // Both entries open VoiceMuseHomeActivity and differ only in bundleData, 0 for the first
        // and 1 for the second, and both carry FindFragment.SKU_PSYCHOLOGY in bundleDataExt1.
        for ((entry, kind) in listOf("声音疗愈" to 0, "冥想" to 1)) {
            tap(page, entry)
            // Read from the activity's shadow directly, so a start recorded only on the
            // application would fail here.
            val voices = shadowOf(find.requireActivity()).nextStartedActivity
            assertEquals(VoiceMuseHomeActivity::class.java.name, voices.component?.className)
            assertEquals(kind, voices.getIntExtra("bundleData", -1))
            assertEquals(FindFragment.SKU_PSYCHOLOGY, voices.getIntExtra("bundleDataExt1", -1))
        }
    }

    @Test
    fun nutritionHeaderOpensEachFoodAndHealthScreen() {
        val find = findTab()
        val page = section(find, "营养", NutritionFragment::class.java).requireView()
        assertTrue(TestKit.waitUntil { "健康计算" in AppHost.texts(page) })
        // Taps the entries in order and keeps each started activity's simple class name. A tap
        // that starts nothing leaves null in the list, which then fails the comparison below.
        val screens = listOf("每日食谱", "食物推荐", "健康测评", "健康记录", "食物热量", "食物对比", "健康计算").map { entry ->
            tap(page, entry)
            started(find.requireActivity())?.substringAfterLast('.')
        }
        assertEquals(listOf("RecommendFoodListActivity", "FoodRecommendActivity", "HealthEvaluationListActivity", "HealthyRecordActivity",
            "FoodHomeActivity", "FoodCompareActivity", "HealthyCalculateActivity"), screens)
        // The search bar is clicked by id, because it is found by no text.
        page.findViewById<View>(R.id.search_bar).performClick()
        assertEquals("FoodSearchActivity", started(find.requireActivity())?.substringAfterLast('.'))
    }

    /** The free finance videos' list, opened with the list its caller hands over. */
    @Test
    fun financeVideoListShowsTheVideosAndPlaysOne() {
        TestKit.signIn()
        // Two videos, the second with a null play count, which the list is expected to show as 0
        // (checked below).
        val videos = arrayListOf(
            com.zenvetia.dailystudy.usercenter.entity.MallLiCaiVideoBean(31, "基金入门", "https://media.example/fund.mp4", "05:20", 128),
            com.zenvetia.dailystudy.usercenter.entity.MallLiCaiVideoBean(32, "读懂年报", "https://media.example/report.mp4", "08:00", null))
        // The list is passed as a parcelable ArrayList under bundleData.
        val list = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.main.find.MallMoreDataActivity::class.java,
            Intent().putExtras(android.os.Bundle().apply { putParcelableArrayList("bundleData", videos) }))
        assertTrue(list.shows("读懂年报"))
        assertTrue("128次播放" in list.texts() && "0次播放" in list.texts() && "理财知识" in list.texts())
        tap(list.window.decorView, "基金入门")
        val video = shadowOf(TestKit.app).nextStartedActivity
        assertEquals(com.zenvetia.player.video.VideoPlayActivity::class.java.name, video.component?.className)
        assertEquals("https://media.example/fund.mp4", video.getStringExtra("url"))
        // Polls the stub store until the play of video 31 is counted once under playCounts.
        assertTrue(TestKit.waitUntil { StubServer.store.obj("find").getAsJsonObject("playCounts")?.get("31")?.asInt == 1 })
    }

    @Test
    fun signingInOnThePointsPageShowsThePointsWonOnceADay() {
        TestKit.signIn()
        val tools = TestKit.launch(ToolServiceActivity::class.java)
        // Opens the points page through the ARouter route /integral/home with the tools activity
        // as context, so TestKit.follow picks it up from there.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/integral/home").navigation(tools)
        val points = TestKit.follow(tools, com.zenvetia.dailystudy.usercenter.ui.integral.IntegralActivity::class.java)
        assertTrue(points.shows("签到"))
        points.findViewById<View>(R.id.btn_sign).performClick()
        // The success dialog is a fragment found by its tag.
        assertTrue(TestKit.waitUntil { points.dialog("SignInSuccessDialog") != null })
        // Its content sits in the DialogFragment's own dialog window.
        val dialog = (points.dialog("SignInSuccessDialog") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        assertTrue("签到成功，获得10积分" in AppHost.texts(dialog))
        // The stub account of user 1001 must hold 10 points after signing in.
        assertEquals(10, find().getAsJsonObject("accounts").getAsJsonObject("1001").get("points").asInt)
        dialog.findViewById<View>(R.id.b).performClick()
        // Waits until no fragment with that tag is attached.
        assertTrue(TestKit.waitUntil { points.dialog("SignInSuccessDialog") == null })
        assertTrue(points.shows("今日已签到"))
        // After signing in, the sign button is disabled.
        assertTrue(!points.findViewById<View>(R.id.btn_sign).isEnabled)
    }

    @Test
    fun toolListOpensToolsAndSavesAnEdit() {
        TestKit.signIn()
        val tools = TestKit.launch(ToolServiceActivity::class.java)
        assertTrue(tools.shows("我的工具"))
        // Each tap in the tool list has to start the matching activity.
        tap(tools.window.decorView, "积分抽奖")
        assertEquals(IntegralLotteryActivity::class.java.name, started(tools))
        tap(tools.window.decorView, "每日运势")
        assertEquals(DailyLuckActivity::class.java.name, started(tools))

        // Tapping the edit text enters edit mode.
        tap(tools.window.decorView, "编辑")
        // The list with id rv_tools among all the lists on screen.
        val mine = lists(tools.window.decorView).first { it.id == R.id.rv_tools }
        // Acts only once the first tool's action icon is shown, which happens in edit mode.
        TestKit.await("the tools in edit mode") { mine.getChildAt(0)?.findViewById<View>(R.id.iv_action)?.isShown == true }
        // Clicks the action icon of the first tool before the edit is saved.
        mine.getChildAt(0).findViewById<View>(R.id.iv_action).performClick()
        tap(tools.window.decorView, "保存")
        assertTrue(TestKit.waitUntil { find().getAsJsonObject("userTools").has("1001") })
        // The ids saved for user 1001, in the order the stub store recorded them.
        assertEquals(listOf(24, 2, 20, 1), find().getAsJsonObject("userTools").getAsJsonArray("1001").map { it.asInt })
    }

    /**
     * 21 matches the memberType the member test saves, and the array holds the birth data whose
     * month 5 the member test finds stored.
     */
    private fun dailyLuck() = TestKit.launch(DailyLuckActivity::class.java,
        DailyLuckActivity.buildIntent(TestKit.app, 21, 1, intArrayOf(1990, 5, 12, 8)))

    @Test
    fun dailyLuckWithoutTheMembershipOpensThePurchase() {
        TestKit.signIn()
        val luck = dailyLuck()
        luck.findViewById<View>(R.id.u).performClick()
        assertEquals(BuyVipActivity::class.java.name, started(luck))
        // Without a membership, no birth data is stored for user 1001.
        assertTrue(!find().getAsJsonObject("births").has("1001"))
    }

    @Test
    fun dailyLuckForAMemberShowsTodaysLuck() {
        TestKit.signIn()
        // Saves a membership of type 21, the same number passed to buildIntent.
        UserManager.saveVipList(listOf(UserVip().apply { memberType = 21 }))
        val luck = dailyLuck()
        luck.findViewById<View>(R.id.u).performClick()
        // Waits for a start to be recorded before checking what the stub store received.
        assertTrue(TestKit.waitUntil { shadowOf(luck).peekNextStartedActivity() != null })
        // The month stored for user 1001 is 5, taken from the intent's birth data.
        assertEquals(5, find().getAsJsonObject("births").getAsJsonObject("1001").get("month").asInt)
        val result = TestKit.follow(luck, DailyLuckResultActivity::class.java)
        // The label prefix is 5 characters, so a length over 5 requires a value after it.
        assertTrue(TestKit.waitUntil { result.texts().any { it.startsWith("幸运颜色：") && it.length > 5 } })
    }

    @Test
    fun birthdayDivinationNeedsABirthdayThenKeepsTheReading() {
        TestKit.signIn()
        val form = TestKit.launch(BirthdayDivinationActivity::class.java)
        form.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting without a birthday shows this toast, and nothing reaches the server.
        assertEquals("请选择出生时间", TestKit.toast())
        assertEquals(0, find().getAsJsonArray("baziRecords").size())

        form.findViewById<View>(R.id.tv_birthday).performClick()
        // The birthday picker is the last dialog the form shows, and its positive button accepts
        // the picked date.
        val picker = AppHost.dialogs(form).last() as androidx.appcompat.app.AlertDialog
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Submits only after the picked date is shown.
        TestKit.await("the picked birthday") { form.findViewById<TextView>(R.id.tv_birthday).text.isNotEmpty() }
        form.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(TestKit.waitUntil { shadowOf(form).peekNextStartedActivity() != null })
        assertEquals(BirthdayDivinationResultActivity::class.java.name, started(form))
        // One reading is stored after a valid submit.
        assertEquals(1, find().getAsJsonArray("baziRecords").size())
    }

    @Test
    fun audioPlaysPausesSwitchesModeAndListsTheAudios() {
        TestKit.signIn()
        // bundleData 0 and bundleDataExt1 12 are the extras this screen is launched with.
        val voices = TestKit.launch(VoiceMuseHomeActivity::class.java,
            Intent().putExtra("bundleData", 0).putExtra("bundleDataExt1", 12))
        assertTrue(voices.shows("雨声放松"))
        tap(voices.window.decorView, "雨声放松")
        val player = TestKit.follow(voices, AudioPlayerActivity::class.java)
        // The player's service start is only recorded, so it is taken off the application's queue.
        val service = shadowOf(TestKit.app).nextStartedService
        assertEquals(AudioPlayService::class.java.name, service.component?.className)
        // Registers each audio's play address with ShadowMediaPlayer as 60 000 ms long with no
        // preparation delay, so every track in the list can be prepared.
        service.getParcelableArrayListExtra<com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList>("audioList")!!
            .forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.playAddress), ShadowMediaPlayer.MediaInfo(60_000, 0)) }
        // Creates the service from the recorded intent and delivers it with flags 0 and start id
        // 1.
        Robolectric.buildService(AudioPlayService::class.java, service).create().startCommand(0, 1)

        val button = player.findViewById<ImageView>(R.id.e)
        // Reports which drawable resource the image view's current drawable came from, so the
        // pause and play states are told apart by resource id.
        fun icon() = shadowOf(button.drawable).createdFromResId
        assertTrue(TestKit.waitUntil { icon() == R.drawable.audio_pause_icon })
        assertEquals("雨声放松", player.findViewById<TextView>(com.zenvetia.core.R.id.actionbarTitle).text)
        button.performClick()
        // Right after the click, with no wait, the icon must switch to the play drawable.
        assertEquals(R.drawable.audio_play_icon, icon())

        val mode = player.findViewById<TextView>(R.id.j)
        // The mode label starts at the first text and then cycles through two more, one per click,
        // in this order.
        assertEquals("单曲播放", mode.text)
        mode.performClick()
        assertEquals("单曲循环", mode.text)
        mode.performClick()
        assertEquals("顺序播放", mode.text)

        player.findViewById<View>(R.id.h).performClick()
        // The track sheet is the last dialog the player shows.
        val sheet = AppHost.dialogs(player).last()
        assertTrue(TestKit.waitUntil { "海浪轻拍" in AppHost.texts(sheet.window!!.decorView) })
        tap(sheet.window!!.decorView, "海浪轻拍")
        // Picking another track in the sheet puts its title in the action bar.
        assertTrue(TestKit.waitUntil { player.findViewById<TextView>(com.zenvetia.core.R.id.actionbarTitle).text == "海浪轻拍" })
    }

    /**
     * Adds or replaces the stub account of userId with the given points and with empty signDates
     * and tasks arrays.
     */
    private fun points(userId: Int, points: Int) = find().getAsJsonObject("accounts").add(userId.toString(), JsonObject().apply {
        addProperty("points", points); add("signDates", JsonArray()); add("tasks", JsonArray())
    })

    /**
     * The fragment attached under the tag, or null when none is attached.
     */
    private fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    @Test
    fun aFreeDrawSpinsAndShowsItsPrize() {
        TestKit.signIn()
        val lottery = TestKit.launch(IntegralLotteryActivity::class.java)
        // the draw button goes by the draws left, which load apart from the prizes
        TestKit.await("the prizes and the draws left") { lottery.findViewById<View>(R.id.slot_machine_view).isShown && lottery.findViewById<TextView>(R.id.tv_total_times).text.isNotEmpty() }
        // Either result dialog passes, because the test checks only that one draw was recorded.
        lottery.findViewById<View>(R.id.btn_draw).performClick()
        assertTrue(TestKit.waitUntil(20_000) { lottery.dialog("PrizeWinDialog") != null || lottery.dialog("PrizeLoseDialog") != null })
        assertEquals(1, find().getAsJsonArray("draws").size())
    }

    @Test
    fun withNoFreeDrawLeftADrawCostsPointsAndIsRefusedWithoutThem() {
        TestKit.signIn()
        // No free draws per day and 150 points for user 1001, so the draw has to be paid for.
        find().addProperty("freeDrawsPerDay", 0)
        points(1001, 150)
        val lottery = TestKit.launch(IntegralLotteryActivity::class.java)
        // the draw button goes by the draws left, which load apart from the prizes
        TestKit.await("the prizes and the draws left") { lottery.findViewById<View>(R.id.slot_machine_view).isShown && lottery.findViewById<TextView>(R.id.tv_total_times).text.isNotEmpty() }

        lottery.findViewById<View>(R.id.btn_draw).performClick()
        // The first tap raises the offer dialog instead of drawing.
        val offer = lottery.dialog("IntegralLotteryDialog") as IntegralLotteryDialog
        // On failure it prints the offer's texts and every request path StubServer saw.
        assertTrue(TestKit.waitUntil { "消耗100积分再抽一次" in AppHost.texts(offer.dialog!!.window!!.decorView) }.also { if (!it) println("offer: " + AppHost.texts(offer.dialog!!.window!!.decorView) + StubServer.requests.map { r -> r.path }) })
        tap(offer.dialog!!.window!!.decorView, "消耗100积分再抽一次")
        assertTrue(TestKit.waitUntil(20_000) { lottery.dialog("PrizeWinDialog") != null || lottery.dialog("PrizeLoseDialog") != null })
        // 150 less the 100 the offer names leaves 50.
        assertEquals(50, find().getAsJsonObject("accounts").getAsJsonObject("1001").get("points").asInt)

        // Dismisses whichever result dialog is showing and removes the offer fragment at once, so
        // the next lookup by the same tag finds the new dialog rather than this one.
        listOf("PrizeWinDialog", "PrizeLoseDialog").mapNotNull { lottery.dialog(it) as? androidx.fragment.app.DialogFragment }.forEach { it.dismissNow() }
        lottery.supportFragmentManager.beginTransaction().remove(offer).commitNow()
        lottery.findViewById<View>(R.id.btn_draw).performClick()
        val refusal = lottery.dialog("IntegralLotteryDialog") as IntegralLotteryDialog
        // With 50 points left, the offer shows the text for earning points instead.
        assertTrue(TestKit.waitUntil { "去赚积分" in AppHost.texts(refusal.dialog!!.window!!.decorView) })
        // The refused try adds no draw, so the count stays at 1.
        assertEquals(1, find().getAsJsonArray("draws").size())
    }

    @Test
    fun creditDetailListsThePointsHistory() {
        TestKit.signIn()
        // A points record of user 1001 stamped with the current time in milliseconds, with its
        // amount stored as the string 10 and type 1.
        find().getAsJsonArray("creditRecords").add(JsonObject().apply {
            addProperty("userId", 1001); addProperty("remark", "每日签到"); addProperty("createTime", System.currentTimeMillis().toString())
            addProperty("amount", "10"); addProperty("type", 1)
        })
        val detail = TestKit.launch(CreditDetailActivity::class.java)
        assertTrue(detail.shows("每日签到"))
        // The amount is shown with a plus sign.
        assertTrue("+10" in detail.texts())
    }
}
