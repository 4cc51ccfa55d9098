/*
 * Robolectric tests of the community screens (discovery feed, post detail, user page, columns,
 * course notes, topics and photo preview), run against the stub server after a sign-in. Each test
 * launches a screen through TestKit, finds views by their shown text or id, and clicks them. It
 * then checks what the screen shows, and also what the server kept: rows of the "bbs" store, or
 * how many times an endpoint was served. The tests rest on fixture data in that store: posts 5001
 * and 5002, user 2002, topic 301 and course 9001. The acting user's rows carry userId 1001. The
 * private helpers gather text from the activity window together with every open dialog, so text
 * inside a sheet or prompt counts as shown.
 */
package bbs

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.column.ColumnListActivity
import com.zenvetia.calligraphy.ui.bbs.mywork.NoteCourseDataObject
import com.zenvetia.calligraphy.ui.bbs.note.CourseNoteListActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FindFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.PaintingFragment
import com.zenvetia.dailystudy.usercenter.act.ColumnMoreActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.TopicListActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import tab.TabType
import testkit.TestKit

@RunWith(RobolectricTestRunner::class)
class BbsTest {

    /**
     * Runs before every test, so each test begins on a started host with a signed-in session; the
     * signed-out test undoes the sign-in itself.
     */
    @Before
    fun start() { TestKit.start(); TestKit.signIn() }

