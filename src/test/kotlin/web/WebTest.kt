/*
 * Drives the app's in-app browser and its native bridges under Robolectric. Each test starts after
 * TestKit.start and TestKit.signIn. openPage opens a page the way the app's menu items do: it
 * catches the started intent, builds ZenvetiaWebActivity from it, records the first loaded URL in
 * pageUrl, and plays the page-load callbacks by hand. The tests then call the page's JSBridge
 * object, the WebViewClient, Flutter events and back presses directly, and check the dialogs,
 * toasts, recorded server shares and URLs loaded back into the WebView. pageUrl is only set by
 * openPage, so a test must call it before reading the field.
 */
package web

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.idlefish.flutterboost.FlutterBoost
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.flutter.FlutterChannelActivity
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.dailystudy.usercenter.web.JsBridge
import com.zenvetia.dailystudy.usercenter.web.ZenvetiaWebActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import router.WebPageLauncher
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import stubserver.StubServer
import testkit.TestKit

@RunWith(RobolectricTestRunner::class)
class WebTest {

    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /** The page the browser was opened on: the first URL its WebView loaded. */
    private var pageUrl: String? = null

    /** Opens [url] in the browser as MineFragment's items do (WebPageLauncher through the route). */
    private fun openPage(url: String, title: String): ZenvetiaWebActivity {
        WebPageLauncher().url(url).title(title).open()
        // WebPageLauncher only starts an activity, so the test takes the recorded intent and
        // builds the screen itself with Robolectric.
        val next = shadowOf(TestKit.app).nextStartedActivity ?: error("nothing started")
        assertEquals(ZenvetiaWebActivity::class.java.name, next.component?.className)
        val screen = Robolectric.buildActivity(ZenvetiaWebActivity::class.java, next).create()
        // This is read right after create, before start and resume can load anything, so it holds
        // the page URL the activity loaded while being created.
        pageUrl = shadowOf(screen.get().web()).lastLoadedUrl
        val web = screen.start().postCreate(null).resume().visible().get().web()
        // the engine's load of the page: started, then finished
        shadowOf(web).webViewClient.onPageStarted(web, pageUrl, null)
        shadowOf(web).webViewClient.onPageFinished(web, pageUrl)
        return screen.get()
    }

    private fun ZenvetiaWebActivity.web() = findViewById<WebView>(R.id.activity_web_webview)
    /**
     * This is the object the activity registered with addJavascriptInterface under the name
     * "JSBridge". The cast fails if something else was registered under that name.
     */
    private fun ZenvetiaWebActivity.bridge() = shadowOf(web()).getJavascriptInterface("JSBridge") as JsBridge

    /** Runs the page's own JSBridge calls (the script of the served HTML) against [bridge]. */
    private fun runPageScript(html: String, bridge: JsBridge) {
        // Only the first call is found, and it must be on one line because '.' does not match a
        // newline. The captured group keeps its double quotes, so JSONTokener reads it as a JSON
        // string and undoes its escapes. For example, "{\"a\":1}" becomes {"a":1}.
        Regex("JSBridge\\.setShareInfo\\((\".*?\")\\);").find(html)?.let { bridge.setShareInfo(org.json.JSONTokener(it.groupValues[1]).nextValue() as String) }
        // The argument is single-quoted, so only \" is unescaped by hand. For example, '{\"x\":1}'
        // becomes {"x":1}. When a call is absent, its ?.let block is skipped silently.
        Regex("JSBridge\\.setPageConfig\\('(.*?)'\\)").find(html)?.let { bridge.setPageConfig(it.groupValues[1].replace("\\\"", "\"")) }
    }

