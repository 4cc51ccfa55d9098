/*
 * Drives the user-centre screens under Robolectric against StubServer, checking both what the
 * screens show and what ends up in the server's JSON store. Before each test, start resets the
 * store and signs in user 1001. A test launches a screen with TestKit.launch and moves on with
 * TestKit.follow, which consumes the intent that screen started. Where a child screen reports
 * back, the test reads the for-result request before follow, then hands the child's result to the
 * parent with receiveResult. Server work is observed by pumping the main looper through
 * TestKit.waitUntil or await.
 */
package profile

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.dailystudy.usercenter.launching.FreeLoginActivity
import com.zenvetia.dailystudy.usercenter.launching.OneClickLoginActivityNew
import com.zenvetia.dailystudy.usercenter.school.TeacherQRCodeActivity
import com.zenvetia.dailystudy.usercenter.ui.feedback.FeedBackActivity
import com.zenvetia.dailystudy.usercenter.ui.setting.ChangePassWordActivity
import com.zenvetia.dailystudy.usercenter.ui.setting.NotificationSettingActivity
import com.zenvetia.dailystudy.usercenter.ui.setting.SettingActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AddMembersActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.CancelAccountActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.ChangePhoneActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.FamilyArchivesActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.ModifyNickNameActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.PersonInfoActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.SignatureActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.VerifyPhoneActivity
import com.zenvetia.mall.address.AddressListActivity
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ProfileTest {

    /**
     * TestKit.start must run first: it rebuilds the store, and signIn then writes the token into
     * the fresh store's user record.
     */
    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /**
     * Reads the live user record from the server store on each call. It gives null once no user
     * has the id, which the cancelled-account test relies on.
     */
    private fun user(id: Int = 1001) =
        StubServer.store.obj("login").getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it.get("userId").asInt == id }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Profile rows are compound views, and the value shown on a row sits in its child with id
     * R.id.value.
     */
    private fun Activity.row(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.value)
    private fun text(id: Int) = TestKit.app.getString(id)

    /** Clicks the view showing [label] in the open dialog of [screen]. */
    private fun pick(screen: Activity, label: String) {
        // Dialogs appear only after the looper runs, so this waits until some open dialog shows
        // the label before clicking. Without the wait, firstNotNullOf on the next line would
        // throw.
        assertTrue(TestKit.waitUntil { AppHost.dialogs(screen).any { TestKit.viewWithText(it.window!!.decorView, label) != null } })
        AppHost.dialogs(screen).firstNotNullOf { TestKit.viewWithText(it.window!!.decorView, label) }.performClick()
    }

    /**
     * Uses peek rather than next, so the started intent stays queued and a later TestKit.follow
     * can still launch it.
     */
    private fun startedClass(from: Activity): String? {
        TestKit.await("a screen started from ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).peekNextStartedActivity()?.component?.className
    }

    /**
     * Either login screen counts as returning to login.
     */
    private val loginScreens = listOf(FreeLoginActivity::class.java.name, OneClickLoginActivityNew::class.java.name)

    /** The profile as MineFragment opens it, after the account load HomeActivity makes for a signed-in user. */
    private fun openProfile(): PersonInfoActivity {
        // Loads the account first so the profile rows have the user's data to show when the screen
        // is created.
        runBlocking { SessionManager.loadLoginData() }
        return TestKit.launch(PersonInfoActivity::class.java, PersonInfoActivity.newIntent(TestKit.app))
    }

    @Test
    fun profileShowsTheUserAndSavesNicknameAndSignature() {
        val screen = openProfile()
        // The phone row shows the number with its middle digits masked.
        assertEquals("书法小张", screen.row(R.id.nick_name).text.toString())
        assertEquals("138****0001", screen.row(R.id.phone).text.toString())

        screen.click(R.id.nick_name)
        // The for-result request must be read before follow, because follow consumes the started
        // intent. Its intent is later used to route the result back to this screen.
        val request = shadowOf(screen).peekNextStartedActivityForResult()
        val edit = TestKit.follow(screen, ModifyNickNameActivity::class.java)
        edit.type(R.id.et_nickname, "墨香")
        edit.click(R.id.tv_save)
        assertTrue(TestKit.waitUntil { edit.isFinishing })
        // The save reached the server store before the profile learned of it.
        assertEquals("墨香", user()!!.get("nickName").asString)
        // Only after RESULT_OK is delivered does the profile row show the new nickname.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("墨香", screen.row(R.id.nick_name).text.toString())

        screen.click(R.id.signature)
        val sign = TestKit.follow(screen, SignatureActivity::class.java)
        sign.type(R.id.et_signature, "每天练字一小时")
        sign.click(R.id.btn_save)
        assertTrue(TestKit.waitUntil { sign.isFinishing })
        assertEquals("每天练字一小时", user()!!.get("signature").asString)
    }

    @Test
    fun genderAndBirthdayAreSavedAndAddressesOpen() {
        val screen = TestKit.launch(PersonInfoActivity::class.java, PersonInfoActivity.newIntent(TestKit.app))
        screen.click(R.id.gender)
        pick(screen, text(R.string.option_menu_woman_text))
        assertEquals(text(R.string.option_menu_woman_text), screen.row(R.id.gender).text.toString())
        screen.click(R.id.birthday)
        // Confirming the date picker unchanged still sets a birthday, so the test asserts only
        // that the row is no longer empty and reads back what it shows.
        pick(screen, text(R.string.confirm))
        val birthday = screen.row(R.id.birthday).text.toString()
        assertTrue(birthday.isNotEmpty())

        // The server saves gender and birthday asynchronously, so the test polls until the store
        // holds the saved gender code and the same birthday text the row shows.
        assertTrue(TestKit.waitUntil { user()!!.get("gender")?.asString == "2" && user()!!.get("birthday")?.asString == birthday })
        screen.click(R.id.address)
        TestKit.follow(screen, AddressListActivity::class.java)
    }

    @Test
    fun avatarPickedFromTheAlbumIsUploaded() {
        // The album picker needs media read permission, so it is granted before the avatar menu is
        // opened.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val screen = TestKit.launch(PersonInfoActivity::class.java, PersonInfoActivity.newIntent(TestKit.app))
        // Puts exactly one image in the app's pictures folder, so the album grid later has a
        // single cell to pick.
        val picture = java.io.File(screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "me.png")
        java.io.File(stubserver.Store.dataDir(), "static/avatar.png").copyTo(picture, overwrite = true)
        screen.click(R.id.avatar)
        pick(screen, text(R.string.dialog_menu_gallery))

        val request = shadowOf(screen).peekNextStartedActivityForResult()
        val album = TestKit.follow(screen, com.huantansheng.easyphotos.ui.EasyPhotosActivity::class.java)
        // The album window has exactly one RecyclerView, and single fails the test if that
        // changes.
        val grid = album.window.decorView.allViews().filterIsInstance<RecyclerView>().single()
        assertTrue(TestKit.waitUntil { grid.childCount == 1 })
        grid.getChildAt(0).performClick()
        TestKit.viewWithText(album.window.decorView, "完成")!!.performClick()
        // The album's own result intent is handed back to the profile, which then starts the
        // upload.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(album).resultIntent)

        // Passes only when the server has stored an avatar URL and UserManager's avatar holds that
        // same URL.
        assertTrue(TestKit.waitUntil { user()!!.get("headImageUrl") != null && UserManager.avatar().get() == user()!!.get("headImageUrl").asString })
    }

    /**
     * Flattens the view tree depth first, with each parent listed before its children.
     */
    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())


    @Test
    fun phoneIsChangedAfterBothCodesAndTheAppReturnsToLogin() {
        val screen = openProfile()
        screen.click(R.id.phone)
        val verify = TestKit.follow(screen, VerifyPhoneActivity::class.java)
        verify.click(R.id.tv_send_code)
        // The code for the current number must be recorded by LoginRoutes before it can be typed
        // in.
        TestKit.await("the SMS code") { LoginRoutes.smsCode("13800000001") != null }
        verify.type(R.id.et_code, LoginRoutes.smsCode("13800000001")!!)
        verify.click(R.id.btn_next)
        // Waits until the verify screen has started its successor, so follow on the next line does
        // not fail on an empty queue.
        startedClass(verify)

        val change = TestKit.follow(verify, ChangePhoneActivity::class.java)
        change.type(R.id.et_phone, "13700000008")
        change.click(R.id.tv_send_code)
        // A second code is needed, this time for the new number.
        TestKit.await("the SMS code") { LoginRoutes.smsCode("13700000008") != null }
        change.type(R.id.et_verification_code, LoginRoutes.smsCode("13700000008")!!)
        change.click(R.id.tv_confirm)
        // The change goes through only after the confirm dialog is accepted.
        pick(change, text(R.string.confirm))

        assertTrue(TestKit.waitUntil { user()!!.get("phone").asString == "13700000008" })
        // Changing the phone ends the session, so the app should open a login screen from the
        // change screen.
        assertTrue(startedClass(change) in loginScreens)
    }

    @Test
    fun cancelledAccountIsGoneAndTheAppReturnsToLogin() {
        val screen = openProfile()
        screen.click(R.id.cancel_account)
        val cancel = TestKit.follow(screen, CancelAccountActivity::class.java)
        cancel.click(R.id.tv_confirm)
        pick(cancel, text(R.string.cancel_confirm_dialog_right_text))

        // The account is gone once the server store no longer has user 1001.
        assertTrue(TestKit.waitUntil { user() == null })
        assertTrue(startedClass(cancel) in loginScreens)
    }

    @Test
    fun passwordIsChanged() {
        // ChangePassWordActivity is launched directly, so the login data is loaded by hand. The
        // store's seeded password is abc123, as the refusal test below also checks.
        runBlocking { SessionManager.loadLoginData() }
        val screen = TestKit.launch(ChangePassWordActivity::class.java)
        screen.type(R.id.activity_change_old_password, "abc123")
        screen.type(R.id.activity_change_new_password, "xyz789")
        screen.type(R.id.activity_change_new_password_again, "xyz789")
        screen.click(R.id.tv_save)

        assertTrue(TestKit.waitUntil { user()!!.get("password").asString == "xyz789" })
        // The screen closes itself only after a successful save.
        assertTrue(TestKit.waitUntil { screen.isFinishing })
    }

    @Test
    fun notificationSwitchFromSettingsIsSaved() {
        val settings = TestKit.launch(SettingActivity::class.java)
        val items = settings.findViewById<RecyclerView>(R.id.rv_setting)
        // The list fills asynchronously. Two items must be shown before the second one, which
        // opens the notification settings, can be clicked.
        TestKit.await("the settings items") { items.childCount == 2 }
        items.getChildAt(1).performClick()
        val notify = TestKit.follow(settings, NotificationSettingActivity::class.java)
        val system = notify.findViewById<CompoundButton>(R.id.system_message_switch)
        // The system message switch starts on, so one click turns it off.
        assertTrue(TestKit.waitUntil { system.isShown && system.isChecked })

        system.performClick()
        // Reads the saved enabled flag for user 1001's system messages from the server store. It
        // is 0 once the switch-off has been saved.
        val saved = { StubServer.store.obj("mine").getAsJsonArray("notifyConfigs").map { it.asJsonObject }
            .first { it.get("userId").asInt == 1001 && it.get("msgType").asString == "SYSTEM_MESSAGE" }.get("enabled").asInt }
        assertTrue(TestKit.waitUntil { saved() == 0 })
        assertFalse(system.isChecked)
    }

    @Test
    fun aNotificationSwitchTheServerRefusesTurnsBack() {
        val notify = TestKit.launch(NotificationSettingActivity::class.java)
        val system = notify.findViewById<CompoundButton>(R.id.system_message_switch)
        assertTrue(TestKit.waitUntil { system.isShown && system.isChecked })
        // The next single request to the config update path is answered with 503.
        TestKit.outage("joint/app/api/message/config/update", 1)

        system.performClick()
        // After the refused save, the switch must turn back on.
        assertTrue(TestKit.waitUntil { system.isChecked })
        // Pumps the looper for a full second so that any retry would have time to reach the
        // server.
        TestKit.waitUntil(1_000) { false }
        // Exactly one request means the refusal was not retried.
        assertEquals(1, TestKit.served("joint/app/api/message/config/update"))
        assertTrue(system.isChecked)
    }

    @Test
    fun licencePageShowsItsKind() {
        // The url extra points at a real static file on the test server, so the page can load.
        val intent = android.content.Intent().putExtra("licenseType", 1).putExtra("url", System.getProperty("app.server") + "/static/avatar.png")
        val screen = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.setting.LicenseActivity::class.java, intent)
        // The page title chosen by licenseType 1 must be among the texts in the window.
        assertTrue(text(R.string.usercenter_net_license) in AppHost.texts(screen.window.decorView))
    }

    @Test
    fun feedbackFromTheProfileIsSubmitted() {
        val screen = TestKit.launch(PersonInfoActivity::class.java, PersonInfoActivity.newIntent(TestKit.app))
        screen.click(R.id.feedback)
        val feedback = TestKit.follow(screen, FeedBackActivity::class.java)
        feedback.type(R.id.content_input, "课程视频有时加载很慢")
        feedback.click(R.id.submit_button)

        assertTrue(TestKit.waitUntil { TestKit.toast() == text(R.string.daily_submit_sucess) })
        // The submitted text is the last entry in the store's feedback list.
        assertEquals("课程视频有时加载很慢", StubServer.store.obj("mine").getAsJsonArray("feedbacks").last().asJsonObject.get("content").asString)
    }

    @Test
    fun familyMembersAreListedAndOneIsAdded() {
        val screen = TestKit.launch(FamilyArchivesActivity::class.java)
        // The account holder's own entry appears once the member list has loaded.
        assertTrue(TestKit.waitUntil { "本人" in AppHost.texts(screen.window.decorView) })
        screen.click(R.id.btn_add)
        val request = shadowOf(screen).peekNextStartedActivityForResult()
        val add = TestKit.follow(screen, AddMembersActivity::class.java)
        // Each form row keeps its editable or picked value in a child with id R.id.info_content.
        fun field(id: Int) = add.findViewById<View>(id).findViewById<TextView>(R.id.info_content)

        TestKit.await("the member types") { !add.membersModel.memberTypes().value.isNullOrEmpty() } // the picker lists those there when it opens
        field(R.id.member_info).performClick()
        pick(add, "子女")
        field(R.id.gender).performClick()
        pick(add, text(R.string.option_menu_woman_text))
        field(R.id.nick_name).text = "小雨"
        field(R.id.birthday).performClick()
        pick(add, text(R.string.confirm))
        field(R.id.height).performClick()
        // Clicking save in the first open dialog accepts its preset height. The same is done for
        // weight below.
        AppHost.dialogs(add).first().findViewById<View>(R.id.tv_save).performClick()
        field(R.id.weight).performClick()
        AppHost.dialogs(add).first().findViewById<View>(R.id.tv_save).performClick()
        add.click(R.id.tv_submit)

        assertTrue(TestKit.waitUntil { add.isFinishing })
        val saved = StubServer.store.obj("mine").getAsJsonArray("members").map { it.asJsonObject }.first { it.get("name").asString == "小雨" }
        // The type picked from the list is stored as memberType 2.
        assertEquals(2, saved.get("memberType").asInt)
        // The add screen's result makes the archive list reload and show the new member.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).resultIntent)
        assertTrue(TestKit.waitUntil { "小雨" in AppHost.texts(screen.window.decorView) })
    }

    @Test
    fun familyMemberIsEditedAndDeleted() {
        // This is the live array in the store, so the checks below see the edits and the deletion
        // the app makes.
        val members = StubServer.store.obj("mine").getAsJsonArray("members")
        members.add(com.google.gson.JsonParser.parseString("""{"id": 1, "userId": 1001, "name": "本人", "memberType": 0, "gender": 1}"""))
        members.add(com.google.gson.JsonParser.parseString("""{"id": 2, "userId": 1001, "name": "妈妈", "memberType": 3, "gender": 0,
            "height": 160, "weight": 55.0, "birth": 0}"""))
        val screen = TestKit.launch(FamilyArchivesActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_members)
        // Both seeded members must be shown before the second one can be opened.
        assertTrue(TestKit.waitUntil { list.childCount == 2 })

        list.getChildAt(1).performClick()
        val request = shadowOf(screen).peekNextStartedActivityForResult()
        val edit = TestKit.follow(screen, AddMembersActivity::class.java)
        val name = edit.findViewById<View>(R.id.nick_name).findViewById<TextView>(R.id.info_content)
        // The type field fills only after the member's data has loaded. Checking the name before
        // then could read an empty form.
        TestKit.await("the member's type") { edit.findViewById<View>(R.id.member_info).findViewById<TextView>(R.id.info_content).text.isNotEmpty() }
        assertEquals("妈妈", name.text.toString())
        name.text = "母亲"
        edit.click(R.id.tv_submit)
        assertTrue(TestKit.waitUntil { edit.isFinishing })
        // Finds the edited member by id, so the check holds even if the list order changes.
        assertEquals("母亲", members.map { it.asJsonObject }.first { it.get("id").asInt == 2 }.get("name").asString)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertTrue(TestKit.waitUntil { "母亲" in AppHost.texts(screen.window.decorView) })

        // Deletes the edited second row, which leaves only the first member in the store and in
        // the list.
        list.getChildAt(1).findViewById<View>(R.id.btn_delete).performClick()
        pick(screen, text(R.string.confirm))
        assertTrue(TestKit.waitUntil { members.size() == 1 && list.childCount == 1 })
    }

    @Test
    fun teacherQrPageSavesTheImage() {
        // trimEnd keeps the path from getting a double slash when the property ends in one.
        val url = System.getProperty("app.server").trimEnd('/') + "/static/avatar.png"
        // The router only records the start intent on the application, and the next line launches
        // the screen from that recorded intent.
        ARouter.getInstance().build("/app/TeacherQRCodeActivity").withString("QRUrl", url).navigation(TestKit.app)
        val screen = TestKit.launch(TeacherQRCodeActivity::class.java, shadowOf(TestKit.app).nextStartedActivity)
        screen.click(R.id.btn_save)

        assertTrue(TestKit.waitUntil { TestKit.toast() == text(R.string.usercenter_picture_saved) })
        // One request to the image path shows that saving fetched the picture from the server.
        assertEquals(1, TestKit.served("static/avatar.png"))
    }

    @Test
    fun logOutEndsTheSessionAndSwitchingAccountOpensLogin() {
        val screen = TestKit.launch(PersonInfoActivity::class.java, PersonInfoActivity.newIntent(TestKit.app))
        // Logging out finishes the screen and clears the stored id and token at once, without any
        // wait.
        screen.click(R.id.logout)
        assertTrue(screen.isFinishing)
        assertEquals(0, UserManager.getUserIdPref().read())
        assertEquals("", UserManager.getUserTokenPref().read())

        // The chat-aware copy: switching account signs out and opens the login screen.
        TestKit.signIn()
        // The first part of this test signed out, so the user signs in again before the chat-aware
        // profile is opened.
        val mine = TestKit.launch(com.zenvetia.im.MinePersonInfoActivity::class.java)
        mine.click(R.id.switch_account)
        assertEquals(0, UserManager.getUserIdPref().read())
        assertTrue(startedClass(mine) in loginScreens)
    }

    @Test
    fun wrongOldPasswordShortFeedbackAndLongNicknameAreRefused() {
        runBlocking { SessionManager.loadLoginData() }
        val password = TestKit.launch(ChangePassWordActivity::class.java)
        password.type(R.id.activity_change_old_password, "wrong1")
        password.type(R.id.activity_change_new_password, "xyz789")
        password.type(R.id.activity_change_new_password_again, "xyz789")
        password.click(R.id.tv_save)
        // A wrong old password is refused with a toast, and the stored password keeps its seeded
        // value.
        assertTrue(TestKit.waitUntil { TestKit.toast() == "原密码错误" })
        assertEquals("abc123", user()!!.get("password").asString)

        val feedback = TestKit.launch(FeedBackActivity::class.java)
        feedback.type(R.id.content_input, "太慢")
        feedback.click(R.id.submit_button)
        // The check is local: too short a text gives a toast at once, with no wait.
        assertEquals(text(R.string.daily_works_too_less), TestKit.toast())

        val nick = TestKit.launch(ModifyNickNameActivity::class.java)
        // Eleven characters are over the limit, which gives the limit toast.
        nick.type(R.id.et_nickname, "一二三四五六七八九十一")
        nick.click(R.id.tv_save)
        assertEquals(text(R.string.daily_nickname_limit), TestKit.toast())
        // Pumps the looper for half a second so that any stray request would have been counted.
        TestKit.waitUntil(500) { false }
        // No refused form may have reached the server, whether on the user-info path or the
        // feedback path.
        assertEquals(0, TestKit.served("mobile_um/userManage/userInfoManage.action") + TestKit.served("joint/app/api/feedback/submit"))
    }

    @Test
    fun feedbackDebugPanelOpensTheTestOptions() {
        val feedback = TestKit.launch(FeedBackActivity::class.java)
        // Eleven taps on the trigger reveal the debug text, which starts with the signed-in user's
        // id.
        repeat(11) { feedback.click(R.id.debug_trigger) }
        assertTrue(feedback.findViewById<TextView>(R.id.test_text).text.startsWith("userid:1001"))
        // Six taps on that text start the test-options screen.
        repeat(6) { feedback.click(R.id.test_text) }
        assertEquals(OnlyForTestActivity::class.java.name, startedClass(feedback))
        // Because startedClass only peeked, the intent is still queued, and follow consumes it to
        // launch the test screen.
        TestKit.follow(feedback, OnlyForTestActivity::class.java)
    }
}
