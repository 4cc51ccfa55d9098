/*
 * Robolectric tests cover the home screen, the chain of dialogs and screens it opens after
 * sign-in, deep links, push dispatch and the route tables. Tests seed rows into the stub server's
 * "home", "learn" and "bbs" areas, sign in, launch HomeActivity, and then wait for dialog
 * fragments by tag or for started activities by class. awaitStart drains the app's
 * started-activity queue as it polls, so each started intent can be found once. The route test
 * loads the generated route tables and builds a route for every path in them and every path quoted
 * in the main source tree.
 */
package home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cache.CacheStore
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.ClassUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.android.tpush.XGPushConfig
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.interest.UserInterestSelectActivity
import com.zenvetia.calligraphy.ui.bbs.mine.MyAttentionActivity
import com.zenvetia.calligraphy.ui.bbs.mycomment.MyCommentActivity
import com.zenvetia.calligraphy.ui.bbs.mypraise.MyPraiseActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.MainActivity
import com.zenvetia.dailystudy.learn.ui.LearnFragment
import com.zenvetia.dailystudy.usercenter.homepage.ZenvetiaProtocolActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FindFragment
import com.zenvetia.dailystudy.usercenter.ui.main.mine.MineFragment
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import com.zenvetia.dailystudy.usercenter.web.ZenvetiaWebActivity
import app.push.PushHelper
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testkit.TestKit
import user.UserManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun start() {
        // Only TestKit is started here; each test signs in itself, since some need a different
        // account or a signed-out state.
        TestKit.start()
    }

    private fun store(area: String) = StubServer.store.obj(area)
    /**
     * Parses the JSON text and appends it to the named array of a store area.
     */
    private fun add(area: String, list: String, json: String) = store(area).getAsJsonArray(list).add(JsonParser.parseString(json))

    /** The home screen as a finished sign-in opens it. */
    private fun openHome(intent: Intent = Intent()): HomeActivity {
        TestKit.signIn()
        return TestKit.launch(HomeActivity::class.java, intent)
    }

    /** Waits for the app to start [type] and gives its intent (null when it didn't). */
    private fun awaitStart(type: Class<*>): Intent? {
        // Each poll drains every queued start; intents for other screens are thrown away, so a
        // later awaitStart cannot see them.
        var found: Intent? = null
        val instrumentation = shadowOf(TestKit.app)
        TestKit.waitUntil {
            generateSequence { instrumentation.nextStartedActivity }.firstOrNull { it.component?.className == type.name }?.let { found = it }
            found != null
        }
        // Null when no start of that screen turned up before TestKit stopped waiting.
        return found
    }

    /**
     * A fragment counts only while its dialog is showing; one that is added but not shown, or is
     * dismissed, gives null.
     */
    private fun dialog(home: HomeActivity, tag: String) =
        (home.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.dialog?.isShowing == true }

    private fun awaitDialog(home: HomeActivity, tag: String): DialogFragment? {
        TestKit.await("the dialog $tag") { dialog(home, tag) != null }
        return dialog(home, tag)
    }

    /**
     * The dialog must be showing, or the forced unwraps fail.
     */
    private fun DialogFragment.texts() = AppHost.texts(dialog!!.window!!.decorView)

    // ---- tabs ----

    @Test
    fun signedInStartOpensHomeWithItsTabsAndBackGoesToBackground() {
        TestKit.signIn()
        val splash = TestKit.launch(MainActivity::class.java)
        TestKit.await("home started") { shadowOf(splash).peekNextStartedActivity() != null }
        // The splash screen goes on to home for a signed-in user; follow builds home from that
        // start.
        val home = TestKit.follow(splash, HomeActivity::class.java)
        // Start-up must give the Mob SDK its policy consent and the application context.
        assertEquals(true, com.mob.MobSDK.policyGrantResult)
        assertEquals(TestKit.app, com.mob.MobSDK.context)
        // Start-up also records a trial entry for user 1001 in the "learn" area.
        assertTrue(TestKit.waitUntil { store("learn").getAsJsonArray("trialEntries")?.any { it.asJsonObject.get("userId").asInt == 1001 } == true })
        // The tab bar is found as the second child of the view pager's parent.
        val tabs = (home.findViewById<View>(R.id.view_pager).parent as ViewGroup).getChildAt(1) as TabLayout
        // Each tab uses a custom view whose first text is its title.
        assertEquals(listOf("发现", "学习", "我的"), (0 until tabs.tabCount).map { AppHost.texts(tabs.getTabAt(it)!!.customView).first() })
        val pages = home.supportFragmentManager.fragments
        val shows = listOf(FindFragment::class.java to "周易", LearnFragment::class.java to "今日课程", MineFragment::class.java to "ID：1001")
        for ((i, page) in shows.withIndex()) {
            tabs.getTabAt(i)!!.select()
            // Each page is found among the fragments by its class; the page must show its text
            // once its tab is selected.
            val fragment = pages.single { page.first.isInstance(it) }
            assertTrue(page.second, TestKit.waitUntil { AppHost.texts(fragment.view).contains(page.second) })
        }

        shadowOf(TestKit.app).clearNextStartedActivities()
        // Back on home starts the launcher's home screen and leaves this screen running.
        home.onBackPressed()
        assertTrue(shadowOf(TestKit.app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(!home.isFinishing)
    }

    // ---- the start-up chain ----

    @Test
    fun anAgreementToSignOpensTheProtocolScreenAndSigningIsStored() {
        // Adding 1001 to the first agreement's userIds makes that agreement one this user must
        // sign.
        store("home").getAsJsonArray("agreements")[0].asJsonObject.getAsJsonArray("userIds").add(1001)
        openHome()
        val screen = TestKit.launch(ZenvetiaProtocolActivity::class.java, awaitStart(ZenvetiaProtocolActivity::class.java)!!)
        TestKit.await("the agreement") { AppHost.texts(screen.window.decorView).any { it.contains("课程服务协议") } }
        screen.findViewById<View>(R.id.btn_sign).performClick()
        assertTrue(TestKit.waitUntil { screen.isFinishing })
        // Signing stores exactly one signed-agreement row for the user.
        assertEquals(1, store("home").getAsJsonArray("signedAgreements").count { it.asJsonObject["userId"].asInt == 1001 })
    }

    @Test
    fun aPaidOrderOpensItsProtocolPageWithTheWholeProductName() {
        add("home", "protocolOrders", """{"userId": 1001, "orderNo": "P1", "productSkuId": 11, "productName": "国画&书法 双修班", "paidTime": 1700000000000}""")
        openHome()
        val url = awaitStart(ZenvetiaWebActivity::class.java)!!.getStringExtra("url")
        // The product name holds an ampersand and a space, and must come back whole as the URL's
        // productName parameter.
        assertEquals("国画&书法 双修班", Uri.parse(url).getQueryParameter("productName"))
    }

    @Test
    fun anUnpaidOrderShowsFirstThenTheInterestPickerSavesTheChoice() {
        add("learn", "orders", """{"userId": 1001, "orderStatus": "UNPAID", "orderNumber": "U9", "courseId": "C200"}""")
        val home = openHome()
        // The unpaid-order dialog comes first; closing it lets the chain go on to the interest
        // picker.
        val unpaid = awaitDialog(home, "UnPaidCourseOrderDialog")!!
        assertTrue(unpaid.texts().contains("国画优选班"))
        unpaid.dialog!!.findViewById<View>(R.id.iv_close).performClick()

        val picker = TestKit.launch(UserInterestSelectActivity::class.java, awaitStart(UserInterestSelectActivity::class.java)!!)
        TestKit.viewWithText(picker.window.decorView, "书法")!!.performClick()
        TestKit.viewWithText(picker.window.decorView, "完成")!!.performClick()
        // Picking 书法 stores interest 2 for the user.
        assertTrue(TestKit.waitUntil { store("bbs").getAsJsonArray("userInterests").any { it.asJsonObject["userId"].asInt == 1001 && it.asJsonObject["interestId"].asInt == 2 } })
    }

    @Test
    fun openScreenAdThenTheLearnGuideForAUserWithCourses() {
        add("bbs", "userInterests", """{"userId": 1001, "interestId": 1}""")
        add("bbs", "ads", """{"id": 9, "title": "开屏活动", "positionPic": "/static/bbs_ad.png", "position": "AD_APP_OPEN_SCREEN", "jumpType": 1, "linkUrl": "/static/bbs_ad.png"}""")
        val home = openHome()
        // The ad dialog is found by its class name rather than by a tag.
        TestKit.await("the open-screen ad") { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "AdDialogFragment" && (it as DialogFragment).dialog?.isShowing == true } }
        val ad = home.supportFragmentManager.fragments.single { it.javaClass.simpleName == "AdDialogFragment" } as DialogFragment
        ad.dialog!!.findViewById<View>(R.id.iv_close).performClick()

        val guide = awaitDialog(home, "GuideViewLearnDialog")!!
        // Going on from the learn guide opens the course-type guide.
        guide.dialog!!.findViewById<View>(R.id.btn_next).performClick()
        assertNotNull(awaitDialog(home, "GuideViewCourseTypeDialog"))
    }

    @Test
    fun dailyCheckInShowsOnceADayThenVipGiftsLeadToBuyVip() {
        add("bbs", "userInterests", """{"userId": 1001, "interestId": 1}""")
        add("home", "vipBenefits", """{"userId": 1001, "skuId": 1, "skuName": "国画会员", "itemName": "国画优选班"}""")
        CacheStore.putBoolean("home_learn_guide_flag_1001", true)
        account.BrandManager.checkInDate().set("")
        val home = openHome()
        val checkIn = awaitDialog(home, "DailyCheckInDialog")!!
        assertTrue(checkIn.texts().contains("今日日签"))
        checkIn.dismiss()

        // The gift dialog follows once the check-in dialog is dismissed.
        val gift = awaitDialog(home, "VipBenefitGiftDialog")!!
        assertTrue(gift.texts().contains("已自动为您开通国画会员"))
        gift.dialog!!.findViewById<View>(R.id.buy_vip_button).performClick()
        assertNotNull(awaitStart(BuyVipActivity::class.java))

        val again = TestKit.launch(HomeActivity::class.java)
        // A condition that never holds just waits 3 seconds, giving a second check-in dialog the
        // chance to show.
        TestKit.waitUntil(3_000) { false }
        // The check-in was already shown today, so the new home screen must not show it again.
        assertNull(dialog(again, "DailyCheckInDialog"))
    }

    @Test
    fun aLiveLessonStartingSoonIsReminded() {
        add("learn", "lessons", """{"id": 9901, "courseType": 1, "liveType": 1, "liveId": 77, "roundId": 1, "brandId": 1, "courseName": "晚间直播", "lecturerName": "王老师", "startOffsetMin": 1}""")
        val home = openHome()
        assertTrue(awaitDialog(home, "LiveRemindDialog")!!.texts().contains("晚间直播"))
    }

    @Test
    fun aRequiredUpdateAsksForInstallAccessBeforeItDownloads() {
        // A forced update with a version code above the app's own.
        add("home", "versions", """{"id": 2, "appCode": "dailystudy", "versionCode": 999999, "versionName": "9.9.9", "force": true, "updateContent": "新版本", "downloadUrl": "/static/app.apk"}""")
        val home = openHome()
        val update = awaitDialog(home, "VersionUpdateDialog")!!
        assertTrue(update.texts().contains("发现新版本V9.9.9"))
        update.dialog!!.findViewById<View>(R.id.btn_update).performClick()
        // The store's second versions entry, the one just added, counts the tap on update.
        assertTrue(TestKit.waitUntil { store("home").getAsJsonArray("versions")[1].asJsonObject["clicks"]?.asInt == 1 })
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(ask.window!!.decorView).contains("安装应用需要打开未知来源权限，请去设置中开启权限"))
        // Without install access, an ask dialog is shown and no download begins.
        assertNull(dialog(home, "ApkDownloadingDialog"))

        ask.dismiss()
        // Once install access is allowed, the same button starts the download dialog.
        shadowOf(TestKit.app.packageManager).setCanRequestPackageInstalls(true)
        update.dialog!!.findViewById<View>(R.id.btn_update).performClick()
        assertNotNull(awaitDialog(home, "ApkDownloadingDialog"))
    }

    @Test
    fun theUpdateDialogIsKeptWhenHomeIsRecreated() {
        add("home", "versions", """{"id": 2, "appCode": "dailystudy", "versionCode": 999999, "versionName": "9.9.9", "updateContent": "新版本", "downloadUrl": "/static/app.apk"}""")
        val home = openHome()
        awaitDialog(home, "VersionUpdateDialog")!!
        // Recreating home must restore the update dialog with the same version text.
        val again = TestKit.rotate(home)
        assertTrue(awaitDialog(again, "VersionUpdateDialog")!!.texts().contains("发现新版本V9.9.9"))
    }

    @Test
    fun afterASignOutTheNextAccountGetsItsOwnUnpaidOrder() {
        add("learn", "orders", """{"userId": 1001, "orderStatus": "UNPAID", "orderNumber": "U9", "courseId": "C200"}""")
        add("learn", "orders", """{"userId": 1002, "orderStatus": "UNPAID", "orderNumber": "U10", "courseId": "C100"}""")
        TestKit.signIn()
        // The activity is built with its controller so its lifecycle can be driven by hand.
        val screen = org.robolectric.Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen.get()
        awaitDialog(home, "UnPaidCourseOrderDialog")!!.dialog!!.findViewById<View>(R.id.btn_pay).performClick()
        TestKit.await("the unpaid order dialog closed") { dialog(home, "UnPaidCourseOrderDialog") == null }

        UserManager.logout()
        TestKit.signIn(1002)
        // After the account switch, home is stopped and started again, and must then show user
        // 1002's unpaid order, not that of 1001.
        screen.pause().stop().restart().start().resume()
        assertTrue(TestKit.waitUntil { dialog(home, "UnPaidCourseOrderDialog")?.texts()?.contains("周易7天体验课") == true })
    }

    // ---- deep links ----

    @Test
    fun aDeepLinkOpensItsPostAndWhenSignedOutWaitsForTheSignIn() {
        openHome(Intent(Intent.ACTION_VIEW, Uri.parse("zenvetia://app/post?postId=7&from=2")))
        // The postId from the link arrives as the bundleDataExt extra.
        assertEquals(7, awaitStart(PostDetailActivity::class.java)!!.getIntExtra("bundleDataExt", 0))
        TestKit.launch(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("zenvetia://app/post?postId=0")))
        // A postId of 0 opens no post.
        assertNull(awaitStart(PostDetailActivity::class.java))

        UserManager.clearLoginState()
        val signedOut = TestKit.launch(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("zenvetia://app/post?postId=8")))
        assertNotNull(awaitStart(MainActivity::class.java))
        // Signed out, the link sends the user to MainActivity and home finishes itself.
        assertTrue(signedOut.isFinishing)
        openHome()
        // After signing in, the next home screen still opens the post from the earlier link.
        assertEquals(8, awaitStart(PostDetailActivity::class.java)!!.getIntExtra("bundleDataExt", 0))
    }

    @Test
    fun aDeepLinkWithAnEmptyFromStillOpensItsPost() {
        openHome(Intent(Intent.ACTION_VIEW, Uri.parse("zenvetia://app/post?postId=7&from=")))
        assertEquals(7, awaitStart(PostDetailActivity::class.java)!!.getIntExtra("bundleDataExt", 0))
    }

    // ---- push ----

    @Test
    fun pushRegistrationReportsTheDeviceAndATappedMessageOpensItsScreen() {
        openHome()
        val token = XGPushConfig.getToken(TestKit.app)
        // The push token is reported as a device registration tied to user 1001.
        assertTrue(TestKit.waitUntil { store("home").getAsJsonArray("devices").any { d -> d.asJsonObject.let { it["regId"]?.asString == token && it["userId"]?.asInt == 1001 } } })

        val ext = JsonObject().apply { addProperty("message_type", "1"); addProperty("jsonStr", """{"msgSubType":"TASK_NEWS","taskId":5}""") }
        // A tapped message carries its payload in the "ext" extra; the jsonStr inside names the
        // message type and taskId.
        MiPushClient.clickNotification(TestKit.app, MiPushMessage("m1", "新作业", "老师点评了你的作业", null, true, mapOf("ext" to ext.toString())))
        val home = TestKit.launch(HomeActivity::class.java, awaitStart(HomeActivity::class.java)!!)
        // The message first reopens home, which then opens the post whose id is the taskId.
        assertEquals(5, awaitStart(PostDetailActivity::class.java)!!.getIntExtra("bundleDataExt", 0))
        assertTrue(!home.isFinishing)
    }

    @Test
    fun eachPushTypeOpensItsScreenAndAPushWithoutItsIdOpensNothing() {
        TestKit.signIn()
        val cases = listOf(
            """{"msgSubType":"FANS_AND_CONCERN"}""" to MyAttentionActivity::class.java,
            """{"msgSubType":"COMMENT"}""" to MyCommentActivity::class.java,
            """{"msgSubType":"THUMBSUP"}""" to MyPraiseActivity::class.java,
            """{"msgSubType":"TOPIC","topicId":3}""" to TopicDetailActivity::class.java,
            """{"msgSubType":"DAILYRECALL","opusId":7001}""" to com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity::class.java,
        )
        for ((json, screen) in cases) {
            // Each payload is dispatched with no message object, only the extras map.
            PushHelper.dispatchMessage(TestKit.app, null, mapOf("message_type" to "1", "jsonStr" to json))
            assertNotNull(json, awaitStart(screen))
        }
        shadowOf(TestKit.app).clearNextStartedActivities()
        // A TASK_NEWS payload without taskId is dispatched after the queue has been cleared.
        PushHelper.dispatchMessage(TestKit.app, null, mapOf("message_type" to "1", "jsonStr" to """{"msgSubType":"TASK_NEWS"}"""))
        // Waits one second so that a late start would be caught.
        TestKit.waitUntil(1_000) { false }
        assertNull(shadowOf(TestKit.app).nextStartedActivity)
    }

    // ---- routes ----

    /** Screens the code routes to that this tree doesn't hold (the chat, order-confirm and learn-info modules). */
    private val notInTree = setOf("/app/ForwardSelectActivity", "/message/IMCallbackImpl", "/mall/OrderConfirmActivity", "/app/LearnInfoActivity")

    @Test
    fun everyRouteOfTheTablesAndOfTheCodeResolves() {
        TestKit.signIn()
        // Lists the class names in the generated route package.
        val tables = ClassUtils.getFileNameByPackageName(TestKit.app, "com.alibaba.android.arouter.routes")
        val groups = HashMap<String, Class<out IRouteGroup>>()
        // Each root table fills the group map from group name to group class.
        tables.filter { it.contains("\$\$Root\$\$") }.forEach { (Class.forName(it).getDeclaredConstructor().newInstance() as IRouteRoot).loadInto(groups) }
        val groupTables = tables.filter { Regex("""[$][$]Group[$][$]\w+$""").containsMatchIn(it) }
        // The group names in the root tables must match the group tables by class-name suffix.
        assertEquals(groupTables.map { it.substringAfterLast("$") }.toSet(), groups.keys)

        val routes = HashMap<String, RouteMeta>()
        groupTables.forEach { (Class.forName(it).getDeclaredConstructor().newInstance() as IRouteGroup).loadInto(routes) }
        // Scans the main source for quoted "/group/Name" paths outside the generated tables, and
        // keeps those whose group is known or that are listed in notInTree.
        val codePaths = File("src/main/java").walk().filter { it.isFile && !it.path.contains("arouter/routes") }
            .flatMap { Regex("\"(/[a-z]+/[A-Za-z]+)\"").findAll(it.readText()).map { m -> m.groupValues[1] } }
            .filter { it.substringAfter('/').substringBefore('/') in groups.keys || it in notInTree }.toSet()
        // Makes sure the scan found paths at all, through one path known to exist.
        assertTrue(codePaths.contains("/app/HomeActivity"))
        for (path in routes.keys + (codePaths - notInTree)) {
            val postcard = ARouter.getInstance().build(path)
            // completion fills in the postcard from the loaded tables; any route it cannot find
            // leaves no destination.
            LogisticsCenter.completion(postcard)
            assertNotNull(path, postcard.destination)
            // Provider routes must also yield a provider instance.
            if (postcard.type == RouteType.PROVIDER) assertNotNull(path, postcard.provider)
        }
        // Paths listed in notInTree must be absent from the tables.
        for (path in notInTree) assertNull(path, routes[path])
    }
}