    @Test
    fun recommendPageLoadsFromTheH5HostAndItsShareCardOpensTheShareSheet() {
        val screen = openPage(UrlConfig.getMineRecommend(), "推荐有礼")
        // This throws if the activity loaded nothing while being created.
        val url = pageUrl!!
        // The served page must come from the host in the app.server property, compared without its
        // trailing slash. The URL is the failure message.
        assertTrue(url, url.startsWith(System.getProperty("app.server").trimEnd('/')))
        assertEquals("推荐有礼", screen.findViewById<TextView>(R.id.toolbar_web_tv_title).text.toString())

        // The HTML is fetched over HTTP from that URL, because the WebView itself loads nothing.
        val html = java.net.URL(url).readText()
        assertTrue(html.contains("推荐有礼"))
        runPageScript(html, screen.bridge())
        // The share button is expected to appear only after the page's script has handed over its
        // share info and config.
        TestKit.await("the share button") { screen.findViewById<View>(R.id.toolbar_web_iv_share_button).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.toolbar_web_iv_share_button).performClick()
        TestKit.await("the share sheet") { AppHost.dialogs(screen).isNotEmpty() }
        val sheet = AppHost.dialogs(screen).single()
        // Apart from the cancel entry, the sheet must list exactly these two choices, in this
        // order.
        assertEquals(listOf("微信好友", "朋友圈"), AppHost.texts(sheet.window!!.decorView).filter { it != "取消" })
        TestKit.viewWithText(sheet.window!!.decorView, "微信好友")!!.performClick()
        assertTrue(TestKit.waitUntil { !sheet.isShowing })
    }

    @Test
    fun payFromThePageAnswersUnpaid() {
        val screen = openPage(UrlConfig.getMineRecommend(), "推荐有礼")
        // The page asks to be answered through the callback named in succeedCallback.
        screen.bridge().pay("""{"partnerId":"p1","prepayId":"wx-1","packageValue":"Sign=WXPay","nonceStr":"n","timeStamp":"1","sign":"s","succeedCallback":"onPaid","failedCallback":"onPayFailed"}""")
        // The answer reaches the page as a URL load, so the test waits until the last loaded URL
        // calls onPaid with "payfail".
        assertTrue(TestKit.waitUntil { shadowOf(screen.web()).lastLoadedUrl.orEmpty().contains("onPaid(\"payfail\")") })
    }

    @Test
    fun flutterCheckInShareAsksTheServerForTheCardAndShowsTheSheet() {
        val screen = TestKit.launch(FlutterChannelActivity::class.java)
        // This is the count of shares the server has recorded before the event. The Flutter share
        // must add exactly one.
        val before = StubServer.store.obj("web").getAsJsonArray("shares").size()
        FlutterBoost.instance().sendEventToNative("punchDateClickShare", mapOf("activityId" to 1))
        TestKit.await("the share sheet") { AppHost.dialogs(screen).isNotEmpty() }
        val sheet = AppHost.dialogs(screen).single()
        assertTrue(AppHost.texts(sheet.window!!.decorView).contains("微信好友"))
        assertEquals(before + 1, StubServer.store.obj("web").getAsJsonArray("shares").size())
        sheet.dismiss()

        // The permissions are granted up front so that the calendar event runs without a
        // permission prompt.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR)
        // The reminder starts one hour ahead (3,600,000 ms) and lasts ten minutes (600,000 ms).
        val start = System.currentTimeMillis() + 3_600_000
        FlutterBoost.instance().sendEventToNative("openOriginCalendar", mapOf("isOpen" to 1, "title" to "晨练", "startDate" to start, "endDate" to start + 600_000))
        assertTrue(TestKit.waitUntil { TestKit.toast() == "提醒已开启" })
    }

