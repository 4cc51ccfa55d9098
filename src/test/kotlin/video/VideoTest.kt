/*
 * Drives the app's video rooms under Robolectric: each test signs in, opens a room the way an app
 * screen does (CourseNavigator, an ARouter route, LoginNavigator or a plain intent), taps its
 * views, and checks what the room shows and what StubServer's store records. The helpers build on
 * each other: openRoom or TestKit.follow gives the room, more opens its menu dialog, dialogWith
 * finds an open dialog by a view it shows, and tap climbs from a text to the view that handles the
 * click. Rows put into the store before a room opens decide what that room loads. Order counts
 * read before an action are compared with the counts after it. Time moves through TestKit waits
 * and through idling the main looper, which played uses to measure playback speed.
 */
package video

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.util.CourseNavigator
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.R
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.fragment.BFFreeVideoPortraitChatFragment
import com.zenvetia.bf.fragment.ClassRoomNotesFragment
import com.zenvetia.bf.fragment.ClassRoomQaFragment
import com.zenvetia.bf.fragment.KnowledgeListFragment
import com.zenvetia.bf.pro.OnlineLivePlayerActivity
import com.zenvetia.bf.trial.BFTrialVideoActivity
import com.zenvetia.bf.view.BFBuyProductDialogFragment
import com.zenvetia.bf.vip.BFVipVideoActivity
import com.zenvetia.bf.vip.BfVipWarnDialog
import com.zenvetia.dailystudy.gxvideo.GXVideoListActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import com.zenvetia.player.video.VideoPlayActivity
import host.AppHost
import login.LoginNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testkit.TestKit

@RunWith(RobolectricTestRunner::class)
class VideoTest {

