/*
 * Tests the MINE tab of HomeActivity and the screens it leads to under Robolectric against the
 * stub server. Each test seeds the stub's JSON stores, launches screens, taps views found by their
 * text, and checks started intents, toasts and stored rows. mineTab selects the tab and waits for
 * a condition the caller gives on its view. tap finds a text, scrolling lists until it is bound,
 * and clicks the nearest clickable ancestor. Signing in is up to each test, and interestsChosen
 * must run before HomeActivity launches for the start-up chain to skip its interest picker.
 */
package mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.mine.MyAttentionActivity
import com.zenvetia.calligraphy.ui.bbs.mycomment.MyCommentActivity
import com.zenvetia.calligraphy.ui.bbs.mypraise.MyPraiseActivity
import com.zenvetia.calligraphy.ui.bbs.mywork.MyHomeWorkActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.quality.QualityCourseActivity
import com.zenvetia.dailystudy.usercenter.order.MyOrderActivity
import com.zenvetia.dailystudy.usercenter.ui.coupon.CouponActivity
import com.zenvetia.dailystudy.usercenter.ui.integral.IntegralActivity
import com.zenvetia.dailystudy.usercenter.ui.learn.LearnMainActivity
import com.zenvetia.dailystudy.usercenter.ui.main.mine.CourseTipActivity
import com.zenvetia.dailystudy.usercenter.ui.main.mine.MessageListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.mine.MineFragment
import com.zenvetia.dailystudy.usercenter.ui.main.mine.IntegralMallActivity
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsDialogFragment
import com.zenvetia.dailystudy.usercenter.ui.main.recommend.ToolServiceActivity
import com.zenvetia.dailystudy.usercenter.ui.main.mine.RecallMessageActivity
import com.zenvetia.dailystudy.usercenter.ui.main.mine.SystemMessageActivity
import com.zenvetia.dailystudy.usercenter.ui.myorder.MyOrderListActivity
import com.zenvetia.im.ComplaintActivity
import com.zenvetia.im.ImTeacherListActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import tab.TabType
import testkit.TestKit