    @Test
    fun sslErrorsAskFirstAndWeixinLinksNeedWeChat() {
        val screen = openPage(UrlConfig.getMineRecommend(), "推荐有礼")
        val client = shadowOf(screen.web()).webViewClient
        var cancelled = false
        // The handler records cancel(). proceed() fails the test, because the browser must ask
        // before going on.
        val handler = object : android.webkit.SslErrorHandler() {
            override fun cancel() { cancelled = true }
            override fun proceed() = error("proceeded without asking")
        }
        client.onReceivedSslError(screen.web(), handler, android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, null as android.net.http.SslCertificate?, "https://h5.example/"))
        // The browser is expected to answer the SSL error with a confirmation dialog, which is the
        // latest one shown.
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(ask.window!!.decorView).contains("网页的安全证书验证失败，是否继续访问？"))
        TestKit.viewWithText(ask.window!!.decorView, "取消")!!.performClick()
        assertTrue(cancelled)

        // The weixin: link is not taken over (false), and with no WeChat to open, a toast says so.
        assertEquals(false, client.shouldOverrideUrlLoading(screen.web(), "weixin://wap/pay?prepayid=wx-1"))
        assertEquals("抱歉，您未安装微信，无法打开微信", TestKit.toast())
        assertEquals(true, client.shouldOverrideUrlLoading(screen.web(), "mobile://close"))
    }

    @Test
    fun savingAPictureAsksForAccessAndSharingItAnswersThePage() {
        val screen = openPage(UrlConfig.getMineRecommend(), "推荐有礼")
        val request = """{"share_type":"wechat_share","pic":"${System.getProperty("app.server").trimEnd('/')}/static/web_share.png","succeedCallback":"onShared","failedCallback":"onShareFailed"}"""
        screen.bridge().saveImage(request)
        // saveImage first has to ask for storage access.
        TestKit.await("the storage permission asked") { shadowOf(screen).lastRequestedPermission != null }
        // Robolectric answers no permission request, so the denial is delivered by calling the
        // result method directly.
        screen.onRequestPermissionsResult(6, arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        val denied = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(denied.window!!.decorView).contains("请授予存储权限"))

        // With access granted, the same request must save the picture and answer the page through
        // succeedCallback.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        screen.bridge().saveImage(request)
        assertTrue(TestKit.waitUntil { shadowOf(screen.web()).lastLoadedUrl.orEmpty().contains("onShared()") })
    }

    @Test
    fun theTestPageShowsItsSampleAdsAndTheBrowserViewHandsPageEventsToItsBridge() {
        val screen = TestKit.launch(com.zenvetia.dailystudy.AndroidTestActivity::class.java)
        screen.findViewById<View>(R.id.btn_style1).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_advertise).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.advertise_view).visibility)

        // The browser view is built directly, without a page. Its dispatch is only checked against
        // the handlers registered here.
        val browser = com.qualator.open.lib.WDBrowser(screen)
        var got: String? = null
        browser.jsBridge.register("share") { got = it.data }
        assertTrue(browser.dispatch(event.BrowserEvent("share", "{\"title\":\"推荐有礼\"}")))
        assertEquals("{\"title\":\"推荐有礼\"}", got)
        // An event with no registered handler is not taken, so dispatch gives false.
        assertEquals(false, browser.dispatch(event.BrowserEvent("unknown")))
    }

    @Test
    fun backGoesBackInThePageAndAPageOpenedNotCancelableStays() {
        val url = UrlConfig.getMineRecommend()
        // Opening the browser through the route with cancelable set to false must make back
        // presses do nothing.
        ARouter.getInstance().build("/app/ZenvetiaWebActivity").withString("url", url).withBoolean("cancelable", false).navigation(TestKit.app)
        val fixed = TestKit.launch(ZenvetiaWebActivity::class.java, shadowOf(TestKit.app).nextStartedActivity)
        fixed.onBackPressed()
        assertTrue(!fixed.isFinishing)

        val screen = openPage(url, "推荐有礼")
        // Two history entries let the first back press go back in the page. The second finds no
        // earlier entry and finishes the screen.
        shadowOf(screen.web()).pushEntryToHistory(url)
        shadowOf(screen.web()).pushEntryToHistory("$url?page=2")
        screen.onBackPressed()
        assertTrue(!screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
