package login

import android.widget.CheckBox
import android.widget.EditText
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.usercenter.launching.FreeLoginActivity
import com.zenvetia.dailystudy.usercenter.launching.PasswordLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.LoginRoutes
import testkit.TestKit
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun start() = TestKit.start()

    private fun FreeLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun smsCodeSignsInAndOpensHome() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        screen.findViewById<CheckBox>(R.id.check_protocol).isChecked = true
        screen.type(R.id.et_phone, "13800000001")
        screen.findViewById<android.view.View>(R.id.tv_get_verify_code).performClick()
        TestKit.waitUntil { LoginRoutes.smsCode("13800000001") != null }

        screen.type(R.id.et_verification_code, LoginRoutes.smsCode("13800000001")!!)
        screen.findViewById<android.view.View>(R.id.btn_sms_code).performClick()

        TestKit.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(UserManager.getUserTokenPref().read().isNotEmpty())
    }

    @Test
    fun wrongCodeIsRefusedAndNoCodeGoesOutWithoutTheAgreement() {
        val screen = TestKit.launch(FreeLoginActivity::class.java)
        val agreement = screen.findViewById<CheckBox>(R.id.check_protocol)
        screen.type(R.id.et_phone, "13900000002")
        if (agreement.isShown) {
            agreement.isChecked = false
            screen.findViewById<android.view.View>(R.id.tv_get_verify_code).performClick()
            TestKit.waitUntil(1_000) { false }
            assertEquals(0, TestKit.served("userApi/api/bfUser/login/sendVverifyCode"))
            agreement.isChecked = true
        }
        screen.findViewById<android.view.View>(R.id.tv_get_verify_code).performClick()
        TestKit.waitUntil { LoginRoutes.smsCode("13900000002") != null }
        val wrong = if (LoginRoutes.smsCode("13900000002") == "1111") "2222" else "1111"
        screen.type(R.id.et_verification_code, wrong)
        screen.findViewById<android.view.View>(R.id.btn_sms_code).performClick()

        assertTrue(TestKit.waitUntil { TestKit.toast() == "验证码错误" })
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun passwordLoginSignsIn() {
        val screen = TestKit.launch(PasswordLoginActivity::class.java)
        screen.findViewById<CheckBox?>(R.id.check_protocol)?.isChecked = true
        screen.findViewById<EditText>(R.id.et_account).setText("13800000001")
        screen.findViewById<EditText>(R.id.et_password).setText("abc123")
        screen.findViewById<android.view.View>(R.id.tv_login).performClick()

        TestKit.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
