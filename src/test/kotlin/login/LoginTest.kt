/*
 * Robolectric tests for every sign-in path: SMS code, password, one-click carrier login, WeChat,
 * password reset, account recovery with appeal, restart and overseas numbers. Each test launches a
 * login screen, fills fields by id, clicks, then checks the screen started, the toast shown, the
 * stored token or user id, or records in the stub server's "login" store and request log. SMS
 * codes are read back from `LoginRoutes.smsCode` once the send request has been served and typed
 * into the form. The one-click test sets a carrier token provider that `noCarrier` clears after
 * every test.
 */
package login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.BaseApplication
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.usercenter.launching.CountryCodeActivity
import com.zenvetia.dailystudy.usercenter.launching.ForgetPassWordActivity
import com.zenvetia.dailystudy.usercenter.launching.FreeLoginActivity
import com.zenvetia.dailystudy.usercenter.launching.OneClickLoginActivityNew
import com.zenvetia.dailystudy.usercenter.launching.PasswordLoginActivity
import com.zenvetia.dailystudy.usercenter.launching.SetPwdActivity
import com.zenvetia.dailystudy.usercenter.launching.WxPhoneActivity
import com.zenvetia.dailystudy.usercenter.launching.account.FindAccountActivity
import com.zenvetia.dailystudy.usercenter.launching.account.SubmitAppealActivity
import com.zenvetia.dailystudy.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import android.os.Bundle
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.LoginRoutes
import stubserver.StubServer
import testkit.TestKit
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Unlike the learning tests, no sign-in here: each test starts signed out.
     */
    @Before
    fun start() = TestKit.start()

    @After
    fun noCarrier() {
        // The provider is set by the one-click test; clearing it after every test keeps a carrier
        // token from reaching the next test.
        JVerificationInterface.tokenProvider = null
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Depth-first list of `root` and all its descendants, parents before children; a view that is
     * not a `ViewGroup` yields just itself.
     */
    private fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Waits for a started screen and peeks at it, so the intent stays queued for a following
     * `follow`; returns null when it has no component.
     */
    private fun startedClass(from: Activity): String? {
        TestKit.await("a screen started from ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).peekNextStartedActivity()?.component?.className
    }

    @Test
    fun smsCodeSignsInAndOpensHome() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        // The agreement must be ticked or no code is requested, as the next test checks.
        screen.findViewById<CheckBox>(R.id.check_protocol).isChecked = true
        screen.type(R.id.et_phone, "13800000001")
        screen.findViewById<android.view.View>(R.id.tv_get_verify_code).performClick()
        // The stub records a code for the phone only once the send request has reached it.
        TestKit.await("the SMS code") { LoginRoutes.smsCode("13800000001") != null }

        screen.type(R.id.et_verification_code, LoginRoutes.smsCode("13800000001")!!)
        screen.findViewById<android.view.View>(R.id.btn_sms_code).performClick()

        TestKit.await("home started") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // A non-empty stored token shows the sign-in was saved, not only that home opened.
        assertTrue(UserManager.getUserTokenPref().read().isNotEmpty())
    }

    @Test
    fun wrongCodeIsRefusedAndNoCodeGoesOutWithoutTheAgreement() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        val agreement = screen.findViewById<CheckBox>(R.id.check_protocol)
        screen.type(R.id.et_phone, "13900000002")
        // The refusal without the agreement is checked only when the box is shown; otherwise the
        // test goes straight to sending.
        if (agreement.isShown) {
            agreement.isChecked = false
            screen.findViewById<android.view.View>(R.id.tv_get_verify_code).performClick()
            // The condition is never met, so this just gives a request one second to reach the
            // server before counting.
            TestKit.waitUntil(1_000) { false }
            assertEquals(0, TestKit.served("userApi/api/bfUser/login/sendVverifyCode"))
            agreement.isChecked = true
        }
        screen.findViewById<android.view.View>(R.id.tv_get_verify_code).performClick()
        TestKit.await("the SMS code") { LoginRoutes.smsCode("13900000002") != null }
        // Picks a code that always differs from the issued one: "2222" if the issued code is
        // "1111", otherwise "1111".
        val wrong = if (LoginRoutes.smsCode("13900000002") == "1111") "2222" else "1111"
        screen.type(R.id.et_verification_code, wrong)
        screen.findViewById<android.view.View>(R.id.btn_sms_code).performClick()

        assertTrue(TestKit.waitUntil { TestKit.toast() == "验证码错误" })
        // No screen may be started after a refused code.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun smsLoginButtonWakesWhenThePhoneComesAfterTheCode() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        screen.findViewById<CheckBox>(R.id.check_protocol).isChecked = true
        // The code is typed before the phone, so the button's state must react to a change of the
        // phone field as well.
        screen.type(R.id.et_verification_code, "1234")
        screen.type(R.id.et_phone, "13800000001")

        assertTrue("sign-in button enabled", screen.findViewById<View>(R.id.btn_sms_code).isEnabled)
    }

    @Test
    fun passwordLoginSignsIn() {
        val screen = TestKit.launch(PasswordLoginActivity::class.java)
        // The nullable type and `?.` let this run whether or not the password screen has an
        // agreement box.
        screen.findViewById<CheckBox?>(R.id.check_protocol)?.isChecked = true
        screen.findViewById<EditText>(R.id.et_account).setText("13800000001")
        screen.findViewById<EditText>(R.id.et_password).setText("abc123")
        screen.findViewById<android.view.View>(R.id.tv_login).performClick()

        TestKit.await("home started") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun oneClickSignsInAndOtherLoginOpensSmsLogin() {
        (TestKit.app as BaseApplication).initAfterPrivacyAgreed()
        // The carrier token returned is the one the stub issues for "13800000001".
        JVerificationInterface.tokenProvider = { LoginRoutes.carrierToken("13800000001") }
        ARouter.getInstance().build("/dailylogic/OneClickLoginActivity").navigation(TestKit.app)
        // The route started the one-click screen from the application; its intent is taken from
        // the app's queue and launched here.
        val screen = TestKit.launch(OneClickLoginActivityNew::class.java, shadowOf(TestKit.app).nextStartedActivity)
        // The one-click page is shown as a dialog, so its views are searched under that dialog's
        // window.
        assertTrue(TestKit.waitUntil { AppHost.dialogs(screen).isNotEmpty() })
        val page = AppHost.dialogs(screen).first().window!!.decorView

        // The "more" SMS entry is tried first; it starts the SMS login without leaving the dialog.
        TestKit.viewWithText(page, TestKit.app.getString(R.string.login_more_sms))!!.performClick()
        assertEquals(FreeLoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // `single` requires exactly one check box, the agreement, in the dialog.
        allViews(page).filterIsInstance<CheckBox>().single().isChecked = true
        TestKit.viewWithText(page, "本机号码一键登录")!!.performClick()
        assertEquals(HomeActivity::class.java.name, startedClass(screen))
        // The carrier number resolves to user 1001 in the stub.
        assertEquals(1001, UserManager.getUserIdPref().read())
    }

    /** The new-password screen, reached from the password login by "forgot password" with the code sent to [phone]. */
    private fun resetScreen(phone: String): SetPwdActivity {
        val login = TestKit.launch(PasswordLoginActivity::class.java)
        login.click(R.id.tv_forget_password)
        val forget = TestKit.follow(login, ForgetPassWordActivity::class.java)
        forget.type(R.id.et_phone, phone)
        forget.click(R.id.tv_get_code)
        TestKit.await("the SMS code") { LoginRoutes.smsCode(phone) != null }
        forget.type(R.id.et_code, LoginRoutes.smsCode(phone)!!)
        forget.click(R.id.btn_confirm)
        // Called only to wait until the next screen has started; its result is not used.
        startedClass(forget)
        return TestKit.follow(forget, SetPwdActivity::class.java)
    }

    @Test
    fun forgottenPasswordIsResetAndTheNewOneSignsIn() {
        val reset = resetScreen("13800000001")
        reset.type(R.id.et_pwd, "newpw_9")
        reset.type(R.id.et_confirm_pwd, "newpw_9")
        // On success the confirm button's text changes to "去登录" and the same button then opens the
        // login.
        reset.click(R.id.btn_confirm)
        val button = reset.findViewById<TextView>(R.id.btn_confirm)
        assertTrue(TestKit.waitUntil { button.text.toString() == "去登录" })

        button.performClick()
        val again = TestKit.follow(reset, PasswordLoginActivity::class.java)
        again.findViewById<CheckBox?>(R.id.check_protocol)?.isChecked = true
        again.type(R.id.et_account, "13800000001")
        again.type(R.id.et_password, "newpw_9")
        again.click(R.id.tv_login)
        assertEquals(HomeActivity::class.java.name, startedClass(again))
    }

    @Test
    fun newPasswordOverTwentyCharactersGetsTheLengthMessageAndIsNotSent() {
        val reset = resetScreen("13800000001")
        // The new password is 21 characters ("abcdefghij" 10, "0123456789" 10, "k" 1) and the
        // confirmation 20; the length message is expected, not a mismatch message.
        reset.type(R.id.et_pwd, "abcdefghij0123456789k")
        reset.type(R.id.et_confirm_pwd, "abcdefghij0123456789")
        reset.click(R.id.btn_confirm)

        // Read without waiting, so the length check runs on the click itself, before any request.
        assertEquals(TestKit.app.getString(R.string.reset_pwd_limit), TestKit.toast())
        assertEquals(0, TestKit.served("userApi/api/bfUser/login/cipherReset"))
    }

    @Test
    fun weChatLoginWithoutWeChatShowsTheInstallTip() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        screen.findViewById<CheckBox>(R.id.check_protocol).isChecked = true
        screen.click(R.id.tv_wx_login)
        // Checked at once: with no WeChat app present the tip is shown and no screen starts.
        assertEquals(TestKit.app.getString(R.string.wx_app_not_installed_tips), TestKit.toast())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    /** Account recovery filled in for the account of [oldPhone] (owner [name]) with the code sent to [newPhone]. */
    private fun recover(oldPhone: String, name: String, newPhone: String): FindAccountActivity {
        val screen = TestKit.launch(FindAccountActivity::class.java)
        screen.type(R.id.et_old_phone_num, oldPhone)
        screen.type(R.id.et_user_name, name)
        // A fixed ID number is enough for both recovery tests; the name decides whether the owner
        // matches.
        screen.type(R.id.et_id_number, "110101199001011234")
        screen.type(R.id.et_new_phone_num, newPhone)
        screen.click(R.id.btn_sendVerifyCode)
        TestKit.await("the code sent to the new phone") { LoginRoutes.smsCode(newPhone) != null } // the server alone checks it
        screen.type(R.id.et_verification_code, LoginRoutes.smsCode(newPhone)!!)
        screen.click(R.id.btn_find_account)
        return screen
    }

    @Test
    fun accountRecoveryMovesTheAccountToTheNewPhone() {
        // "张三" is the owner the stub holds for "13800000001".
        val screen = recover("13800000001", "张三", "13700000005")

        assertTrue(TestKit.waitUntil { AppHost.dialogs(screen).any { "返回登录" in AppHost.texts(it.window?.decorView) } })
        // The account of user 1001 must now carry the new phone.
        val user = StubServer.store.obj("login").getAsJsonArray("users").map { it.asJsonObject }.first { it.get("userId").asInt == 1001 }
        assertEquals("13700000005", user.get("phone").asString)
    }

    @Test
    fun recoveryWithOtherOwnerDetailsIsRefusedAndAnAppealIsFiled() {
        // "李四" is not the owner, so the server reports a mismatch.
        val screen = recover("13800000001", "李四", "13700000006")
        assertTrue(TestKit.waitUntil { AppHost.dialogs(screen).isNotEmpty() })
        val dialog = AppHost.dialogs(screen).first()
        assertEquals(TestKit.app.getString(R.string.find_account_mismatch_title), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.btn_appeal).performClick()

        val appeal = TestKit.follow(screen, SubmitAppealActivity::class.java)
        // An empty submit is refused on the page with the description hint.
        appeal.click(R.id.btn_submit)
        assertEquals(TestKit.app.getString(R.string.appeal_description_hint), TestKit.toast())
        appeal.type(R.id.et_description, "手机号已停用，本人无法接收验证码")
        appeal.click(R.id.btn_submit)
        // The appeal page finishing marks a submission the server accepted.
        assertTrue(TestKit.waitUntil { appeal.isFinishing })
        val filed = StubServer.store.obj("login").getAsJsonArray("appeals").single().asJsonObject
        // The appeal is filed under the old phone.
        assertEquals("13800000001", filed.get("operatorTel").asString)
        // The first stored user keeps its old phone, so the refused recovery moved nothing.
        assertEquals("13800000001", StubServer.store.obj("login").getAsJsonArray("users")[0].asJsonObject.get("phone").asString)
    }

    @Test
    fun weChatCallbackLeadsToPhoneBindingAndSignsIn() {
        // The code WeChat's server issued for this authorization.
        StubServer.store.obj("login").getAsJsonObject("wxCodes").addProperty("wx-code-1", "openid-new")
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        screen.findViewById<CheckBox>(R.id.check_protocol).isChecked = true
        screen.click(R.id.tv_wx_login)

        // WeChat answers through the app's WXEntryActivity, as its SDK sends it.
        val resp = SendAuth.Resp().apply { errCode = 0; code = "wx-code-1" }
        // The auth response is packed into a bundle and sent to the app's `WXEntryActivity`, as
        // WeChat would deliver it.
        MMessageActV2.send(TestKit.app, MMessageActV2.Args().apply {
            targetPkgName = TestKit.app.packageName; targetClassName = WXEntryActivity::class.java.name
            content = "weixin://sendresp"
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // Launches the entry activity with the intent the send produced; it must finish at once
        // and pass the code on to the login screen.
        val entry = TestKit.launch(WXEntryActivity::class.java, shadowOf(TestKit.app).nextStartedActivity)
        assertTrue(entry.isFinishing)
        // An openid with no account behind it leads the login screen to the phone-binding page.
        assertEquals(WxPhoneActivity::class.java.name, startedClass(screen))

        val bind = TestKit.follow(screen, WxPhoneActivity::class.java)
        bind.type(R.id.et_phone, "13600000003")
        bind.click(R.id.tv_get_code)
        TestKit.await("the SMS code") { LoginRoutes.smsCode("13600000003") != null }
        bind.type(R.id.et_code, LoginRoutes.smsCode("13600000003")!!)
        bind.click(R.id.btn_confirm)
        assertEquals(HomeActivity::class.java.name, startedClass(bind))
        // `single` fails if the binding made no user or more than one with the new phone.
        val user = StubServer.store.obj("login").getAsJsonArray("users").map { it.asJsonObject }.single { it.get("phone").asString == "13600000003" }
        // The openid is the one the stub maps to "wx-code-1".
        assertEquals("openid-new", user.get("openId").asString)
    }

    @Test
    fun signInSurvivesARestartOfTheApp() {
        val login = TestKit.launch(PasswordLoginActivity::class.java)
        login.findViewById<CheckBox?>(R.id.check_protocol)?.isChecked = true
        login.type(R.id.et_account, "13800000001")
        login.type(R.id.et_password, "abc123")
        login.click(R.id.tv_login)
        assertEquals(HomeActivity::class.java.name, startedClass(login))

        // A fresh launch of the start screen must go straight to home with the saved sign-in.
        val relaunched = org.robolectric.Robolectric.buildActivity(com.zenvetia.dailystudy.MainActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, startedClass(relaunched))
    }

    @Test
    fun overseasNumberNeedsACountryAndSendsItsCode() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        screen.findViewById<CheckBox>(R.id.check_protocol).isChecked = true
        // Tab index 1 switches the form to overseas numbers.
        screen.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        screen.type(R.id.et_phone, "91234567")
        screen.click(R.id.tv_get_verify_code)
        // With no country chosen the code is refused with a toast, read without waiting.
        assertEquals("请选择国家/地区", TestKit.toast())

        screen.click(R.id.country_clyt)
        // The pending request is peeked before `follow`, so its intent can be used below to
        // deliver the result.
        val request = shadowOf(screen).peekNextStartedActivityForResult()
        val countries = TestKit.follow(screen, CountryCodeActivity::class.java)
        val list = allViews(countries.window.decorView).filterIsInstance<android.widget.ListView>().single()
        // Clicks list position 3 with id 3; the country picked there has code "+65".
        list.performItemClick(null, 3, 3)
        // Feeds the picker's result intent back to the login screen, as the system would on
        // return.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(countries).resultIntent)
        assertEquals("+65", screen.findViewById<TextView>(R.id.tv_country_code).text.toString())

        screen.click(R.id.tv_get_verify_code)
        assertTrue(TestKit.waitUntil { LoginRoutes.smsCode("91234567") != null })
        // The request carries the national code without its plus sign.
        assertEquals("65", StubServer.requests.last { it.path.endsWith("sendVverifyCode") }.str("nationalCode"))
    }
}
