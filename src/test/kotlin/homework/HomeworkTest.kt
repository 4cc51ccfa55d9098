/*
 * Drives the homework, check-in and posting screens under Robolectric against a stub server, then
 * checks what the server's store holds or which endpoints it served. Each test launches a screen
 * with its factory intent or a route, then finds views by id or shown text and clicks them. It
 * answers the album picker with a file and confirms the dialogs that follow. The private helpers
 * read store rows, gather text from the activity and its dialogs, and turn a text into a click on
 * its clickable ancestor. Two test doubles let saving and recording produce real files: a provider
 * registered under the MediaStore authority and a MediaRecorder shadow. Every test relies on start
 * having run first.
 */
package homework

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.ui.bbs.checkin.DailyCheckInActivity
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkActivity
import com.zenvetia.calligraphy.ui.bbs.clock.ClockInTopicActivity
import com.zenvetia.calligraphy.ui.bbs.send.SendPostActivity
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import com.zenvetia.dailystudy.usercenter.act.CheckInListActivity
import host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.net.Uri
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.ui.bbs.classwork.HomeWorkDetailActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import android.media.MediaRecorder
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.ui.bbs.send.SendInfoActivity
import com.zenvetia.calligraphy.ui.bbs.send.SendStationPostActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import cache.CacheStore
import stubserver.StubServer
import testkit.TestKit