    /**
     * Runs before each test, so every test here starts from TestKit's starting state and signed
     * in; the rows the tests check carry userId 1001.
     */
    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /** A plain screen the rooms are opened from, as the app's lists open them. */
    private fun from(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Lists the texts of the views under the activity's window; tests mostly use contains on it,
     * so order only matters where the whole list is compared.
     */
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    private fun tap(root: View, text: String) {
        // Fails with the root's texts in the message, so a missing label shows what was on screen
        // instead.
        var v: View? = TestKit.viewWithText(root, text) ?: error("no \"$text\" in ${AppHost.texts(root)}")
        // The text often sits on a child TextView while the click listener is on its row or card,
        // so this walks up the parents to the first one with a listener; if none has one, v ends
        // null and the !! below throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun next(a: Activity): Intent {
        // peekNextStartedActivity only looks, so the wait does not use up the intent;
        // nextStartedActivity below then takes it, and a later call sees the next start, not this
        // one.
        TestKit.await("a screen started from ${a.javaClass.simpleName}") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity ?: error("${a.javaClass.simpleName} started nothing")
    }

    /**
     * Reads the mall orders from the store afresh on each call, so a size taken before an action
     * can be compared with one taken after it.
     */
    private fun mallOrders() = StubServer.store.obj("mall").getAsJsonArray("orders").map { it.asJsonObject }

    /**
     * Retargets an intent another screen started at type and runs create, start and resume on it;
     * it returns the controller, so a test can drive the rest of the lifecycle itself, as the
     * trial test does with pause, stop and destroy.
     */
    private fun <T : Activity> room(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent.setClass(TestKit.app, type)).setup()

    /** Opens the room's goods list and the course's detail. */
    private fun openCourseDetail(room: BFFreeCourseVideoActivity) {
        // The cart icon opens a dialog listing the room's goods. The wait looks for the dialog
        // that holds the course title, because other dialogs may be open too, and the tap is made
        // inside that dialog.
        room.findViewById<View>(R.id.tv_shopping_cart).performClick()
        val goods = "国画入门系统课（30节）"
        assertTrue(TestKit.waitUntil { AppHost.dialogs(room).any { d -> AppHost.texts(d.window?.decorView).contains(goods) } })
        tap(AppHost.dialogs(room).first { d -> AppHost.texts(d.window?.decorView).contains(goods) }.window!!.decorView, goods)
    }

    /** Opens the course's detail and pays it in full. */
    private fun payInFull(room: BFFreeCourseVideoActivity) {
        openCourseDetail(room)
        // isShown rules out a dialog whose layout has tv_pay but does not show it, so the click
        // goes to the detail's visible pay button.
        TestKit.await("the course's pay button") { AppHost.dialogs(room).any { it.findViewById<View?>(R.id.tv_pay)?.isShown == true } }
        AppHost.dialogs(room).first { it.findViewById<View?>(R.id.tv_pay)?.isShown == true }.findViewById<View>(R.id.tv_pay).performClick()
    }

    /**
     * Puts a PAID course order for item VG1001 and user 1001 into the store before the room opens.
     * The room's pay-in-full is then expected to answer with the pay-again toast and to add no
     * order.
     */
    @Test
    fun aCourseAlreadyPaidIsNotSoldAgainInTheRoom() {
        // Only test code marks an order paid (the billing stand-in never does).
        StubServer.store.obj("mall").getAsJsonArray("orders").add(com.google.gson.JsonParser.parseString(
            """{"orderNo":"VO900001","kind":"COURSE","orderType":1,"userId":1001,"itemNo":"VG1001","itemName":"国画入门系统课（30节）","orderStatus":"PAID"}"""))
        // The screen is kept in the home field because follow needs the activity the room was
        // started from.
        CourseNavigator.openCourseVideo(from().also { home = it }, CourseNavigator.buildCourseEntityBuilder("7301", 4))
        val room = TestKit.follow(home!!, BFFreeCourseVideoActivity::class.java)
        // The count before paying, so the last assertion can show that no order was added.
        val before = mallOrders().size
        payInFull(room)
        assertTrue(TestKit.waitUntil { TestKit.toast() == room.getString(R.string.course_detail_pay_again) })
        assertEquals(before, mallOrders().size)
    }

    /**
     * Set only by aCourseAlreadyPaidIsNotSoldAgainInTheRoom; the other tests declare a local home
     * that hides this field.
     */
    private var home: Activity? = null

    /**
     * Reaches the free room through the video list route, waits for playback, then pays in full.
     * The new order for VG1001 is expected to appear with status UNPAID.
     */
    @Test
    fun freeRoomPlaysTheCourseAndItsPurchaseStaysUnpaid() {
        val home = from()
        ARouter.getInstance().build("/app/GXVideoListActivity").navigation(home)
        val list = TestKit.follow(home, GXVideoListActivity::class.java)
        // The list fills after its data loads, so the title is awaited before it is tapped.
        TestKit.await("the videos") { texts(list).contains("三分钟学会画竹") }
        tap(list.window.decorView, "三分钟学会画竹")
        val room = TestKit.follow(list, BFFreeCourseVideoActivity::class.java)
        assertTrue(TestKit.waitUntil { room.control.isPlaying() })

        val before = mallOrders().size
        payInFull(room)

        assertTrue(TestKit.waitUntil { mallOrders().size > before })
        // New orders are appended to the array, so last() is the one this payment made.
        val order = mallOrders().last()
        assertEquals("VG1001", order.get("itemNo").asString)
        assertEquals("UNPAID", order.get("orderStatus").asString)
    }

    /**
     * Opens the trial room with a 3-second limit twice. The first visit waits for finishDialog,
     * lets more time pass and is torn down. The second visit must show finishDialog within 2_000
     * ms and must not play, so the time used on the first visit still counts.
     */
    @Test
    fun trialRoomStopsAtItsLimitAndTheLimitCountsAcrossVisits() {
        val home = from()
        // isFreeClass = false; next(home) takes the intent this starts, and room() runs it as
        // BFTrialVideoActivity.
        fun open() = CourseNavigator.openCourseVideo(home,
            CourseNavigator.buildCourseEntityBuilder("7301", 1).withLimitedTime(3).withTeacherWx("wang_teacher"), isFreeClass = false)
        open()
        val first = room(BFTrialVideoActivity::class.java, next(home))
        assertTrue(TestKit.waitUntil { first.get().finishDialog.isAdded })
        // The condition is never true, so waitUntil runs for its whole 3_000 timeout and that much
        // time passes while the first room is still open.
        TestKit.waitUntil(3_000) { false }
        // pause, stop and destroy run in the order the framework uses, so the first room goes
        // through a full teardown before the second visit.
        first.pause().stop().destroy()

        open()
        val second = room(BFTrialVideoActivity::class.java, next(home))
        // The 2_000 timeout is shorter than the 3-second limit, so a trial restarting from zero
        // could not pass this.
        assertTrue(TestKit.waitUntil(2_000) { second.get().finishDialog.isAdded })
        assertFalse(second.get().control.isPlaying())
    }

    @Test
    fun vipRoomPausesAtTheFreePartAndOffersVip() {
        val home = from()
        // The ARouter route below carries no course, so the course with a 2-second limit is put in
        // the cache first, where the VIP room reads it.
        CacheStoreCourse.put(CourseNavigator.buildCourseEntityBuilder("7301", 1).withLimitedTime(2))
        ARouter.getInstance().build("/bf/BFVipVideoActivity").navigation(home)
        val room = TestKit.follow(home, BFVipVideoActivity::class.java)
        // The warn dialog is a DialogFragment, so it is looked for among the room's fragments, not
        // among AppHost's dialogs.
        assertTrue(TestKit.waitUntil { room.supportFragmentManager.fragments.any { it is BfVipWarnDialog && it.isAdded } })
        assertFalse(room.control.isPlaying())
        // Allows the player to stop exactly at the 2_000 ms limit, not only before it.
        assertTrue(room.control.position() <= 2_000)

        val warn = room.supportFragmentManager.fragments.first { it is BfVipWarnDialog } as DialogFragment
        warn.dialog!!.findViewById<View>(R.id.btn_submit).performClick()
        // The submit button of the warn dialog is expected to start BuyVipActivity, which next
        // reads from the room's started intents.
        assertEquals(BuyVipActivity::class.java.name, next(room).component?.className)
    }

    @Test
    fun proLiveRoomWhoseShareSwitchIsOnShowsItsShareEntry() {
        val home = from()
        // Course 7301 with kind 4 is passed by position among the other arguments; the test
        // expects this room to show its share entry.
        LoginNavigator.startProLiveRoom(home, "写意回顾", "7301", 4, "501", null, 301, 9005, 0, "", 1, 1, false,
            null, null, false, 0, 1, 0, 0, 8001)
        val room = TestKit.follow(home, OnlineLivePlayerActivity::class.java)
        assertTrue(TestKit.waitUntil { room.findViewById<View>(R.id.iv_zhuanjieshao).visibility == View.VISIBLE })
    }

    @Test
    fun proLivePlayerFetchesTheRoomTokenAndReportsTheRoomItCannotReach() {
        val home = from()
        LoginNavigator.startProLiveRoom(home, "写意回顾", "room7005", 4, "501", null, 301, 9005, 0, "", 1, 1, false,
            null, null, false, 0, 1, 0, 0, 8001)
        TestKit.follow(home, OnlineLivePlayerActivity::class.java)
        // A count of exactly 1 shows that the token was fetched once, not repeated while the room
        // waits.
        assertTrue(TestKit.waitUntil { TestKit.served("stApi/sartreApp/livePro/token") == 1 })
        // room7005 is the room id the test passes; the toast is expected after the token comes
        // back.
        assertTrue(TestKit.waitUntil { TestKit.toast() == "live room server unavailable" })
    }

    @Test
    fun communityVideoSavesFollowAndLike() {
        val home = from()
        // Started with a plain intent; the url is a path on the stub server and postId 5001 names
        // the post whose info, like and follow are used.
        home.startActivity(Intent(home, VideoPlayActivity::class.java).putExtra("url", "/static/download/replay_room.mp4").putExtra("postId", 5001))
        val player = TestKit.follow(home, VideoPlayActivity::class.java)
        // the follow button shows from the start; it acts once the author's follow info is in
        TestKit.await("the author's follow info") { player.findViewById<android.widget.TextView?>(R.id.tv_follow_number)?.text?.endsWith("人已关注") == true }
        // The study guide text comes from the post's data, so it shows only once the post has
        // loaded.
        assertTrue(TestKit.waitUntil { texts(player).contains("2位同学正在学习这门课") })  // the post's study guide
        player.findViewById<View>(R.id.tv_like).performClick()
        player.findViewById<View>(R.id.tv_follow).performClick()

        val bbs = StubServer.store.obj("bbs")
        // The like is stored with taskId 5001, the postId from the intent, and the signed-in user
        // 1001.
        assertTrue(TestKit.waitUntil { bbs.getAsJsonArray("likes").any { it.asJsonObject.let { l -> l.get("taskId").asInt == 5001 && l.get("userId").asInt == 1001 } } })
        // 2002 is not in the intent, so the followed user comes from the follow info the player
        // loaded for the post.
        assertTrue(TestKit.waitUntil { bbs.getAsJsonArray("follows").any { it.asJsonObject.let { f -> f.get("userId").asInt == 1001 && f.get("attentionUserId").asInt == 2002 } } })
    }

    /** The free room as the course lists open it (CourseNavigator), in portrait. */
    private fun openRoom(builder: com.zenvetia.core.greendao.dao.CourseEntityBuilder): BFFreeCourseVideoActivity {
        val home = from()
        CourseNavigator.openCourseVideo(home, builder)
        return TestKit.follow(home, BFFreeCourseVideoActivity::class.java)
    }

    /**
     * Walks the fragment tree depth first: each fragment comes before its children, and a child
     * manager is read only for an added fragment. For example, a pager fragment with two pages
     * gives [pager, page1, page2].
     */
    private fun fragments(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    /** The room's page (tab) of [type], when it is the one shown. */
    private fun <T : androidx.fragment.app.Fragment> shownPage(room: BFFreeCourseVideoActivity, type: Class<T>) =
        fragments(room.supportFragmentManager).firstOrNull { type.isInstance(it) && it.isResumed }?.view

    /** A phone-sized screen: on Robolectric's default small one the goods card the room pushes leaves the chat list no height. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun portraitRoomTabsShowTheLessonsChatKnowledgeNotesAndQuestions() {
        // Kind 4 of course 7301 has four tabs, with the knowledge tab among them; the replay
        // test's course 7101 with kind 1 has no knowledge tab.
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 4))
        // 7301's share switch is on: its entry shows and opens the poster
        assertTrue(TestKit.waitUntil { room.findViewById<View>(R.id.promote_post_view_layout).isShown })
        room.findViewById<View>(R.id.promote_post_view_layout).performClick()
        assertTrue(TestKit.waitUntil { AppHost.dialogs(room).any { it.findViewById<View>(R.id.iv_poster) != null } })
        // The poster dialog is dismissed so the chat box and tabs are reached through the room and
        // not covered.
        AppHost.dialogs(room).forEach { it.dismiss() }
        val tabs = room.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        // The order is checked because the tab indexes 1 to 3 below rely on it.
        assertEquals(listOf("聊天", "知识点", "笔记", "问答"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        room.findViewById<android.widget.EditText>(R.id.et_chat).setText("老师好")
        room.findViewById<View>(R.id.btn_send).performClick()
        // The sent text must show up in the chat page that is in view, not only in the input box.
        assertTrue(TestKit.waitUntil { AppHost.texts(shownPage(room, BFFreeVideoPortraitChatFragment::class.java)).any { "老师好" in it } })

        // Each Triple holds a tab index, the page class that tab shows and the single row that
        // page must list. The page's whole text list must equal that one row, so an extra or
        // missing entry fails.
        listOf(Triple(1, KnowledgeListFragment::class.java, "画竹要点\n竹竿分节，竹叶成组"),
            Triple(2, ClassRoomNotesFragment::class.java, "小李\n竹叶要一笔写成，不可描补"),
            Triple(3, ClassRoomQaFragment::class.java, "王同学\n竹节怎样画才自然？")).forEach { (tab, page, row) ->
            tabs.getTabAt(tab)!!.view.performClick()
            // The page's class name is the failure message, so a failure names the tab that did
            // not match.
            assertTrue(page.simpleName, TestKit.waitUntil { AppHost.texts(shownPage(room, page)) == listOf(row) })
        }
    }

    /** The open dialog showing [id] (a view of its layout). */
    private fun dialogWith(room: Activity, id: Int): android.app.Dialog? =
        AppHost.dialogs(room).lastOrNull { it.findViewById<View?>(id)?.isShown == true }

    /** Opens the room's "more" menu from its control panel. */
    private fun more(room: BFFreeCourseVideoActivity): android.app.Dialog {
        room.findViewById<View>(R.id.iv_more).performClick()
        // The menu dialog is recognised by its evaluate-teacher row being shown.
        TestKit.await("the more menu") { dialogWith(room, R.id.ll_evaluate_teacher) != null }
        return dialogWith(room, R.id.ll_evaluate_teacher) ?: error("no more menu")
    }

    /** How far the room's player moves in [ms] of (simulated) time. */
    private fun played(room: BFFreeCourseVideoActivity, ms: Long): Long {
        // Reads the position, idles the main looper for ms of simulated time, then returns the
        // change. At normal speed 2_000 ms moves the player 2_000, and at 2.0X it moves it 4_000.
        val from = room.control.position()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        return room.control.position() - from
    }

    @Test
    fun moreMenuSpeedChangesThePlayersSpeed() {
        // With kind 1 the menu offers a speed row; with kind 4 it hides it (see
        // liveRoomMenuHasNoSpeedAndALessonWithoutQuizSaysSo).
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1))
        assertTrue(TestKit.waitUntil { room.control.isPlaying() })
        // Normal speed is checked first, so the 4_000 below can only come from the new speed.
        assertEquals(2_000, played(room, 2_000))

        more(room).findViewById<View>(R.id.ll_speed).performClick()
        assertTrue(TestKit.waitUntil { dialogWith(room, R.id.ll_speed_list) != null })
        // The speed row opens a second dialog listing the speeds; the tap goes to the 2.0X entry
        // in it.
        tap(dialogWith(room, R.id.ll_speed_list)!!.window!!.decorView, "2.0X")

        assertEquals(4_000, played(room, 2_000))
        // The menu is opened again and must show the chosen speed.
        assertEquals("2.0X", more(room).findViewById<android.widget.TextView>(R.id.tv_speed).text.toString())
    }