/**
 * start() runs before each test but does not sign in; the signed-out test relies on that.
 */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Starts the kit fresh for every test, so stores seeded by one test are not assumed to reach
     * another.
     */
    @Before
    fun start() = TestKit.start()

    /** HomeActivity with its MINE tab selected, once the tab has loaded. */
    private fun mineTab(loaded: (View) -> Boolean): Pair<HomeActivity, View> {
        // Switches to MINE and takes the MineFragment from the activity's fragments; requireView
        // throws if its view is not created, and the loaded check is asserted so a tab that never
        // loads fails here.
        val home = TestKit.launch(HomeActivity::class.java)
        home.switchTab(TabType.MINE)
        val mine = home.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        assertTrue(TestKit.waitUntil { loaded(mine) })
        return home to mine
    }

    /**
     * Text of the TextView with that id under this view; the test fails with an exception when
     * there is no such view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The lists under [root]. */
    private fun lists(root: View): List<RecyclerView> = when (root) {
        is RecyclerView -> listOf(root)
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the list row (or the view) that shows [text], scrolling a list to it if need be. */
    private fun tap(root: View, text: String) {
        // When the text is not bound yet, each list under root is scrolled one position at a time
        // until the text appears or the list runs out of items.
        if (TestKit.viewWithText(root, text) == null) lists(root).forEach { list ->
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                if (TestKit.viewWithText(root, text) != null) break
                list.scrollToPosition(i)
                // A wait that never succeeds works as a short pause, giving the list time to bind
                // after each scroll.
                TestKit.waitUntil(200) { false }
            }
        }
        // Fails with every text that is present, so a missing label can be diagnosed from the
        // message.
        var v: View = TestKit.viewWithText(root, text) ?: error("no \"$text\" in ${AppHost.texts(root)}")
        // Climbs from the text to the first ancestor with a click listener, or to the row directly
        // inside a RecyclerView, stopping at the root. The row is then clicked as a whole even
        // when it has no listener of its own.
        while (v.parent !is RecyclerView && !v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /**
     * When the text never appears, the activity is printed through AppHost.describe, so a failed
     * assertion shows what was on screen.
     */
    private fun Activity.shows(text: String) =
        TestKit.waitUntil { text in AppHost.texts(window.decorView) }.also { if (!it) println(AppHost.describe(this)) }

    @Test
    fun mineTabShowsProfileVipCardCountsAndMenu() {
        TestKit.signIn()
        // The added app version is expected to appear on the tab as a new version named by its
        // versionName.
        StubServer.store.obj("home").getAsJsonArray("versions").add(com.google.gson.JsonParser.parseString(
            """{"id": 2, "appCode": "dailystudy", "versionCode": 999999, "versionName": "9.9.9", "downloadUrl": "/static/app.apk"}"""))
        // data/bbs.json: 1001 follows 2001, 2003 follows 1001; here a post of 1001 praised and commented on by others
        val bbs = StubServer.store.obj("bbs")
        // One post of 1001 with one like from 2002 and one comment from 2001, so the praise and
        // comment counts each become 1.
        bbs.getAsJsonArray("posts").add(com.google.gson.JsonParser.parseString("""{"taskId":5901,"authorId":1001,"courseType":"NORMAL","content":"我的第一幅画","isPublic":1,"ageMin":30}"""))
        bbs.getAsJsonArray("likes").add(com.google.gson.JsonParser.parseString("""{"taskId":5901,"userId":2002,"ageMin":20}"""))
        bbs.getAsJsonArray("comments").add(com.google.gson.JsonParser.parseString("""{"id":901,"taskId":5901,"userId":2001,"content":"构图不错","ageMin":10}"""))
        // Waiting for the attention count means the social counts have loaded before the others
        // are read.
        val (_, mine) = mineTab { it.text(R.id.tv_attention_num) == "1" }
        assertEquals("ID：1001", mine.text(R.id.tv_user_id))
        assertEquals(listOf("1", "1", "1"), listOf(R.id.tv_fans_num, R.id.tv_praise_num, R.id.tv_comment_num).map { mine.text(it) })
        // A signed-in user without membership is offered to open one.
        assertEquals("去开通", mine.text(R.id.tv_vip_action))
        val texts = AppHost.texts(mine)
        // The menu must hold exactly one 消息 entry.
        assertEquals(1, texts.count { it == "消息" })
        assertTrue(TestKit.waitUntil { "发现新版本 V9.9.9" in AppHost.texts(mine) })
    }

    @Test
    fun unreadMessagesAreCountedOnTheMineTab() {
        TestKit.signIn()
        val (home, _) = mineTab { "消息" in AppHost.texts(it) }
        // home's own tab bar follows its pager (the MINE page holds a view of the same id)
        val tabs = (home.findViewById<View>(R.id.view_pager).parent as android.view.ViewGroup).getChildAt(1) as com.google.android.material.tabs.TabLayout
        // Tab 2's custom view holds the unread count, which must become visible with a number
        // above 0; text that is not a number counts as 0.
        val count = tabs.getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tv_message_num)
        assertTrue(TestKit.waitUntil { count.visibility == View.VISIBLE && (count.text.toString().toIntOrNull() ?: 0) > 0 })
    }

    @Test
    fun aMemberIsOfferedRenewal() {
        // User 1002 is a member, so the VIP action offers renewal.
        TestKit.signIn(1002)
        val (_, mine) = mineTab { it.text(R.id.tv_vip_action) == "去续费" }
        assertEquals("去续费", mine.text(R.id.tv_vip_action))
    }

    @Test
    fun gridAndCountsOpenTheirScreens() {
        TestKit.signIn()
        interestsChosen()  // the start-up chain opens no picker in between
        val (home, mine) = mineTab { "学习积分" in AppHost.texts(it) }
        // Each label is paired with the screen its tap must start; 关注 and 粉丝 both lead to
        // MyAttentionActivity.
        val targets = listOf(
            "我的帖子" to MyHomeWorkActivity::class.java, "学习积分" to IntegralActivity::class.java,
            "商城订单" to MyOrderActivity::class.java, "课程订单" to MyOrderListActivity::class.java,
            "优惠券" to CouponActivity::class.java, "关注" to MyAttentionActivity::class.java,
            "粉丝" to MyAttentionActivity::class.java, "获赞" to MyPraiseActivity::class.java,
            "评论" to MyCommentActivity::class.java, "消息" to MessageListActivity::class.java,
        )
        for ((label, screen) in targets) {
            tap(mine, label)
            // nextStartedActivity consumes each intent, so every label is checked only against
            // what its own tap started; the label is also the failure message.
            assertEquals(label, screen.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun signedOutTabShowsZerosAndGridAsksForLogin() {
        // Signed out, the counts read 0 and a grid tap goes to a login screen.
        val (home, mine) = mineTab { "优惠券" in AppHost.texts(it) }
        assertEquals("0", mine.text(R.id.tv_attention_num))
        tap(mine, "优惠券")
        // The login may be started from the activity or from the application context, so both
        // shadows are tried; only a class name containing Login is required.
        val next = shadowOf(home).nextStartedActivity ?: shadowOf(TestKit.app).nextStartedActivity
        assertTrue(next.component!!.className, next.component!!.className.contains("Login"))
    }

    @Test
    fun messageCentreOpensSystemCourseAndRecallMessages() {
        TestKit.signIn()
        val list = TestKit.launch(MessageListActivity::class.java)
        // Each category tap opens its screen, which is followed and checked for one seeded
        // message.
        assertTrue(list.shows("上课提醒"))
        tap(list.window.decorView, "系统通知")
        assertTrue(TestKit.follow(list, SystemMessageActivity::class.java).shows("欢迎加入"))
        tap(list.window.decorView, "上课提醒")
        assertTrue(TestKit.follow(list, CourseTipActivity::class.java).shows("书法基础 第3课"))
        tap(list.window.decorView, "每日推荐")
        assertTrue(TestKit.follow(list, RecallMessageActivity::class.java).shows("今日推荐：《兰亭序》临摹"))
    }

    @Test
    fun aSystemMessageWithoutPageParametersOpensItsPage() {
        TestKit.signIn()
        // A system message with a route in pageDetail but no page parameters; tapping it must
        // still start QualityCourseActivity.
        StubServer.store.obj("mine").getAsJsonArray("messages").add(com.google.gson.JsonParser.parseString(
            """{"id": 90, "msgType": "SYSTEM_MESSAGE", "title": "精品课上新", "content": "新课已上线。", "pushOffsetMin": 10, "pageType": 3, "isTurnOut": 1, "pageDetail": "/app/QualityCourseActivity"}"""))
        // bundleData selects the message type the screen lists.
        val messages = TestKit.launch(SystemMessageActivity::class.java, Intent().putExtra("bundleData", "SYSTEM_MESSAGE"))
        assertTrue(messages.shows("精品课上新"))
        tap(messages.window.decorView, "精品课上新")
        assertEquals(QualityCourseActivity::class.java.name, shadowOf(messages).nextStartedActivity?.component?.className)
    }

    @Test
    fun aDailyRecommendationsDateHeaderOpensNothingAndItsMessageOpensThePainting() {
        TestKit.signIn()
        val recall = TestKit.launch(RecallMessageActivity::class.java)
        assertTrue(recall.shows("今日推荐：《兰亭序》临摹"))
        // Takes the list bound to the activity's own adapter, not any other RecyclerView in the
        // window.
        val rows = lists(recall.window.decorView).first { it.adapter === recall.adapter }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the date above the message
        assertEquals(null, shadowOf(recall).nextStartedActivity)
        tap(recall.window.decorView, "今日推荐：《兰亭序》临摹")
        // The message tap passes 501 in bundleDataExt; getIntExtra's default of 0 would mean the
        // extra was missing.
        assertEquals(501, shadowOf(recall).nextStartedActivity?.getIntExtra("bundleDataExt", 0))
    }

    @Test
    fun couponsListTheUsersCoupons() {
        TestKit.signIn()
        val coupons = TestKit.launch(CouponActivity::class.java)
        assertTrue(coupons.shows("适用活动：新人专享"))
        // the lapsed coupon is listed after it, marked as such
        val texts = AppHost.texts(coupons.window.decorView)
        // The lapsed coupon's activity text comes after the valid one's, and the last text on
        // screen is its lapsed mark.
        assertTrue(texts.indexOf("适用活动：会员折扣") > texts.indexOf("适用活动：新人专享"))
        assertEquals("已失效", texts.last())
    }

    @Test
    fun myCoursesHostsTheLearnPage() {
        TestKit.signIn()
        // LearnMainActivity hosts the learn page: a seeded course and the 我的课程 title both show.
        val courses = TestKit.launch(LearnMainActivity::class.java)
        assertTrue(courses.shows("山水画入门"))
        assertTrue(AppHost.texts(courses.window.decorView).contains("我的课程"))
    }

    @Test
    fun teacherListOpensAChatOnceSignedInToIm() {
        TestKit.signIn()
        interestsChosen()  // the start-up chain opens no picker in between
        val home = TestKit.launch(HomeActivity::class.java)
        // The teacher list is opened through its ARouter path, from the home activity.
        ARouter.getInstance().build("/applogic/ImTeacherListActivity").navigation(home)
        val teachers = TestKit.follow(home, ImTeacherListActivity::class.java)
        assertTrue(teachers.shows("王老师"))

        tap(teachers.window.decorView, "王老师")
        // Before the IM login, a tap only shows the not-logged-in toast.
        assertEquals("im未登录，请退出app重新进入", TestKit.toast())

        // After TUILogin.login, the tap starts the group chat on the application with the
        // teacher's chatId; logging out at the end keeps the login from reaching later tests.
        TUILogin.login(TestKit.app, 1, "u1001", "sig", null)
        tap(teachers.window.decorView, "王老师")
        val chat = shadowOf(TestKit.app).nextStartedActivity
        assertEquals(TUIGroupChatActivity::class.java.name, chat.component?.className)
        assertEquals("teacher_wang", chat.getStringExtra("chatId"))
        TUILogin.logout(null)
    }

    @Test
    fun complaintNeedsAnItemAndIsKept() {
        TestKit.signIn()
        interestsChosen()  // the start-up chain opens no picker in between
        val home = TestKit.launch(HomeActivity::class.java)
        ARouter.getInstance().build("/applogic/ComplaintActivity").navigation(home)
        val form = TestKit.follow(home, ComplaintActivity::class.java)
        assertTrue(form.shows("广告骚扰"))
        // Submitting with nothing chosen is refused by toast; after a reason is chosen, the store
        // gets exactly one complaint and the form finishes.
        form.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请选择你要投诉的选项", TestKit.toast())

        tap(form.window.decorView, "广告骚扰")
        form.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(TestKit.waitUntil { StubServer.store.obj("mine").getAsJsonArray("complaints").size() == 1 })
        assertTrue(TestKit.waitUntil { form.isFinishing })
    }

    @Test
    fun npsPopUpOnTheMineTabAsksForAStarAndSavesTheRating() {
        TestKit.signIn()
        interestsChosen()  // the start-up chain then reaches the pop-ups, and hands its turn to the current page
        val (home, _) = mineTab { "学习积分" in AppHost.texts(it) }
        val mineFragment = home.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        var nps: NpsDialogFragment? = null
        // The NPS dialog may sit in the activity's fragment manager or in the MINE fragment's
        // child manager, so both are searched; only a dialog whose view exists counts.
        assertTrue(TestKit.waitUntil {
            nps = (home.supportFragmentManager.fragments + mineFragment.childFragmentManager.fragments)
                .filterIsInstance<NpsDialogFragment>().firstOrNull { it.view != null }
            nps != null
        })
        val dialog = nps!!.requireView()
        assertTrue(AppHost.texts(dialog).contains("请为「书法基础班」的服务打分"))
        // Submitting without a star is refused by toast.
        dialog.findViewById<View>(R.id.btn_nps_submit).performClick()
        assertEquals("请选择评分", TestKit.toast())

        tap(dialog, "非常满意")
        tap(dialog, "老师很耐心")
        dialog.findViewById<EditText>(R.id.et_nps_content).setText("很好")
        dialog.findViewById<View>(R.id.btn_nps_submit).performClick()
        assertTrue(TestKit.waitUntil { StubServer.store.obj("mine").getAsJsonArray("npsAnswers").size() == 1 })
        val saved = StubServer.store.obj("mine").getAsJsonArray("npsAnswers")[0].asJsonObject
        // Choosing 非常满意 is stored as starsNum 5, together with the tag and the comment, for user
        // 1001.
        assertEquals(5, saved.get("starsNum").asInt)
        assertEquals(1001, saved.get("userId").asInt)
        assertTrue(TestKit.waitUntil { TestKit.toast() == "感谢您的评价" })
    }

    @Test
    fun npsPopUpShowsOnceADay() {
        TestKit.signIn()
        interestsChosen()
        fun minePopUps(): Pair<MineFragment, List<NpsDialogFragment>> {
            val (home, _) = mineTab { "学习积分" in AppHost.texts(it) }
            val mine = home.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
            // Waits until either an NPS dialog is there or the fragment's dialog queue has stopped
            // handling, so a missing dialog is only judged once the queue is done.
            assertTrue(TestKit.waitUntil { mine.childFragmentManager.fragments.any { it is NpsDialogFragment } || !mine.dialogQueue().isHandling() })
            return mine to mine.childFragmentManager.fragments.filterIsInstance<NpsDialogFragment>()
        }
        val (_, first) = minePopUps()
        TestKit.await("the NPS pop-up") { first.single().view != null }
        // The first pop-up is closed with its close button before HomeActivity is launched again.
        first.single().requireView().findViewById<View>(R.id.iv_nps_close).performClick()

        val (again, none) = minePopUps()  // the app started again the same day
        assertTrue(none.isEmpty())
        assertTrue(!again.dialogQueue().isHandling())
        // The NPS list was requested once across both launches, so the second launch decided
        // without asking the server again.
        assertEquals(1, TestKit.served("stApi/sartreApp/nps/list"))
    }

    @Test
    fun creditsMallToolShowsTheUsersCredits() {
        TestKit.signIn()
        // the brand's tool list offers the credits mall (tool 21) among the user's tools
        val find = StubServer.store.obj("find")
        // Tool 21 is added to the catalogue and to the default tools, and account 1001 gets 320
        // points, the figure the credits mall must show.
        find.getAsJsonArray("tools").add(com.google.gson.JsonParser.parseString("{\"toolId\":21,\"toolName\":\"积分商城\"}"))
        find.getAsJsonArray("defaultMyTools").add(21)
        find.getAsJsonObject("accounts").add("1001", com.google.gson.JsonParser.parseString("""{"points":320,"signDates":[],"tasks":[]}"""))
        val tools = TestKit.launch(ToolServiceActivity::class.java)
        assertTrue(tools.shows("积分商城"))
        tap(tools.window.decorView, "积分商城")
        val mall = TestKit.follow(tools, IntegralMallActivity::class.java)
        // The credits mall shows the account's points once they load.
        assertTrue(TestKit.waitUntil { mall.findViewById<TextView>(R.id.tv_credit_amount).text.toString() == "320" })
    }

    /** MINE's 学习积分 is the points page's figure: none at first, then what the sign-in gave. */
    @Test
    fun mineCreditsAreThePointsPagesAfterASignIn() {
        TestKit.signIn()
        interestsChosen()
        val (_, mine) = mineTab { "学习积分" in AppHost.texts(it) }
        // The figure shown right after the 学习积分 label starts at 0.
        AppHost.texts(mine).let { assertEquals("0", it[it.indexOf("学习积分") + 1]) }
        val points = TestKit.launch(IntegralActivity::class.java)
        // btn_sign becomes enabled once the points page has loaded; a successful sign-in then
        // shows SignInSuccessDialog.
        assertTrue(TestKit.waitUntil { points.findViewById<View>(R.id.btn_sign).isEnabled })
        points.findViewById<View>(R.id.btn_sign).performClick()
        assertTrue(TestKit.waitUntil { points.supportFragmentManager.findFragmentByTag("SignInSuccessDialog") != null })
        // A fresh points page shows 10 after the sign-in.
        val shown = TestKit.launch(IntegralActivity::class.java).findViewById<TextView>(R.id.tv_points)
        assertTrue(TestKit.waitUntil { shown.text.toString() == "10" })
        // mineTab asserts its condition itself: the tab's figure must match the points page's.
        mineTab { AppHost.texts(it).let { t -> t.getOrNull(t.indexOf("学习积分") + 1) == shown.text.toString() } }
    }

    @Test
    fun teacherChatsServiceRatingOpensTheNpsPopUpOfTheClass() {
        // The chat launched from the teacher list's intent shows the rating entry.
        val chat = TestKit.launch(TUIGroupChatActivity::class.java, teacherChatIntent())
        val rate = chat.findViewById<View>(R.id.service_appraise)
        assertTrue(TestKit.waitUntil { rate.isShown })

        rate.performClick()
        var nps: NpsDialogFragment? = null
        // The NPS dialog is looked for among the chat activity's own fragments.
        assertTrue(TestKit.waitUntil { nps = chat.supportFragmentManager.fragments.filterIsInstance<NpsDialogFragment>().firstOrNull { it.view != null }; nps != null })
        val dialog = nps!!.requireView()
        assertTrue(AppHost.texts(dialog).contains("请为「书法基础班」的服务打分"))
        tap(dialog, "满意")
        dialog.findViewById<View>(R.id.btn_nps_submit).performClick()
        // After a rating the entry hides, and the stored answer names chat as its page.
        assertTrue(TestKit.waitUntil { !rate.isShown })
        assertEquals("chat", StubServer.store.obj("mine").getAsJsonArray("npsAnswers")[0].asJsonObject.get("npsPage").asString)
        TUILogin.logout(null)
    }

    @Test
    fun chatAsksForTheRatingOnceAfterTheTeacherListOpensIt() {
        val intent = teacherChatIntent()
        // Each launch gets its own copy of the intent, so both receive the same extras.
        val first = TestKit.launch(TUIGroupChatActivity::class.java, Intent(intent))
        assertTrue(TestKit.waitUntil { first.findViewById<View>(R.id.service_appraise).isShown })

        // the same chat opened again (not through the list): the class's round was used up
        val again = TestKit.launch(TUIGroupChatActivity::class.java, Intent(intent))
        // A wait that never succeeds pauses long enough for a late rating entry to show; the NPS
        // list still being served once means the second chat did not ask.
        TestKit.waitUntil(2_000) { false }
        assertTrue(!again.findViewById<View>(R.id.service_appraise).isShown)
        assertEquals(1, TestKit.served("stApi/sartreApp/nps/list"))
        TUILogin.logout(null)
    }

    /** Signed in to the app and to IM, the teacher list's tap on 王老师: the chat intent it starts. */
    private fun teacherChatIntent(): Intent {
        // The IM login stays on after this returns, so each test that calls it logs out at its
        // end.
        TestKit.signIn()
        TUILogin.login(TestKit.app, 1, "u1001", "sig", null)
        val teachers = TestKit.launch(ImTeacherListActivity::class.java)
        assertTrue(teachers.shows("王老师"))
        tap(teachers.window.decorView, "王老师")
        // The chat is started on the application context, so its intent is read from the
        // application's shadow.
        return shadowOf(TestKit.app).nextStartedActivity
    }

    /** The user's interests are chosen, so the start-up chain opens no picker. */
    private fun interestsChosen() = StubServer.store.obj("bbs").getAsJsonArray("userInterests")
        .add(com.google.gson.JsonParser.parseString("""{"userId": 1001, "interestId": 1}"""))
}