    /**
     * Maps the named array of the store's "bbs" object; the row objects are the stored ones, so
     * reading them after an action shows what the server kept.
     */
    private fun rows(name: String) = StubServer.store.obj("bbs").getAsJsonArray(name).map { it.asJsonObject }
    /**
     * Gives null for a missing field or a JSON null, so a check such as int("taskId") == 5002 is
     * simply false on such a row rather than throwing.
     */
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView) + AppHost.dialogs(a).flatMap { AppHost.texts(it.window?.decorView) }
    /**
     * Polls with TestKit.waitUntil until any gathered text contains the wanted text, and returns
     * that Boolean for the caller to assert; on a miss it prints every text it saw.
     */
    private fun shows(a: Activity, text: String) = TestKit.waitUntil { texts(a).any { it.contains(text) } }.also { if (!it) println("NOT SHOWN \"$text\" in ${texts(a)}") }
    private fun click(a: Activity, text: String) {
        // Dialog windows are searched before the activity window, so text that shows in an open
        // dialog is taken from the dialog.
        val root = (AppHost.dialogs(a).map { it.window!!.decorView } + a.window.decorView).firstNotNullOfOrNull { TestKit.viewWithText(it, text) }
        var v: View? = checkNotNull(root) { "no \"$text\" in ${texts(a)}" }
        // The matched view is often a label inside a clickable row, so this climbs to the nearest
        // ancestor with a listener or the clickable flag; if none has either, v ends null and the
        // check below fails.
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "\"$text\" takes no click" }.performClick()
    }
    /** The view with [id] inside the shown row that shows [text]. */
    private fun inRow(root: View, text: String, id: Int): View {
        // Finds the smallest ancestor of the text view that contains a view with id, so the button
        // returned belongs to that row and not to another row; if no ancestor has it, v ends null
        // and v!! throws.
        var v: View? = TestKit.viewWithText(root, text)
        checkNotNull(v) { "no row with $text" }
        while (v != null && v.findViewById<View>(id) == null) v = v.parent as? View
        return v!!.findViewById(id)
    }

    @Test
    fun discoveryFeedShowsPostsAndALikeIsStored() {
        val home = TestKit.launch(HomeActivity::class.java)
        // switchTab is repeated on every poll until the tab text appears, for up to 40 000 ms.
        assertTrue(TestKit.waitUntil(40_000) { home.switchTab(TabType.FIND); texts(home).contains("国画") })
        click(home, "国画")
        val find = home.supportFragmentManager.fragments.filterIsInstance<FindFragment>().first()
        val content = "山水画入门的作业，交作业啦。"
        // Looked up on each call because the resumed PaintingFragment can only be found after the
        // tab click; gives null until one is resumed.
        val feed = { find.childFragmentManager.fragments.filterIsInstance<PaintingFragment>().firstOrNull { it.isResumed } }
        val postShown = {
            TestKit.waitUntil(20_000) {
                // Scrolling to the last item on every poll makes rows further down bind, so their
                // text can be found in the fragment's view.
                feed()?.binding?.recyclerView?.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
                AppHost.texts(feed()?.view).contains(content)
            }
        }
        assertTrue(postShown())
        // The feed's root view is kept and searched for the post in the steps below.
        val row = feed()!!.requireView()

        inRow(row, content, R.id.tv_like).performClick()
        // The like counts only once the store holds a like row for post 5002 by user 1001.
        assertTrue(TestKit.waitUntil { rows("likes").any { it.int("taskId") == 5002 && it.int("userId") == 1001 } })

        // Waits for the post text to be in the feed again before looking it up under row.
        assertTrue(postShown())
        var post: View? = TestKit.viewWithText(row, content)
        // Unlike click(), this climbs only to a view with a click listener and ignores the
        // clickable flag.
        while (post != null && !post.hasOnClickListeners()) post = post.parent as? View
        post!!.performClick()
        assertTrue(shows(TestKit.follow(home, PostDetailActivity::class.java), content))
    }

    @Test
    fun postDetailSavesAComment() {
        // Opens post 5001 directly by intent; the same arguments are used by the other detail
        // tests.
        val detail = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5001, 12))
        assertTrue(shows(detail, "远山的墨色可以再淡一些。"))
        detail.findViewById<EditText>(R.id.et_input).setText("构图很稳")
        detail.findViewById<View>(R.id.btn_send).performClick()
        // The stored comment must match the post, the user and the exact text typed.
        assertTrue(TestKit.waitUntil { rows("comments").any { it.int("taskId") == 5001 && it.int("userId") == 1001 && it.get("content").asString == "构图很稳" } })
        assertTrue(shows(detail, "构图很稳"))
    }

    /** The poster button shows on a homework post only, and opens its poster. */
    @Test
    fun onlyAHomeworkPostOffersItsPoster() {
        val friends = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5001, 12))
        assertTrue(shows(friends, "远山的墨色可以再淡一些。"))
        // On post 5001 the poster button is GONE; on post 5002 it is waited for, since it becomes
        // shown after the post loads.
        assertEquals(View.GONE, friends.findViewById<View>(R.id.iv_poster).visibility)
        val work = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5002, 12))
        assertTrue(shows(work, "构图不错，注意树干的穿插。"))
        assertTrue(TestKit.waitUntil { work.findViewById<View>(R.id.iv_poster).isShown })
        work.findViewById<View>(R.id.iv_poster).performClick()
        // The poster opens as a fragment with this tag in the detail activity.
        assertTrue(TestKit.waitUntil { work.supportFragmentManager.findFragmentByTag("HomeWorkPosterDialog") != null })
    }

    @Test
    fun postDetailDeletesTheUsersOwnPost() {
        // A deep copy of post 5001 becomes post 5099, owned by user 1001, so the detail screen
        // treats it as the user's own; the copy leaves the 5001 row unchanged.
        val mine = rows("posts").first { it.int("taskId") == 5001 }.deepCopy().apply { addProperty("taskId", 5099); addProperty("authorId", 1001); addProperty("content", "我自己的练习。") }
        // The copy is added to the stored posts array before launch, so the server serves it as a
        // post.
        StubServer.store.obj("bbs").getAsJsonArray("posts").add(mine)
        val detail = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5099, 12))
        assertTrue(shows(detail, "我自己的练习。"))
        detail.findViewById<View>(R.id.iv_more).performClick()
        moreSheetToItsEnd(detail)
        assertTrue(shows(detail, "删除"))
        // On an own post the sheet offers delete and never report.
        assertFalse(texts(detail).contains("举报"))
        click(detail, "删除")
        assertTrue(shows(detail, "确定删除这条动态吗？"))
        // A condition that is never true makes this a plain 500 ms wait before the second click.
        TestKit.waitUntil(500) { false }
        // The same text is clicked again, now to confirm in the prompt.
        click(detail, "删除")
        // A delete sets a "deleted" flag on the stored row rather than removing it; a removed row
        // would make first{} throw.
        assertTrue(TestKit.waitUntil { rows("posts").first { it.int("taskId") == 5099 }.get("deleted")?.asBoolean == true })
        // After the delete the detail screen must finish.
        assertTrue(TestKit.waitUntil { detail.isFinishing })
    }

    @Test
    fun postDetailReportsAnothersPost() {
        val detail = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5001, 12))
        assertTrue(shows(detail, "远山的墨色可以再淡一些。"))
        // the reasons load after the post; until then 举报 shows nothing
        val model = androidx.lifecycle.ViewModelProvider(detail)[com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewModel::class.java]
        assertTrue(TestKit.waitUntil { model.reportReasons.isNotEmpty() })
        detail.findViewById<View>(R.id.iv_more).performClick()
        moreSheetToItsEnd(detail)
        assertTrue(shows(detail, "举报"))
        // On another user's post the sheet offers report and never delete.
        assertFalse(texts(detail).contains("删除"))
        click(detail, "举报")
        // Searches every dialog again on each call for a NumberPicker, since the picker dialog
        // opens only after the click.
        val wheel = { AppHost.dialogs(detail).firstNotNullOfOrNull { d -> d.window?.decorView?.let { TestKit.firstView(it, android.widget.NumberPicker::class.java) } } }
        assertTrue(TestKit.waitUntil { wheel() != null })
        // The reason at picker index 1 must be stored as reasonId 2, so the fixture list has to
        // put that reason second.
        assertEquals("广告营销", wheel()!!.displayedValues[1])
        wheel()!!.value = 1
        click(detail, "确定")
        assertTrue(TestKit.waitUntil { rows("reports").any { it.int("taskId") == 5001 && it.int("userId") == 1001 && it.int("reasonId") == 2 } })
        assertTrue(TestKit.waitUntil { TestKit.toast() == "举报成功，我们会尽快处理" })
        // A report leaves the post without a "deleted" field.
        assertFalse(rows("posts").first { it.int("taskId") == 5001 }.has("deleted"))
    }

    /** The praise tab reuses the comment rows: a praiser's name opens the praiser, not the commenter who had the row. */
    @Test
    fun aPraisersNameOnThePraiseTabOpensTheirPage() {
        val detail = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5001, 12))
        assertTrue(shows(detail, "远山的墨色可以再淡一些。"))
        // Switches the detail screen to the praise tab.
        click(detail, "点赞 2")
        assertTrue(shows(detail, "小林"))
        click(detail, "小林")
        assertTrue(shows(TestKit.follow(detail, UserPageActivity::class.java), "小林"))
    }

    /** The "more" sheet lists its items in one row; its last item (delete or report) is off screen. */
    private fun moreSheetToItsEnd(detail: Activity) {
        // Searched again on each call, because the sheet dialog opens only after the click on the
        // more button.
        val list = { AppHost.dialogs(detail).firstNotNullOfOrNull { it.window?.decorView?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view) } }
        assertTrue(TestKit.waitUntil { list() != null })
        // Scrolling to the last position binds the off-screen item, so its text can be found and
        // clicked.
        list()!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
    }

    /** A blank comment goes nowhere; one over 300 characters is refused with a notice. */
    @Test
    fun commentLimits() {
        val detail = TestKit.launch(PostDetailActivity::class.java, PostDetailActivity.newIntent(TestKit.app, 5001, 12))
        assertTrue(shows(detail, "远山的墨色可以再淡一些。"))
        val input = detail.findViewById<EditText>(R.id.et_input)
        // A blank comment is sent first, then one of 301 characters, one over the limit; only the
        // second has to bring the notice.
        input.setText("   ")
        detail.findViewById<View>(R.id.btn_send).performClick()
        input.setText("好".repeat(301))
        detail.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "评论字数超出限制" })
        // Waits one second, so that a request still in flight would be counted in the check below.
        TestKit.waitUntil(1_000) { false }
        // Neither comment may have reached the server.
        assertEquals(0, TestKit.served("joint/social/interactive/pushComment"))
    }

    /** Signed out, a praise in the photo preview asks to sign in and sends nothing. */
    @Test
    fun signedOutPraiseAsksToSignIn() {
        // Clears the login state that the @Before sign-in set.
        account.BrandManager.loginState().set(false)
        val intent = PhotoPreviewActivity.createIntent(TestKit.app, listOf(ImageBean("/static/bbs_post1.png")), isReturn = true, showComment = true, postId = 5001)
        val preview = TestKit.launch(PhotoPreviewActivity::class.java, intent)
        preview.findViewById<View>(R.id.layout_praise).performClick()
        assertTrue(shows(preview, "登录后才能使用该功能"))
        // The praise must not reach the server while signed out.
        assertEquals(0, TestKit.served("joint/social/interactive/likeTask"))
    }

    @Test
    fun userPageShowsPostsAndFollowsThenUnfollows() {
        val page = TestKit.launch(UserPageActivity::class.java, UserPageActivity.newIntent(TestKit.app, 2002))
        assertTrue(shows(page, "21天打卡第3天"))
        click(page, "+关注")
        assertTrue(TestKit.waitUntil { rows("follows").any { it.int("userId") == 1001 && it.int("attentionUserId") == 2002 } })
        assertTrue(shows(page, "已关注"))
        click(page, "已关注")
        assertTrue(TestKit.waitUntil { rows("follows").none { it.int("userId") == 1001 && it.int("attentionUserId") == 2002 } })
    }

    @Test
    fun aDoubleTapOnFollowAddsOneFan() {
        val page = TestKit.launch(UserPageActivity::class.java, UserPageActivity.newIntent(TestKit.app, 2002))
        // The trailing space keeps the match exact: "粉丝 0 " is not part of "粉丝 10 ".
        assertTrue(shows(page, "粉丝 0 "))
        // The same button is clicked twice in a row without waiting in between.
        val follow = TestKit.viewWithText(page.window.decorView, "+关注")!!
        follow.performClick()
        follow.performClick()
        assertTrue(shows(page, "已关注"))
        // Only one follow request is served, and the fan count then rises by exactly one.
        assertEquals(1, TestKit.served("joint/social/interactive/clickAttention"))
        assertTrue(shows(page, "粉丝 1 "))
    }

    @Test
    fun columnsListedAndOneShowsItsPosts() {
        val more = TestKit.launch(ColumnMoreActivity::class.java)
        assertTrue(shows(more, "国画入门专栏"))
        click(more, "国画入门专栏")
        val column = TestKit.follow(more, ColumnListActivity::class.java)
        assertTrue(shows(column, "高远、深远、平远"))
    }

    @Test
    fun courseNotesOfACourse() {
        // The course is built in the test rather than read from the store; the notes list must
        // show a note of course 9001.
        val course = NoteCourseDataObject(courseId = 9001, courseName = "山水画入门")
        val notes = TestKit.launch(CourseNoteListActivity::class.java, CourseNoteListActivity.createIntent(TestKit.app, course))
        assertTrue(shows(notes, "披麻皴用中锋"))
    }

    @Test
    fun topicListOpensATopicWithItsPostsAndSubscribes() {
        val list = TestKit.launch(TopicListActivity::class.java)
        assertTrue(shows(list, "#我的山水练习#"))
        click(list, "#我的山水练习#")
        val topic = TestKit.follow(list, TopicDetailActivity::class.java)
        assertTrue(shows(topic, "今天临摹了一幅小品"))
        click(topic, "+订阅")
        // Subscribing stores a row for topic 301 and user 1001.
        assertTrue(TestKit.waitUntil { rows("topicSubs").any { it.int("topicId") == 301 && it.int("userId") == 1001 } })
    }

    @Test
    fun photoPreviewPraisesAndSharesAPosterWithTheQrCode() {
        // curPosition = 1 opens the second of the two images, so the counter reads "2/2".
        val intent = PhotoPreviewActivity.createIntent(TestKit.app, listOf(ImageBean("/static/bbs_post1.png"), ImageBean("/static/bbs_post2.png")),
            curPosition = 1, isReturn = true, showComment = true, postId = 5001)
        val preview = TestKit.launch(PhotoPreviewActivity::class.java, intent)
        assertTrue(shows(preview, "2/2"))
        preview.findViewById<View>(R.id.layout_praise).performClick()
        assertTrue(TestKit.waitUntil { rows("likes").any { it.int("taskId") == 5001 && it.int("userId") == 1001 } })

        // The count is taken before sharing, so only a new request for the QR code passes the
        // check.
        val before = TestKit.served("stApi/sartreApp/qrCode/getQrCodeUrl")
        preview.findViewById<View>(R.id.layout_share).performClick()
        assertTrue(shows(preview, "微信好友"))
        click(preview, "微信好友")
        assertTrue(TestKit.waitUntil { TestKit.served("stApi/sartreApp/qrCode/getQrCodeUrl") > before })
    }

    @Test
    fun afterADeleteInThePreviewThePosterIsOfThePictureStillShown() {
        // Without curPosition the preview opens on the first image ("1/2"); deleting it leaves
        // bbs_post2 as the only image ("1/1").
        val intent = PhotoPreviewActivity.createIntent(TestKit.app, listOf(ImageBean("/static/bbs_post1.png"), ImageBean("/static/bbs_post2.png")),
            isEnableDelete = true, isReturn = true)
        val preview = TestKit.launch(PhotoPreviewActivity::class.java, intent)
        assertTrue(shows(preview, "1/2"))
        preview.findViewById<View>(R.id.iv_delete).performClick()
        // The delete asks for confirmation first; its cancel button shows that the prompt is open.
        assertTrue(shows(preview, "取消"))
        click(preview, "删除")
        assertTrue(shows(preview, "1/1"))
        preview.findViewById<View>(R.id.layout_share).performClick()
        assertTrue(shows(preview, "微信好友"))
        click(preview, "微信好友")
        val poster = { preview.supportFragmentManager.findFragmentByTag("PaintingSharePosterChoiceDialog") }
        TestKit.await("the poster") { poster() != null }
        // The poster must use the image still shown, not the deleted first one.
        assertEquals("/static/bbs_post2.png", poster()!!.arguments?.getString("url"))
    }
}