/**
 * Robolectric runs each test on a simulated Android main looper, so TestKit.waitUntil and
 * TestKit.await are what let queued work and server answers arrive before an assertion reads them.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkTest {

    /**
     * Runs before every test: the stub server and app come up first, then a user is signed in. The
     * assertions that look for author or user id 1001 depend on this sign-in.
     */
    @Before
    fun start() { TestKit.start(); TestKit.signIn() }

    /**
     * Reads the stub server's store directly: document doc, array field name, each element as a
     * JsonObject. A missing field gives a null from getAsJsonArray, so map fails rather than
     * returning an empty list.
     */
    private fun rows(doc: String, name: String) = StubServer.store.obj(doc).getAsJsonArray(name).map { it.asJsonObject }
    /**
     * Gives null both for an absent field and for a JSON null, so a comparison such as
     * int("topicId") == 1 is simply false instead of throwing. Any other value goes through Gson's
     * asInt.
     */
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    /**
     * Collects text from the activity's own view tree and from every dialog AppHost reports for
     * it. This lets a helper find text in a dialog, a sheet or the activity itself. A dialog
     * without a window contributes a null root to AppHost.texts.
     */
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView) + AppHost.dialogs(a).flatMap { AppHost.texts(it.window?.decorView) }
    /**
     * Polls until some shown text contains text, where a substring match is enough. On timeout it
     * prints every text it saw, so a failing assertion can be told apart from a wording change.
     */
    private fun shows(a: Activity, text: String) = TestKit.waitUntil { texts(a).any { it.contains(text) } }.also { if (!it) println("NOT SHOWN \"$text\" in ${texts(a)}") }
    /** The view with [id] inside the shown row that shows [text]. */
    private fun inRow(a: Activity, text: String, id: Int): View {
        // Starts at the view that shows text and fails at once with the given message if nothing
        // shows it.
        var v: View? = checkNotNull(TestKit.viewWithText(a.window.decorView, text)) { "no row with $text" }
        // Climbs parents until one contains a view with id. The first such ancestor is taken as
        // the row, so the button found belongs to the row with the matching text and not to any
        // other row with the same id.
        while (v != null && v.findViewById<View>(id) == null) v = v.parent as? View
        // If no ancestor holds id, v ends null and the !! throws here instead of returning some
        // other row's view.
        return v!!.findViewById(id)
    }

    /** Check-in topic 1, signed up for from its 立即报名. */
    private fun signedUpTopic(): ClockInTopicActivity =
        TestKit.launch(ClockInTopicActivity::class.java, ClockInTopicActivity.newIntent(TestKit.app, 1)).also {
            // Waits for the sign-up text to appear before clicking, because click fails at once
            // when the text is not yet shown.
            assertTrue(shows(it, "立即报名"))
            click(it, "立即报名")
        }

    /** The shown view with [text] in [a] or its dialogs, clicked (or its nearest clickable parent). */
    private fun click(a: Activity, text: String) {
        // Dialog windows come before the activity's decor view, so when both show the same text,
        // the dialog's view is the one clicked.
        val root = (AppHost.dialogs(a).map { it.window!!.decorView } + a.window.decorView).firstNotNullOfOrNull { TestKit.viewWithText(it, text) }
        // A missing text fails with everything currently shown, for diagnosis.
        var v: View? = checkNotNull(root) { "no \"$text\" in ${texts(a)}" }
        // Text often sits in a plain TextView inside a clickable container, so the nearest
        // ancestor with a click listener receives performClick.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // If no ancestor takes clicks, this reports that and does not click something unrelated.
        checkNotNull(v) { "\"$text\" takes no click" }.performClick()
    }
    /** Answers the album [a] opened last with [file] (a picture, or a video when [video]). */
    private fun pickFromAlbum(a: Activity, file: java.io.File, video: Boolean = false) {
        // Takes the most recent start-for-result the activity recorded, which is the picker
        // launch, so its intent can carry the reply. It fails if the screen opened nothing for a
        // result.
        val album = shadowOf(a).nextStartedActivityForResult ?: error("no album opened")
        // Also takes the next entry from the plain started-activity queue, so a later
        // TestKit.follow or nextStartedActivity check does not see the picker there.
        shadowOf(a).nextStartedActivity
        // Builds the picked item from the real file: its name, Uri, path and length. Only a video
        // gets a non-zero duration and the video MIME type. An image gets zero and image/png.
        val photo = Photo(file.name, Uri.fromFile(file), file.path, 0L, 100, 100, file.length(), if (video) 5_000L else 0L, if (video) "video/mp4" else "image/png")
        // Delivers RESULT_OK with the item in EasyPhotos.RESULT_PHOTOS to the request that opened
        // the picker. This reaches the screen's onActivityResult as if the user had chosen that
        // item.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(photo)))
    }
    /**
     * Copies a picture from the stub server's data folder into the app cache as work.png. The
     * picked file therefore has content that decodes and uploads. Each call overwrites the same
     * file.
     */
    private fun picture() = java.io.File(TestKit.app.cacheDir, "work.png").apply { writeBytes(java.io.File(stubserver.Store.dataDir(), "static/bbs_post1.png").readBytes()) }

    /** The device's album (MediaStore): each picture inserted is written to a file of its own. */
    class Album : android.content.ContentProvider() {
        /**
         * Holds one file per insert, in insert order. The share-poster test reads this list
         * through the instance that Robolectric returns.
         */
        val saved = ArrayList<java.io.File>()
        /**
         * Reports successful creation.
         */
        override fun onCreate() = true
        /**
         * Gives each insert a new cache file and hands back a Uri that ends in its position.
         */
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri {
            // Names the file after the count including itself. For example, the first insert
            // writes album_1.jpg and the second writes album_2.jpg.
            saved += java.io.File(context!!.cacheDir, "album_${saved.size + 1}.jpg")
            // Appends the same count to the Uri, giving uri/1 for the first insert. It registers
            // an output stream for that Uri with the shadow ContentResolver, so the app's
            // openOutputStream on it writes into the saved file.
            return Uri.withAppendedPath(uri, saved.size.toString()).also { shadowOf(context!!.contentResolver).registerOutputStream(it, java.io.FileOutputStream(saved.last())) }
        }
        /**
         * Queries give no cursor, so only inserting and writing through the registered stream are
         * served.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): android.database.Cursor? = null
        /**
         * Updates and deletes change nothing and report zero rows.
         */
        override fun update(uri: Uri, v: android.content.ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        /**
         * No MIME type is reported for any Uri.
         */
        override fun getType(uri: Uri): String? = null
    }

    /** The device's microphone: what it records is written to the recorder's output file when it stops. */
    @Implements(MediaRecorder::class)
    class RecordingMediaRecorder : ShadowMediaRecorder() {
        /**
         * Replaces only stop; every other call keeps the behaviour of ShadowMediaRecorder.
         */
        @Implementation
        override fun stop() {
            // Lets the shadow record its stop state before the file is written.
            super.stop()
            // Writes 256 bytes to the path the app set as output, so the recording the app then
            // uploads is a non-empty file.
            java.io.File(outputPath).writeBytes(ByteArray(256) { it.toByte() })
        }
    }

    /** Class homework as the learn page opens it: the task, classmates' work; submitting opens the send screen. */
    @Test
    fun classHomeworkShowsTheTaskAndClassmatesWorkAndOpensTheSendScreen() {
        // Blocks until the brand refresh finishes, before the screen is launched.
        runBlocking { SessionManager.refreshBrand(true) }
        // Opens class homework with the paid-intent factory. The assertions below check for the
        // task title and a classmate's post.
        val work = TestKit.launch(ClassHomeWorkActivity::class.java, ClassHomeWorkActivity.createPaidIntent(TestKit.app, 9001, 1201, 1))
        assertTrue(shows(work, "临摹一幅山水小品"))
        assertTrue(shows(work, "山水画入门的作业，交作业啦。"))
        // The submit button should open the send screen, which TestKit.follow picks up from the
        // started activities.
        work.findViewById<View>(R.id.button).performClick()
        assertTrue(shows(TestKit.follow(work, SendPostActivity::class.java), "山水画入门"))
    }

    /** The homework detail as the today list opens it: nothing picked is refused; a picked video is uploaded and handed in. */
    @Test
    fun homeworkDetailHandsInAVideo() {
        // Opens the homework detail through its paid-intent factory with the same ids as the class
        // homework tests.
        val detail = TestKit.launch(HomeWorkDetailActivity::class.java, HomeWorkDetailActivity.newPaidIntent(TestKit.app, 9001, 1201))
        assertTrue(shows(detail, "临摹一幅山水小品"))
        val submit = detail.findViewById<View>(R.id.submit_btn)
        // With nothing picked yet, submit starts disabled.
        assertFalse(submit.isEnabled)

        // Opens the video picker. The lines below answer it by hand, in the same way pickFromAlbum
        // does.
        detail.findViewById<View>(R.id.layout_video).performClick()
        val album = shadowOf(detail).nextStartedActivityForResult ?: error("no album opened")
        shadowOf(detail).nextStartedActivity
        // Creates a 64-byte file as the video. Its content only matters for upload size.
        val file = java.io.File(TestKit.app.cacheDir, "work.mp4").apply { writeBytes(ByteArray(64)) }
        val video = Photo("work.mp4", Uri.fromFile(file), file.path, 0L, 100, 100, file.length(), 5_000L, "video/mp4")
        shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(video)))
        // The button is enabled only after the screen has handled the picked video, which can take
        // more than one loop pass.
        assertTrue(TestKit.waitUntil { submit.isEnabled })
        submit.performClick()
        // Passes once the store holds a post by author 1001 whose taskDetailId reads as the string
        // "1201". This proves the hand-in reached the server.
        assertTrue(TestKit.waitUntil { rows("bbs", "posts").any { it.int("authorId") == 1001 && it.get("taskDetailId")?.asString == "1201" } })
        // The video was also sent to the stub's vod upload endpoint at least once.
        assertTrue(TestKit.served("tencentApi/vod/upload") > 0)
    }

    /** A homework post sent from the send screen is stored and shows on the user's page. */
    @Test
    fun aSentPostShowsOnTheUsersPage() {
        // Blocks until the brand refresh finishes, as in the class homework test.
        runBlocking { SessionManager.refreshBrand(true) }
        val work = TestKit.launch(ClassHomeWorkActivity::class.java, ClassHomeWorkActivity.createPaidIntent(TestKit.app, 9001, 1201, 1))
        assertTrue(shows(work, "临摹一幅山水小品"))
        work.findViewById<View>(R.id.button).performClick()
        val send = TestKit.follow(work, SendPostActivity::class.java)
        send.findViewById<EditText>(R.id.send_post_input).setText("山水小品")
        // Submits with the 4-character text set above, which is under the minimum that the toast
        // names. The toast is read straight away, with no waiting.
        send.findViewById<View>(R.id.send_post_submit).performClick()
        assertEquals("内容需超过5个字", TestKit.toast())
        // Nine characters, which passes the length check on the next submit.
        send.findViewById<EditText>(R.id.send_post_input).setText("我的第一幅山水小品")
        val images = send.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.send_post_imgs)
        // The add-picture cell is the last child of the image list, so the list must be bound
        // before it is clicked.
        TestKit.await("the add-picture cell") { images.childCount > 0 }
        // Discards every start-for-result recorded so far, so the one read later is the album
        // launched by this pick.
        while (shadowOf(send).nextStartedActivityForResult != null) Unit
        images.getChildAt(images.childCount - 1).performClick()
        // The add cell opens a dialog offering the picture choice. The wait polls the latest
        // dialog until that text is there.
        assertTrue(TestKit.waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { TestKit.viewWithText(it, "选择图片") } != null })
        var pick: View? = TestKit.viewWithText(ShadowDialog.getLatestDialog()!!.window!!.decorView, "选择图片")
        // Climbs to the clickable container of the choice text, as click does.
        while (pick != null && !pick.hasOnClickListeners()) pick = pick.parent as? View
        pick!!.performClick()
        // Peeks without consuming, so the next line can still take the album's launch.
        TestKit.await("the album opened") { shadowOf(send).peekNextStartedActivityForResult() != null }
        val album = shadowOf(send).nextStartedActivityForResult ?: error("no album opened")
        // Drops the album's plain started-activity entry, as pickFromAlbum does.
        shadowOf(send).nextStartedActivity
        val file = java.io.File(TestKit.app.cacheDir, "work.png").apply { writeBytes(java.io.File(stubserver.Store.dataDir(), "static/bbs_post1.png").readBytes()) }
        val photo = Photo("work.png", Uri.fromFile(file), file.path, 0L, 100, 100, file.length(), 0L, "image/png")
        shadowOf(send).receiveResult(album.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(photo)))
        send.findViewById<View>(R.id.send_post_submit).performClick()
        // After submit, the latest dialog must be a MaterialDialog that no longer shows the
        // picture choice. That makes it the send confirmation and not the earlier picker dialog.
        TestKit.await("the send confirmation") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let { TestKit.viewWithText(it.window!!.decorView, "选择图片") == null } == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Looks for a post by author 1001 with the exact nine-character content. On failure it
        // prints the toast, the last post row and every request path the stub server saw.
        assertTrue(TestKit.waitUntil { rows("bbs", "posts").any { it.int("authorId") == 1001 && it.get("content")?.asString == "我的第一幅山水小品" } }
            .also { if (!it) println("SENT: ${TestKit.toast()} ${rows("bbs", "posts").last()} ${StubServer.requests.map { r -> r.path }}") })

        // A fresh user page for 1001 must load the new post from the store.
        val page = TestKit.launch(UserPageActivity::class.java, UserPageActivity.newIntent(TestKit.app, 1001))
        assertTrue(shows(page, "我的第一幅山水小品"))
    }

    /**
     * Passes when any shown text equals one of the store's daily card sentences, so the test holds
     * whichever card the server picks.
     */
    @Test
    fun dailyCheckInShowsTodaysCard() {
        val daily = TestKit.launch(DailyCheckInActivity::class.java, DailyCheckInActivity.newIntent(TestKit.app))
        val sentences = rows("bbs", "dailyCards").map { it.get("sentence").asString }
        assertTrue(TestKit.waitUntil { texts(daily).any { it in sentences } })
    }

    @Test
    fun checkInTopicShowsTheActivityAndItsPosts() {
        // Topic 1 is opened without the sign-up, so the "立即报名" button is still shown.
        val topic = TestKit.launch(ClockInTopicActivity::class.java, ClockInTopicActivity.newIntent(TestKit.app, 1))
        assertTrue(shows(topic, "21天国画打卡"))
        assertTrue(shows(topic, "21天打卡第5天，临了一幅梅花。"))
        TestKit.viewWithText(topic.window.decorView, "立即报名")!!.performClick()
        // Signing up must add a sign row for activity 1 and user 1001.
        assertTrue(TestKit.waitUntil { rows("act", "signs").any { it.int("activityId") == 1 && it.int("userId") == 1001 } })
        // After sign-up the button text changes to "今日打卡".
        assertTrue(shows(topic, "今日打卡"))
        // A dialog opens after sign-up. The guide tests below walk through its steps.
        assertTrue(TestKit.waitUntil { AppHost.dialogs(topic).isNotEmpty() })
    }

    @Test
    fun aFailedRefreshOfTheTopicsCoursesStopsSpinning() {
        // Opens the same topic, then switches the pager to its second page, which holds the
        // courses fragment.
        val topic = TestKit.launch(ClockInTopicActivity::class.java, ClockInTopicActivity.newIntent(TestKit.app, 1))
        assertTrue(shows(topic, "21天国画打卡"))
        topic.findViewById<androidx.viewpager.widget.ViewPager>(R.id.clock_in_topic_pager).currentItem = 1
        val courses = "joint/app/api/courseCenter/newTrialCourse"
        // Looks the fragment up again on each call, because the pager creates it only after the
        // page switch.
        fun page() = topic.supportFragmentManager.fragments.firstOrNull { it is com.zenvetia.calligraphy.ui.bbs.clock.ClockInTopicCourseFragment }
        // the first answer arrived, so its late finishRefresh cannot cut the pull short
        TestKit.await("the courses") { page()?.let { androidx.lifecycle.ViewModelProvider(it)[com.zenvetia.calligraphy.ui.bbs.clock.ClockInTopicViewModel::class.java].newTrialCourses.value } != null }
        // Taken once the first load has finished, so the pull below is the only refresh in flight.
        val refresh = page()!!.requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)
        // Set up before the pull, so the refresh's own request to the course endpoint meets the
        // outage.
        TestKit.outage(courses, 1)

        refresh.autoRefresh()
        // The first load counted one request, so more than one means the refresh's request has
        // been served.
        TestKit.await("the refresh's request") { TestKit.served(courses) > 1 }
        // The layout must return to RefreshState.None after the failed request and not stay
        // spinning.
        assertTrue(TestKit.waitUntil { refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None })
    }

    /** A check-in from the topic's "今日打卡" needs a picture or a video: text alone is refused and nothing is sent. */
    @Test
    fun checkInPostNeedsAPictureOrVideo() {
        // Starts from topic 1 already signed up, so "今日打卡" is offered.
        val topic = signedUpTopic()
        assertTrue(shows(topic, "今日打卡"))
        TestKit.viewWithText(topic.window.decorView, "今日打卡")!!.performClick()
        val send = TestKit.follow(topic, com.zenvetia.calligraphy.ui.bbs.send.SendStationPostActivity::class.java)
        send.findViewById<EditText>(R.id.send_post_input).setText("今天画了一枝梅")
        send.findViewById<View>(R.id.send_post_submit).performClick()
        // Text alone is refused with this toast.
        assertTrue(TestKit.waitUntil { TestKit.toast() == "请上传图文或视频打卡" })
        // The task submit endpoint must never have been hit.
        assertEquals(0, TestKit.served("joint/social/task/taskSubmit"))
    }

    /** Sign-up: free at once, with gold from the balance (too little gold offers the unlock instead), and a paid one stays unsigned while its order is unpaid. */
    @Test
    fun activitiesSignUpFreeWithGoldAndPaidStaysUnpaid() {
        // The list is expected to show four activities in order, found by their date ranges. The
        // first is free, the second costs gold, the third costs more gold than the balance, and
        // the fourth is paid.
        val list = TestKit.launch(CheckInListActivity::class.java, CheckInListActivity.newIntent(TestKit.app))
        assertTrue(shows(list, "2025-03-01 至 2025-03-21"))
        // True when the store holds a sign row for that activity and user 1001.
        fun signed(id: Int) = rows("act", "signs").any { it.int("activityId") == id && it.int("userId") == 1001 }

        // Clicks the button in the first activity's row, which signs up at once.
        inRow(list, "2025-03-01 至 2025-03-21", R.id.b).performClick()
        assertTrue(TestKit.waitUntil { signed(1) })

        // The second row signs up by spending gold from the balance.
        inRow(list, "2025-04-01 至 2025-04-30", R.id.b).performClick()
        assertTrue(TestKit.waitUntil { signed(2) })

        val recycler = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        // Scrolls on each poll until the third row is bound, because rows off screen have no views
        // for inRow to find.
        assertTrue(TestKit.waitUntil { recycler.scrollToPosition(2); texts(list).contains("2025-05-01 至 2025-05-31") })
        inRow(list, "2025-05-01 至 2025-05-31", R.id.b).performClick()
        // The third costs 200 gold against a balance of 20, so the app only offers the unlock and
        // no sign row may exist.
        assertTrue(shows(list, "报名需要 200 金币，当前余额 20 金币"))
        assertFalse(signed(3))
        assertTrue(TestKit.waitUntil { recycler.scrollToPosition(3); texts(list).contains("2025-06-01 至 2025-06-21") })
        inRow(list, "2025-06-01 至 2025-06-21", R.id.b).performClick()
        // The paid activity creates an order on the server.
        assertTrue(TestKit.waitUntil { TestKit.served("small/api/order/createOrder") > 0 })
        // A fixed one-second wait, because the condition is never true. Any sign-up arriving late
        // would land before the check below.
        TestKit.waitUntil(1_000) { false }
        // An unpaid order must not sign the user up.
        assertTrue(!signed(4))
    }

    /** A voice answer recorded in the detail's record sheet is uploaded as audio and handed in with the homework. */
    @Test
    @Config(shadows = [RecordingMediaRecorder::class])
    fun homeworkDetailHandsInARecordedVoice() {
        // Granted up front so the record sheet can start recording without a permission prompt.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val detail = TestKit.launch(HomeWorkDetailActivity::class.java, HomeWorkDetailActivity.newPaidIntent(TestKit.app, 9001, 1201))
        assertTrue(shows(detail, "临摹一幅山水小品"))
        detail.findViewById<View>(R.id.layout_mic).performClick()
        assertTrue(shows(detail, "开始录音"))
        // Starting records through the shadow configured above, whose stop writes the output file.
        click(detail, "开始录音")
        assertTrue(shows(detail, "结束录音"))
        // A fixed 1.5-second wait between start and stop, because the condition is never true.
        TestKit.waitUntil(1_500) { false }
        click(detail, "结束录音")
        val submit = detail.findViewById<View>(R.id.submit_btn)
        // Submit is enabled only once the recording has been handled.
        assertTrue(TestKit.waitUntil { submit.isEnabled })
        submit.performClick()
        // The hand-in post must carry an audioUrl; here taskDetailId is read as a number.
        assertTrue(TestKit.waitUntil { rows("bbs", "posts").any { it.int("authorId") == 1001 && it.int("taskDetailId") == 1201 && it.get("audioUrl") != null } })
        // The store must also record an audio-type upload by user 1001.
        assertTrue(rows("bbs", "uploads").any { it.int("userId") == 1001 && it.get("type").asString == "audio" })
    }

    /** An article from the send-info screen: a category picked in its sheet, a title, text and a picture; stored and on the user's page. */
    @Test
    fun sendInfoWithAPickedCategoryShowsOnTheUsersPage() {
        // Opens the article screen with an empty SendCacheBean, so no field is filled beforehand.
        val send = TestKit.launch(SendInfoActivity::class.java, SendInfoActivity.createIntent(TestKit.app, SendCacheBean(), 0))
        send.findViewById<View>(R.id.category_layout).performClick()
        // The category sheet loads its options, so the test waits for the option text before
        // clicking it.
        TestKit.await("the category sheet's 心得") { "心得" in texts(send) }
        click(send, "心得")
        // The chosen category appears as a combined label.
        assertTrue(shows(send, "国画·心得"))
        send.findViewById<EditText>(R.id.send_info_name).setText("我的山水写生心得")
        send.findViewById<EditText>(R.id.send_post_input).setText("写生时先定三远，再落笔。")
        val images = send.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.send_post_imgs)
        TestKit.await("the add-picture cell") { images.childCount > 0 }
        // Drops earlier starts-for-result, so pickFromAlbum answers the album that this click
        // opens.
        while (shadowOf(send).nextStartedActivityForResult != null) Unit
        images.getChildAt(images.childCount - 1).performClick()
        pickFromAlbum(send, picture())
        send.findViewById<View>(R.id.send_post_submit).performClick()
        // Submitting first asks for confirmation; its positive button sends.
        assertTrue(shows(send, "确定发布吗？"))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The stored row must have the title and taskTypeId 12 after the "心得" pick.
        assertTrue(TestKit.waitUntil { rows("bbs", "posts").any { it.int("authorId") == 1001 && it.get("title")?.asString == "我的山水写生心得" && it.int("taskTypeId") == 12 } }
            .also { if (!it) println("SENT: ${TestKit.toast()} ${rows("bbs", "posts").last()}") })
        val page = TestKit.launch(UserPageActivity::class.java, UserPageActivity.newIntent(TestKit.app, 1001))
        assertTrue(shows(page, "写生时先定三远，再落笔。"))
    }

    /** The friends-circle post screen by its route: pictures and a category; stored and on the user's page. */
    @Test
    fun stationPostWithPicturesShowsOnTheUsersPage() {
        // Grants camera and media read permissions, so the picture choice opens the album without
        // a prompt.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        // Navigating by route from the app context is recorded as a started activity. The next
        // line launches that intent, so the screen gets the route's own extras.
        ARouter.getInstance().build("/newbbs/SendStationPostActivity").navigation(TestKit.app)
        val send = TestKit.launch(SendStationPostActivity::class.java, shadowOf(TestKit.app).nextStartedActivity)
        // Opened this way, the screen shows the category sheet at once, with no click on a
        // category row.
        TestKit.await("the category sheet's 心得") { "心得" in texts(send) }
        click(send, "心得")
        send.findViewById<EditText>(R.id.send_post_input).setText("周末画了一幅小品")
        send.findViewById<View>(R.id.send_img_choice).performClick()
        pickFromAlbum(send, picture())
        send.findViewById<View>(R.id.send_post_submit).performClick()
        assertTrue(shows(send, "是否确定发布该帖子"))
        click(send, "确定")
        // Exactly one picture URL is stored, matching the single picture picked.
        assertTrue(TestKit.waitUntil { rows("bbs", "posts").any { it.int("authorId") == 1001 && it.get("content")?.asString == "周末画了一幅小品" && it.getAsJsonArray("picUrls").size() == 1 && it.int("taskTypeId") == 12 } }
            .also { if (!it) println("SENT: ${TestKit.toast()} ${rows("bbs", "posts").last()}") })
        val page = TestKit.launch(UserPageActivity::class.java, UserPageActivity.newIntent(TestKit.app, 1001))
        assertTrue(shows(page, "周末画了一幅小品"))
    }

    /** A check-in with a video from the topic's "今日打卡": the video is uploaded, the check-in stored and shown in the activity's feed. */
    @Test
    fun checkInWithAVideoShowsInTheActivitysFeed() {
        // Grants video read permission, so the video choice opens the album.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO)
        // Sets the same flag the guide tests find set after the guide is finished. This check-in
        // therefore runs without the guide steps.
        CacheStore.putBoolean("checkin_activity_guide_flag_1001", true)
        val topic = signedUpTopic()
        assertTrue(shows(topic, "今日打卡"))
        click(topic, "今日打卡")
        val send = TestKit.follow(topic, SendStationPostActivity::class.java)
        send.findViewById<EditText>(R.id.send_post_input).setText("今天画了一段溪水")
        send.findViewById<View>(R.id.send_video_choice).performClick()
        // Picks a 64-byte file as a video, so the item carries a video duration and type.
        pickFromAlbum(send, java.io.File(TestKit.app.cacheDir, "work.mp4").apply { writeBytes(ByteArray(64)) }, video = true)
        send.findViewById<View>(R.id.send_post_submit).performClick()
        assertTrue(shows(send, "是否确定发布该帖子"))
        click(send, "确定")
        // The stored post must be a CHECK_IN for topic 1 with a videoUrl.
        assertTrue(TestKit.waitUntil { rows("bbs", "posts").any { it.int("authorId") == 1001 && it.get("courseType")?.asString == "CHECK_IN" && it.int("topicId") == 1 && it.get("videoUrl") != null } }
            .also { if (!it) println("SENT: ${TestKit.toast()} ${rows("bbs", "posts").last()}") })
        // Sending closes the send screen.
        assertTrue(TestKit.waitUntil { send.isFinishing })
        // A newly launched topic screen must load the check-in into its feed.
        val again = TestKit.launch(ClockInTopicActivity::class.java, ClockInTopicActivity.newIntent(TestKit.app, 1))
        assertTrue(shows(again, "今天画了一段溪水"))
    }

    /** The check-in guide after signing up: step one opens the check-in screen, which goes on with steps two to four; finishing marks the guide seen. */
    @Test
    fun checkInGuideRunsItsFourSteps() {
        // This time the guide flag is left unset, so signing up shows step one of the guide.
        val topic = signedUpTopic()
        assertTrue(shows(topic, "报名成功！点击“今日打卡”，发布你的第一条打卡"))
        // "下一步" on step one goes on to the check-in screen and not to a further step in the same
        // dialog.
        click(topic, "下一步")
        val send = TestKit.follow(topic, SendStationPostActivity::class.java)
        assertTrue(shows(send, "写下今天的打卡心得，和同学们分享"))
        click(send, "下一步")
        assertTrue(shows(send, "添加图片，展示今天的练习成果"))
        click(send, "下一步")
        assertTrue(shows(send, "点击发布，完成今天的打卡"))
        // "完成" ends the guide on the last step and closes the screen.
        click(send, "完成")
        assertTrue(TestKit.waitUntil { send.isFinishing })
        // Finishing stores the guide flag for user 1001.
        assertTrue(CacheStore.getBoolean("checkin_activity_guide_flag_1001", false))
        val again = TestKit.launch(ClockInTopicActivity::class.java, ClockInTopicActivity.newIntent(TestKit.app, 1))
        assertTrue(shows(again, "今日打卡"))
        // Once the flag is stored, reopening the topic shows the check-in button without step one
        // of the guide.
        assertFalse(texts(again).contains("报名成功！点击“今日打卡”，发布你的第一条打卡"))
    }

    /** Tapping today's card offers its share poster, which saves to the album. */
    @Test
    fun dailyCheckInCardIsSharedAsAPoster() {
        // Registers Album under the MediaStore authority before launching, so the app's save goes
        // to it. The instance returned is the one whose saved list is read at the end.
        val album = org.robolectric.Robolectric.setupContentProvider(Album::class.java, android.provider.MediaStore.AUTHORITY)
        val daily = TestKit.launch(DailyCheckInActivity::class.java, DailyCheckInActivity.newIntent(TestKit.app))
        val sentences = rows("bbs", "dailyCards").map { it.get("sentence").asString }
        assertTrue(TestKit.waitUntil { texts(daily).any { it in sentences } })
        // Uses whichever card sentence is shown, because the server picks the card.
        val sentence = texts(daily).first { it in sentences }
        click(daily, sentence)
        // The share dialog is the one containing sentence_text. It is looked up again on each
        // call, because it may not exist yet.
        val share = { AppHost.dialogs(daily).firstOrNull { it.findViewById<View>(R.id.sentence_text) != null } }
        assertTrue(TestKit.waitUntil { share() != null })
        // The poster must show the same sentence as the card that was tapped.
        assertEquals(sentence, share()!!.findViewById<android.widget.TextView>(R.id.sentence_text).text.toString())
        share()!!.findViewById<View>(R.id.save_label).performClick()
        // Passes once the app reports the save with this toast.
        assertTrue(TestKit.waitUntil { TestKit.toast() == "已保存到相册" })
        // Exactly one insert must have happened; single throws on zero or more.
        val poster = android.graphics.BitmapFactory.decodeFile(album.saved.single().path)
        // A positive width and height show that a bitmap was written, not an empty file.
        assertTrue(poster.width > 0 && poster.height > 0)
    }

    /** Recording needs the microphone: without the permission it is asked for and nothing is recorded. */
    @Test
    fun recordingAsksForTheMicrophoneFirst() {
        // No permission is granted here, unlike the recorded-voice test.
        val detail = TestKit.launch(HomeWorkDetailActivity::class.java, HomeWorkDetailActivity.newPaidIntent(TestKit.app, 9001, 1201))
        assertTrue(shows(detail, "临摹一幅山水小品"))
        detail.findViewById<View>(R.id.layout_mic).performClick()
        assertTrue(shows(detail, "开始录音"))
        click(detail, "开始录音")
        // Reads the last permission request the shadow activity recorded. It must include
        // RECORD_AUDIO.
        assertTrue(shadowOf(detail).lastRequestedPermission?.requestedPermissions?.contains(android.Manifest.permission.RECORD_AUDIO) == true)
        // Recording did not start, so the stop text never appears and submit stays disabled.
        assertFalse(texts(detail).contains("结束录音"))
        assertFalse(detail.findViewById<View>(R.id.submit_btn).isEnabled)
    }

    /** A homework video longer than 120 s is refused and cannot be handed in. */
    @Test
    fun homeworkVideoOverTwoMinutesIsRefused() {
        val file = java.io.File(TestKit.app.cacheDir, "long.mp4").apply { writeBytes(ByteArray(64)) }
        // Reports a duration of 121000 ms, which is 121 s, for this path. That is one second over
        // the 120-second limit in the toast.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "121000")
        val detail = TestKit.launch(HomeWorkDetailActivity::class.java, HomeWorkDetailActivity.newPaidIntent(TestKit.app, 9001, 1201))
        assertTrue(shows(detail, "临摹一幅山水小品"))
        detail.findViewById<View>(R.id.layout_video).performClick()
        // Picks the file as a video, so the screen reads its duration.
        pickFromAlbum(detail, file, video = true)
        assertTrue(TestKit.waitUntil { TestKit.toast() == "视频时长限制在120秒以内" })
        assertFalse(detail.findViewById<View>(R.id.submit_btn).isEnabled)
    }

    /** An article needs a title of six characters or more, text, a category and a picture: each gap is refused and nothing is sent. */
    @Test
    fun sendInfoRefusesAnIncompleteArticle() {
        val send = TestKit.launch(SendInfoActivity::class.java, SendInfoActivity.createIntent(TestKit.app, SendCacheBean(), 0))
        val submit = send.findViewById<View>(R.id.send_post_submit)
        // "山水心得" has four characters, short of the six-character minimum in the test's
        // description, so the title rule is checked first.
        send.findViewById<EditText>(R.id.send_info_name).setText("山水心得")
        send.findViewById<EditText>(R.id.send_post_input).setText("写生时先定三远。")
        submit.performClick()
        // The expected toast is read from the app's string resource and not written as a literal.
        assertEquals(TestKit.app.getString(R.string.SendInfoActivity_string_title_limit), TestKit.toast())
        // Each step fixes the previous gap and leaves the next one open. Each refusal therefore
        // shows the next rule: empty text, then no category, then no picture.
        send.findViewById<EditText>(R.id.send_info_name).setText("我的山水写生心得")
        send.findViewById<EditText>(R.id.send_post_input).setText("")
        submit.performClick()
        assertEquals("内容不能为空", TestKit.toast())
        send.findViewById<EditText>(R.id.send_post_input).setText("写生时先定三远。")
        submit.performClick()
        assertEquals("请选择分类", TestKit.toast())
        send.findViewById<View>(R.id.category_layout).performClick()
        TestKit.await("the category sheet's 心得") { "心得" in texts(send) }
        click(send, "心得")
        submit.performClick()
        assertEquals("请至少上传一张图片", TestKit.toast())
        // A fixed half-second wait, because the condition is never true. Any late send would land
        // before the check.
        TestKit.waitUntil(500) { false }
        // None of the refused submits hit the task submit endpoint.
        assertEquals(0, TestKit.served("joint/social/task/taskSubmit"))
    }

    /** A video over 200 MB is refused at sending: nothing is uploaded or sent. */
    @Test
    fun stationPostRefusesAVideoOver200MB() {
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO)
        ARouter.getInstance().build("/newbbs/SendStationPostActivity").navigation(TestKit.app)
        val send = TestKit.launch(SendStationPostActivity::class.java, shadowOf(TestKit.app).nextStartedActivity)
        send.findViewById<View>(R.id.send_video_choice).performClick()
        // Answers the picker by hand, because the size must be set apart from the file's real
        // length.
        val album = shadowOf(send).nextStartedActivityForResult ?: error("no album opened")
        val file = java.io.File(TestKit.app.cacheDir, "big.mp4").apply { writeBytes(ByteArray(64)) }
        // The size is 200 × 1024 × 1024 + 1 = 209715201 bytes, one byte over the limit in the
        // toast. The file itself is only 64 bytes.
        val video = Photo("big.mp4", Uri.fromFile(file), file.path, 0L, 100, 100, 200L * 1024 * 1024 + 1, 5_000L, "video/mp4")
        shadowOf(send).receiveResult(album.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(video)))
        send.findViewById<View>(R.id.send_post_submit).performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "视频文件过大超过200MB，请重新选择" })
        // The size check comes before the confirmation dialog, and no upload is made.
        assertFalse(texts(send).contains("是否确定发布该帖子"))
        assertEquals(0, TestKit.served("tencentApi/vod/upload"))
    }

    /** Finishing the guide at its first step marks it seen and opens nothing. */
    @Test
    fun checkInGuideFinishedAtStepOne() {
        val topic = signedUpTopic()
        assertTrue(shows(topic, "报名成功！点击“今日打卡”，发布你的第一条打卡"))
        // "完成" on step one ends the guide without going on to step two.
        click(topic, "完成")
        assertTrue(TestKit.waitUntil { AppHost.dialogs(topic).isEmpty() })
        assertTrue(CacheStore.getBoolean("checkin_activity_guide_flag_1001", false))
        // No screen was started, and the topic screen stays open.
        assertEquals(null, shadowOf(topic).nextStartedActivity)
        assertFalse(topic.isFinishing)
    }
}