    /** A user's tap on the [stars]-th star of [bar]. */
    private fun rate(bar: android.widget.RatingBar, stars: Int) {
        // The x of the centre of the stars-th star inside the padded width. For example, width
        // 500, no padding, 5 stars and stars = 2 gives 500 × 1.5 / 5 = 150.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (stars - 0.5f) / bar.numStars
        // A down and an up at the same point, at half the bar's height, which the RatingBar takes
        // as a tap that sets the rating.
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, x, bar.height / 2f, 0))
        }
    }

    private fun scoreRecords() = StubServer.store.obj("video").getAsJsonArray("scoreRecords").map { it.asJsonObject }

    @Test
    fun teacherEvaluationIsSavedAndThenShownAsDone() {
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1))
        val sheet = evaluationSheet(room)
        rate(sheet.findViewById(R.id.rb_score), 5)
        // The label check boxes show only after a score is picked, and which labels show depends
        // on the score.
        TestKit.await("the labels of 5 stars") { TestKit.viewWithText(sheet.window!!.decorView, "讲解清晰") != null }
        (TestKit.viewWithText(sheet.window!!.decorView, "讲解清晰") as android.widget.CheckBox).performClick()
        sheet.findViewById<android.widget.EditText>(R.id.et_feedback).setText("示范很清楚")
        sheet.findViewById<View>(R.id.btn_submit).performClick()

        assertTrue(TestKit.waitUntil { scoreRecords().isNotEmpty() })
        // single() also fails if the submit saved more than one record.
        val saved = scoreRecords().single()
        assertEquals(1001, saved.get("userId").asInt)
        assertEquals(5, saved.get("score").asInt)
        assertEquals("示范很清楚", saved.get("feedback").asString)
        // Labels are stored as objects; only their label text is compared.
        assertEquals(listOf("讲解清晰"), saved.getAsJsonArray("labels").map { it.asJsonObject.get("label").asString })
        assertTrue(TestKit.waitUntil { TestKit.toast() == "评价成功" })
        // After a saved evaluation, submit is disabled so the same sheet cannot send again.
        assertFalse(sheet.findViewById<View>(R.id.btn_submit).isEnabled)
        assertEquals("已评价", more(room).findViewById<android.widget.TextView>(R.id.tv_evaluate_teacher).text.toString())
    }


    @Test
    fun moreMenuQuizListsTheLessonsPapersAndOpensOne() {
        // Group QG301 gives the lesson two papers, so the menu's badge is expected to read 2.
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1).withQuizzesGroupId("QG301"))
        val menu = more(room)
        assertTrue(TestKit.waitUntil { menu.findViewById<android.widget.TextView>(R.id.tv_un_complete_test).let { it.isShown && it.text.toString() == "2" } })
        menu.findViewById<View>(R.id.ll_course_test).performClick()

        assertTrue(TestKit.waitUntil { dialogWith(room, R.id.ll_quiz_list) != null })
        val papers = dialogWith(room, R.id.ll_quiz_list)!!.window!!.decorView
        // Both paper titles are listed, each ending with its NEW mark, and the second one is
        // tapped.
        assertTrue(AppHost.texts(papers).containsAll(listOf("第一讲随堂测  NEW", "第二讲随堂测  NEW")))
        tap(papers, "第二讲随堂测  NEW")
        assertTrue(TestKit.waitUntil { dialogWith(room, R.id.wv_quiz) != null })
        val page = shadowOf(dialogWith(room, R.id.wv_quiz)!!.findViewById<android.webkit.WebView>(R.id.wv_quiz)).lastLoadedUrl
        // The quiz page must be loaded with the group and the second paper's id P2; the URL is the
        // failure message.
        assertTrue(page, page.contains("/tiku-war-ws/quizzesInterface/readyQuizzes.action?") && page.contains("groupId=QG301&paperId=P2"))
    }


    @Test
    fun aQuizGroupWithoutPapersOpensTheWebQuiz() {
        // Group QG999 has no papers, so the entry opens the web quiz directly.
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1).withQuizzesGroupId("QG999"))
        val menu = more(room)
        // before the (empty) paper list is back, the entry only says it is loading
        TestKit.await("the web quiz") {
            // The entry is clicked again on each check until the web quiz dialog is open, so a tap
            // made before the paper list arrived does no harm.
            if (dialogWith(room, R.id.wv_quiz) == null) menu.findViewById<View>(R.id.ll_course_test).performClick()
            dialogWith(room, R.id.wv_quiz) != null
        }
        val page = shadowOf(dialogWith(room, R.id.wv_quiz)!!.findViewById<android.webkit.WebView>(R.id.wv_quiz)).lastLoadedUrl
        // groupId=QG999& only checks that the group is passed; no paper id is checked.
        assertTrue(page, page.contains("/tiku-war-ws/quizzesInterface/readyQuizzes.action?") && page.contains("groupId=QG999&"))
    }

    @Test
    fun theGoodsDetailLoadsItsPicture() {
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 4))
        openCourseDetail(room)
        TestKit.await("the goods detail") { dialogWith(room, R.id.iv_header) != null }
        val header = dialogWith(room, R.id.iv_header)!!.findViewById<View>(R.id.iv_header) as com.facebook.drawee.view.SimpleDraweeView
        // The drawee controller's string includes the image URI, which must be the goods picture's
        // path on the stub server.
        assertTrue(header.controller.toString(), header.controller.toString().contains("/static/video_goods.png"))
    }

    /** The save asks for the storage permission first: the poster waits for the answer and then saves. */
    @Test
    fun thePosterIsSavedOnceStorageIsGranted() {
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 4))
        TestKit.await("the poster entry") { room.findViewById<View>(R.id.promote_post_view_layout).isShown }
        room.findViewById<View>(R.id.promote_post_view_layout).performClick()
        TestKit.await("the poster") { dialogWith(room, R.id.iv_poster) != null }
        dialogWith(room, R.id.iv_poster)!!.findViewById<View>(R.id.tv_save).performClick()

        // The permission request the save made; the room's permission result handler is then
        // called by hand with its code and permissions.
        val ask = shadowOf(room).lastRequestedPermission
        // The permissions are granted in the app before the result is delivered, so a check the
        // room makes again also sees them as granted.
        shadowOf(TestKit.app).grantPermissions(*ask.requestedPermissions)
        // A new IntArray is all 0, which is PackageManager.PERMISSION_GRANTED for each permission.
        room.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size))
        assertTrue(TestKit.waitUntil { TestKit.toast() == room.getString(R.string.PhotoPreviewActivity_string_save_success) })
    }

    /** No screen of the app opens the anchor list yet: it is shown over the replay room with the room's player, as its constructor asks. */
    @Test
    fun tappingAnAnchorSeeksTheRoomsPlayer() {
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1))
        assertTrue(TestKit.waitUntil { room.control.isPlaying() })
        // Anchor times are given in seconds as strings: 12 shows as 00:12, and 83.7 shows as 01:23
        // (83 seconds is 1 minute 23, and the fraction is not shown).
        val anchors = listOf(com.zenvetia.course.entity.TkChapterEntity("画竹", "12", null, null), com.zenvetia.course.entity.TkChapterEntity("画竹", "83.7", null, null))
        val list = com.zenvetia.course.ui.video.newVideo.anchor.PointVideoPositionDialog(room, 0, anchors, 1, ub.PointVideoPresenter(room.control), -1, 0)
        list.show()
        assertTrue(TestKit.waitUntil { AppHost.texts(list.window!!.decorView).containsAll(listOf("00:12", "01:23")) })
        tap(list.window!!.decorView, "01:23")
        // Tapping 01:23 must seek the room's player to 83.7 s, so the position is checked in
        // [83_000, 84_000) ms.
        assertTrue(room.control.position() in 83_000L until 84_000L)
    }


    /** The evaluation sheet opened from the room's menu. */
    private fun evaluationSheet(room: BFFreeCourseVideoActivity): android.app.Dialog {
        // The menu is opened once, and its evaluate row is reused for the repeated clicks below.
        val menu = more(room)
        val evaluate = menu.findViewById<View>(R.id.ll_evaluate_teacher)
        // the entry opens the sheet once the score record has loaded (before that it only says so)
        TestKit.await("the evaluation sheet") {
            if (dialogWith(room, R.id.rb_score) == null) evaluate.performClick()
            dialogWith(room, R.id.rb_score) != null
        }
        return dialogWith(room, R.id.rb_score) ?: error("no evaluation sheet")
    }

    @Test
    fun evaluationOffersTheScoresLabelsNeedsOneAndAnEarlierOneIsOnlyShown() {
        val first = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1))
        val sheet = evaluationSheet(first)
        // Two stars bring up exactly the two low-score labels, and none is checked before submit.
        rate(sheet.findViewById(R.id.rb_score), 2)
        assertTrue(TestKit.waitUntil { AppHost.texts(sheet.findViewById(R.id.ll_labels)) == listOf("节奏偏快", "内容偏难") })
        sheet.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "请先评分并选择标签" })
        // A submit without a label must save nothing and answer with the prompt toast.
        assertTrue(scoreRecords().isEmpty())
        // The first room is closed before the record is put in, so the second room loads it on
        // open.
        first.finish()

        // A score-4 record for user 1001 with one label that covers ranks 4 to 5; the new room
        // must show it as already done.
        StubServer.store.obj("video").getAsJsonArray("scoreRecords").add(com.google.gson.JsonParser.parseString(
            """{"userId":1001,"teachUnitId":"0","score":4,"feedback":"很好","labels":[{"id":1,"label":"讲解清晰","rankStart":4,"rankEnd":5}]}"""))
        val again = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1))
        val done = evaluationSheet(again)
        assertEquals("已评价", more(again).findViewById<android.widget.TextView>(R.id.tv_evaluate_teacher).text.toString())
        assertTrue(TestKit.waitUntil { AppHost.texts(done.findViewById(R.id.ll_labels)) == listOf("讲解清晰") })
        // The stored score 4 becomes the bar's rating, and the bar and submit button are disabled
        // so it cannot be changed.
        assertEquals(4f, done.findViewById<android.widget.RatingBar>(R.id.rb_score).rating)
        assertFalse(done.findViewById<View>(R.id.rb_score).isEnabled)
        assertFalse(done.findViewById<View>(R.id.btn_submit).isEnabled)
    }

    /** A change the manifest's configChanges leaves out (such as night mode) recreates the room. */
    @Test
    fun theEvaluationSheetIsKeptWhenTheRoomIsRecreated() {
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 1))
        evaluationSheet(room)
        // TestKit.rotate returns the new room, and the evaluation sheet is expected to show there
        // again.
        val again = TestKit.rotate(room)
        assertTrue(TestKit.waitUntil { dialogWith(again, R.id.rb_score) != null })
    }

    @Test
    fun liveRoomMenuHasNoSpeedAndALessonWithoutQuizSaysSo() {
        // Kind 4 hides the speed row, and this lesson has no quiz group.
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 4))
        val menu = more(room)
        assertFalse(menu.findViewById<View>(R.id.ll_speed).isShown)
        menu.findViewById<View>(R.id.ll_course_test).performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "本节课暂无测试" })
        // Neither the paper list nor the web quiz may open when there is no quiz.
        assertTrue(dialogWith(room, R.id.ll_quiz_list) == null && dialogWith(room, R.id.wv_quiz) == null)
    }

    @Test
    fun replayRoomHasNoKnowledgeTabAndAnEmptyTabSaysSo() {
        // Course 7101 with kind 1 has three tabs and no knowledge tab, so the notes tab sits at
        // index 1, not 2.
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7101", 1))
        val tabs = room.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        assertEquals(listOf("聊天", "笔记", "问答"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.view.performClick()
        assertTrue(TestKit.waitUntil { AppHost.texts(shownPage(room, ClassRoomNotesFragment::class.java)) == listOf("暂无内容") })
    }


    /**
     * Nothing in the tree opens the buy pop-up yet (the room only keeps its auto-pop-up type): it is shown over the free
     * room with the goods the room loaded and its course, the chosen goods handed to the room as the chat's goods card does.
     */
    private fun buyPopup(room: BFFreeCourseVideoActivity): BFBuyProductDialogFragment {
        // Waits for both the goods and their remaining counts, since the cards show stock such as
        // 剩余20/20.
        assertTrue(TestKit.waitUntil { !room.freeVideoViewModel.goodsList.value.isNullOrEmpty() && room.freeVideoViewModel.goodsRemainList.value != null })
        return BFBuyProductDialogFragment().apply {
            // The goods are copied into an ArrayList so bundleOf gets a Serializable list; the
            // room's course goes in as the second argument.
            arguments = androidx.core.os.bundleOf("bundleData" to ArrayList(room.freeVideoViewModel.goodsList.value!!), "bundleDataExt1" to room.courseEntity)
            // The first callback does nothing; the second hands the chosen goods to the room's
            // produceDialogDespositPay.
            setCallbacks({}) { room.produceDialogDespositPay(it) }
            show(room.supportFragmentManager, "buy")
        }
    }

    /** The card the pop-up shows now (its pager keeps only that one resumed). */
    private fun card(buy: BFBuyProductDialogFragment): View {
        // The pager can hold more cards than the one shown, so the wait lasts until exactly one
        // card is resumed.
        TestKit.await("one card shown") { buy.childFragmentManager.fragments.count { it.isResumed } == 1 }
        return buy.childFragmentManager.fragments.single { it.isResumed }.requireView()
    }

    @Test
    fun buyPopupCardsShowTheRoomsGoodsAndAFullPayMakesAnUnpaidOrder() {
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 4))
        val buy = buyPopup(room)
        val painting = listOf("直播间专享价", "国画入门系统课（30节）", "剩余20/20", "¥399 原价¥599", "立即抢购", "全款购买", "预定 ¥50.0")
        // The pop-up opens on the middle of three cards. Next moves to the third, and previous
        // twice goes back to the first, whose full text is checked.
        assertTrue(TestKit.waitUntil { AppHost.texts(card(buy)).contains("周易精讲课（20节）") })  // the middle card first
        assertEquals(listOf("直播间专享价", "周易精讲课（20节）", "¥299", "立即抢购", "全款购买"), AppHost.texts(card(buy)))
        buy.dialog!!.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("国画颜料套装", AppHost.texts(card(buy))[1])
        repeat(2) { buy.dialog!!.findViewById<View>(R.id.btn_previous).performClick() }
        assertEquals(painting, AppHost.texts(card(buy)))

        val before = mallOrders().size
        tap(card(buy), "全款购买")
        assertTrue(TestKit.waitUntil { mallOrders().size > before })
        // drop(before) keeps only the rows this tap added; exactly one UNPAID order for VG1001 is
        // expected.
        assertEquals(listOf("VG1001" to "UNPAID"), mallOrders().drop(before).map { it.get("itemNo").asString to it.get("orderStatus").asString })
        buy.dialog!!.onBackPressed()  // the pop-up has no close button of its own (no card calls onClose)
        assertTrue(TestKit.waitUntil { !buy.isAdded })
    }

    @Test
    fun aSoldOutCardSaysSoAndNeitherItsFullPayNorADepositWithoutAPayAppMakesAnOrder() {
        // Twenty UNPAID orders of VG1001 by user 2002, the same number as the 20 the card shows as
        // left when there are no orders, so the card is expected to show 已抢光.
        repeat(20) { StubServer.store.obj("mall").getAsJsonArray("orders").add(com.google.gson.JsonParser.parseString(
            """{"orderNo":"VO8000$it","kind":"COURSE","orderType":1,"userId":2002,"itemNo":"VG1001","orderStatus":"UNPAID"}""")) }
        val room = openRoom(CourseNavigator.buildCourseEntityBuilder("7301", 4))
        val buy = buyPopup(room)
        TestKit.await("the middle card") { AppHost.texts(card(buy)).contains("周易精讲课（20节）") }
        buy.dialog!!.findViewById<View>(R.id.btn_previous).performClick()
        assertTrue(TestKit.waitUntil { AppHost.texts(card(buy)).containsAll(listOf("国画入门系统课（30节）", "已抢光")) })

        val before = mallOrders().size
        tap(card(buy), "全款购买")
        // The full-pay tap still sends one createOrder request, yet the order count below stays
        // the same.
        assertTrue(TestKit.waitUntil { TestKit.served("joint/app/api/productItem/createOrder") == 1 })
        // Lets 1_100 ms of simulated time pass before the deposit button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1_100))
        tap(card(buy), "预定 ¥50.0")
        // The deposit stops with the toast about installing a pay app, before any order is stored.
        assertTrue(TestKit.waitUntil { TestKit.toast() == "请先安装微信或支付宝" })
        assertEquals(before, mallOrders().size)
    }
}

/** The room's course, left where CourseNavigator leaves it for the rooms. */
private object CacheStoreCourse {
    /**
     * Builds the course entity and stores it in CacheStore under CourseEntityHolder.KEY, where the
     * VIP room reads it.
     */
    fun put(builder: com.zenvetia.core.greendao.dao.CourseEntityBuilder) =
        cache.CacheStore.instance.put(com.zenvetia.bf.pro.CourseEntityHolder.KEY, builder.build())
}
