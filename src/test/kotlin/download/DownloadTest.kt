/*
 * Drives the course download pages and the download services under Robolectric, with StubServer as
 * the backend. A test opens a page from a bare host activity, taps rows and buttons, and reads the
 * service intents the app queued. It then runs those intents through the services itself, and
 * checks the result in the download database, on disk or in the notifications. The helpers are
 * used in a fixed order: network sets the connectivity first, from plus TestKit.follow open the
 * page, startedServices drains the queued service intents, and run hands one of them to
 * VideoDownloadService. Tests seed or clear the database rows they check before opening any page.
 */
package download

import android.app.Activity
import android.app.AlertDialog as PlatformDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.download.VodDownloadDbUtil
import com.zenvetia.appttstudy.R
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.course.service.DownLoadingChangeNetService
import com.zenvetia.course.service.VideoDownloadService
import com.zenvetia.course.service.DownloadCoursewareService
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.course.ui.vip.newcoursedownload.CourseDownloadActivity
import com.zenvetia.course.ui.vip.newcoursedownload.mydownload.MyDownloadNewActivity
import com.zenvetia.course.ui.vip.newcoursedownload.mydownloading.MyDownloadingActivity
import com.zenvetia.dailystudy.HomeActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer
import testkit.TestKit
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /**
     * Runs before every test, starting the harness and then signing in, so each page here opens
     * for a signed-in user.
     */
    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /**
     * A getter rather than a stored field, so each use builds a new VodDownloadDbUtil on the test
     * app's context.
     */
    private val db get() = VodDownloadDbUtil(TestKit.app)

    /**
     * Makes the shadow ConnectivityManager report a connected, available active network of the
     * given type (TYPE_MOBILE or TYPE_WIFI, subtype 0). The tests rely on the pages and services
     * seeing this type.
     */
    private fun network(type: Int) {
        val cm = TestKit.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * A plain, fully set-up Activity used only as the caller passed to a page's start method and
     * then to TestKit.follow.
     */
    private fun from(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * All texts under the activity's decor view, which the tests search for row titles.
     */
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    /** The services the app asked for so far, in order. */
    private fun startedServices(): List<Intent> = generateSequence { shadowOf(TestKit.app).nextStartedService }.toList()

    /** Runs a download command as the system runs an IntentService's intent. */
    private fun run(intent: Intent) =
        Robolectric.buildIntentService(VideoDownloadService::class.java, intent).create().handleIntent()

    /** The pro replay of lesson 9005 as the download page hands it to the service. */
    private fun proReplay(status: Int? = null) = VodDownLoadMyEntity().apply {
        // The tests query the database by this provider string and download id 8001. The status
        // stays null unless a test passes one, so the download test hands the service an entity
        // without a status while the list tests seed 3 or 4.
        liveProvider = "sunlands_pro"; downLoadId = "8001"; courseId = "9005"; vodSubject = "写意回顾"
        roundId = 301; subjectId = 301; subjectName = "国画基础班"; nStatus = status
        isTraining = "false"; isMakeUp = false; coursePackageName = "国画基础班"; readTime = "写意回顾"
    }

    /**
     * On mobile data the click must first raise a confirmation dialog, and only its positive
     * button may start the download service.
     */
    @Test
    fun pickingALessonOffMobileDataAsksFirstThenStartsItsDownload() {
        network(ConnectivityManager.TYPE_MOBILE)
        val host = from()
        CourseDownloadActivity.start(host, 301, "国画基础班")
        val page = TestKit.follow(host, CourseDownloadActivity::class.java)
        assertTrue(TestKit.waitUntil { texts(page).contains("山水画入门") })
        var row: View = TestKit.viewWithText(page.window.decorView, "山水画入门")!!
        // Climbs from the title's TextView to the view that sits directly inside the RecyclerView,
        // which is the whole row, because the download button is looked up by id within that row.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.btn_download_state).performClick()

        // getLatestDialog gives the last dialog shown, and the cast fails with ClassCastException
        // if it is not an AppCompat AlertDialog.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        // Nothing may be queued while the prompt is open, because the download waits for the
        // user's answer.
        assertTrue(startedServices().isEmpty())
        prompt.getButton(PlatformDialog.BUTTON_POSITIVE).performClick()
        // Polls with peekNextStartedService, which leaves the intent in the queue, so
        // startedServices below can still drain it.
        TestKit.await("the download service started") { shadowOf(TestKit.app).peekNextStartedService() != null }
        // single() fails if the confirmation queued no service or more than one.
        val service = startedServices().single()
        assertEquals(VideoDownloadService::class.java.name, service.component?.className)
        // The entity travels as a Serializable extra under the key VodDownLoadMyEntity, and the
        // page's lesson carries download id 7001.
        assertEquals("7001", (service.getSerializableExtra("VodDownLoadMyEntity") as VodDownLoadMyEntity).downLoadId)
    }

    @Test
    fun downloadServiceFetchesTheReplayIntoStorageWithItsProgressInTheDatabase() {
        // the download database stays open across the tests of this class: no row of an earlier test
        db.getEntityByProviderAndDownloadId("sunlands_pro", "8001")?.let { db.deleteEntity(it) }
        // Runs the command synchronously through handleIntent, using an entity with a null status.
        run(Intent(TestKit.app, VideoDownloadService::class.java).putExtra("VodDownLoadMyEntity", proReplay()))
        // Polls for up to 20 000 ms until the row reaches status 4, the value the test name treats
        // as the finished download.
        assertTrue(TestKit.waitUntil(20_000) { db.getEntityByProviderAndDownloadId("sunlands_pro", "8001")?.nStatus == 4 })
        val done = db.getEntityByProviderAndDownloadId("sunlands_pro", "8001")!!
        // The stub server must have answered exactly one call to the token path during this
        // download.
        assertEquals(1, TestKit.served("stApi/sartreApp/livePro/token"))
        // The local path is the failure message. The file must exist as a regular file and must be
        // longer than zero bytes.
        assertTrue(done.localPath, File(done.localPath).isFile && File(done.localPath).length() > 0)
    }

    /** The downloading list with the pro replay of lesson 9005 under way, its row shown. */
    private fun downloadingPage(): MyDownloadingActivity {
        // Seeds the replay with status 3 and an app id and file id before the page opens, so the
        // page has the row to show.
        db.saveEntity(proReplay(3).apply { appId = 1500001; fileId = "5285890801" })
        val host = from()
        MyDownloadingActivity.start(host, -1, "")
        val page = TestKit.follow(host, MyDownloadingActivity::class.java)
        // The page is handed back only once the row title appears among its texts.
        assertTrue(TestKit.waitUntil { texts(page).contains("写意回顾") })
        return page
    }

    @Test
    fun downloadingListPausesResumesAndDeletes() {
        val page = downloadingPage()
        // Climbs from the title text to the nearest ancestor with a click listener and clicks it.
        // If no ancestor has a listener, the cast of a non-View parent throws.
        fun tapRow() = TestKit.viewWithText(page.window.decorView, "写意回顾")!!.let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
        tapRow()
        // Robolectric only records startService calls, so the pause intent is read off the queue,
        // with last() taking the newest one, and its downStatus must be stop.
        val pause = startedServices().last()
        assertEquals("stop", pause.getStringExtra("downStatus"))
        // The test runs the recorded intent itself, and afterwards the row is at status 2.
        run(pause)
        assertEquals(2, db.getEntityByProviderAndDownloadId("sunlands_pro", "8001")!!.nStatus)

        tapRow()
        val resume = startedServices().last()
        // The second tap's intent has no downStatus extra at all, which the test name calls a
        // resume.
        assertEquals(null, resume.getStringExtra("downStatus"))
        run(resume)
        // Waits only for the status to leave 2, whatever value it moves to.
        assertTrue(TestKit.waitUntil { db.getEntityByProviderAndDownloadId("sunlands_pro", "8001")!!.nStatus != 2 })

        // The header's right text enters edit mode, and then select-all and delete are tapped in
        // that order.
        page.headerView.findViewById<View>(R.id.headerRightText).performClick()
        page.findViewById<View>(R.id.tv_all_select_course_downloading).performClick()
        page.findViewById<View>(R.id.tv_delete_course_downloading).performClick()
        // Runs every intent queued since the last drain, the delete command among them.
        startedServices().forEach { run(it) }
        // Passes once the row is gone from the database and the downloading empty view is shown.
        assertTrue(TestKit.waitUntil { db.getEntityByProviderAndDownloadId("sunlands_pro", "8001") == null && page.findViewById<View>(R.id.rl_download_empty_view_ing).isShown })
    }

    @Test
    fun deletingTheLastDownloadingRowLeavesOnlyTheEmptyView() {
        // The same edit-mode steps as the previous test, starting from a page with only this one
        // row.
        val page = downloadingPage()
        page.headerView.findViewById<View>(R.id.headerRightText).performClick()
        page.findViewById<View>(R.id.tv_all_select_course_downloading).performClick()
        page.findViewById<View>(R.id.tv_delete_course_downloading).performClick()
        startedServices().forEach { run(it) }
        TestKit.await("the empty view") { page.findViewById<View>(R.id.rl_download_empty_view_ing).isShown }
        // The message prints every text on the page, and the row title must appear nowhere in it.
        assertTrue(texts(page).toString(), !texts(page).contains("写意回顾"))
    }

    @Test
    fun selectAllSelectsAgainAfterLeavingAndReenteringEditMode() {
        val page = downloadingPage()
        val edit = page.headerView.findViewById<View>(R.id.headerRightText)
        val selectAll = page.findViewById<TextView>(R.id.tv_all_select_course_downloading)
        edit.performClick()
        selectAll.performClick()
        // Two taps leave edit mode and enter it again, and select-all has to work after that
        // re-entry.
        edit.performClick()
        edit.performClick()
        selectAll.performClick()
        // The select-all label changes to the text it shows while every row is selected.
        assertEquals("取消全选", selectAll.text.toString())
        val delete = page.findViewById<TextView>(R.id.tv_delete_course_downloading)
        // The delete label gains a parenthesised count once rows are selected, and only the prefix
        // up to the bracket is checked.
        TestKit.await("the delete button counting the selected rows") { delete.text.startsWith("删除(") }
    }

    @Test
    fun myDownloadsListsFinishedSubjectsAndDeletesTheSelected() {
        // A real file with content, so the test can later check that deleting the download removes
        // it from storage.
        val file = File(TestKit.app.filesDir, "done.mp4").apply { writeText("video") }
        // Seeded as status 4 with localPath pointing at that file and a video size of 5.
        db.saveEntity(proReplay(4).apply { localPath = file.path; appId = 1500001; fileId = "5285890801"; videoSizes = 5 })
        // the user's interests chosen: the start-up chain opens no picker in between
        StubServer.store.obj("bbs").getAsJsonArray("userInterests").add(com.google.gson.JsonParser.parseString("""{"userId": 1001, "interestId": 1}"""))
        val home = TestKit.launch(HomeActivity::class.java)
        // Switches home's view pager to index 2, where the downloads entry is then awaited.
        home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 2
        TestKit.await("the downloads entry") { TestKit.viewWithText(home.window.decorView, "下载管理") != null }
        // Climbs from the entry's text to the nearest clickable ancestor and clicks it.
        TestKit.viewWithText(home.window.decorView, "下载管理")!!.let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
        val page = TestKit.follow(home, MyDownloadNewActivity::class.java)
        assertTrue(TestKit.waitUntil { texts(page).contains("国画基础班") })

        page.headerView.findViewById<View>(R.id.headerRightText).performClick()
        // Select-all is tapped only after the edit bar is shown.
        TestKit.await("the edit bar") { page.findViewById<View>(R.id.tv_all_select_course_download).isShown }
        page.findViewById<View>(R.id.tv_all_select_course_download).performClick()
        page.findViewById<View>(R.id.tv_delete_course_download).performClick()
        // Only the intents with downStatus delete are run, and any other service intents queued
        // since start-up are ignored.
        startedServices().filter { it.getStringExtra("downStatus") == "delete" }.forEach { run(it) }
        // The row must leave getDoneEntities and the subject name must leave the page. The file
        // seeded above must then be gone from disk.
        assertTrue(TestKit.waitUntil { db.getDoneEntities().isEmpty() && !texts(page).contains("国画基础班") })
        assertTrue(!file.exists())
    }

    @Test
    fun switchingToMobileDataPausesTheDownloads() {
        // A downloading row at status 3 for the network change to act on.
        db.saveEntity(proReplay(3).apply { appId = 1500001; fileId = "5285890801" })
        // The service is created while on Wi-Fi. Only then does the network switch to mobile and
        // the CONNECTIVITY_ACTION broadcast go out, giving a Wi-Fi-to-mobile change.
        network(ConnectivityManager.TYPE_WIFI)
        Robolectric.buildService(DownLoadingChangeNetService::class.java).create()
        network(ConnectivityManager.TYPE_MOBILE)
        TestKit.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // A predicate that is never true, used as a one-second wait for the broadcast's effects,
        // and its false result is ignored.
        TestKit.waitUntil(1_000) { false }

        // Fails unless exactly one queued intent has downStatus stopAll.
        val stop = startedServices().single { it.getStringExtra("downStatus") == "stopAll" }
        run(stop)
        // After that intent runs, the row is at status 2, the same status the pause in the list
        // test leaves.
        assertEquals(2, db.getEntityByProviderAndDownloadId("sunlands_pro", "8001")!!.nStatus)
    }

    /** Picks the file [name] of lesson 9001 on the download page, on Wi-Fi, and runs the service it starts. */
    private fun downloadCourseware(name: String) {
        // On Wi-Fi the click is expected to start the courseware service straight away, with no
        // dialog in between.
        network(ConnectivityManager.TYPE_WIFI)
        val host = from()
        CourseDownloadActivity.start(host, 301, "国画基础班")
        val page = TestKit.follow(host, CourseDownloadActivity::class.java)
        assertTrue(TestKit.waitUntil { texts(page).contains(name) })
        var row: View = TestKit.viewWithText(page.window.decorView, name)!!
        // Climbs from the file name to the row that sits directly inside the RecyclerView, where
        // the download button is looked up.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.btn_download_state).performClick()

        TestKit.await("the download service started") { shadowOf(TestKit.app).peekNextStartedService() != null }
        val service = startedServices().single()
        assertEquals(DownloadCoursewareService::class.java.name, service.component?.className)
        // Runs the recorded intent synchronously in DownloadCoursewareService.
        Robolectric.buildIntentService(DownloadCoursewareService::class.java, service).create().handleIntent()
    }

    /**
     * singleOrNull gives null when no row has that file name or when several do, so a caller's
     * poll keeps failing in both cases.
     */
    private fun coursewareRow(name: String) = DownloadCoursewareDaoUtil(TestKit.app).allList.singleOrNull { it.fileName == name }

    @Test
    fun pickingCoursewareDownloadsTheFileIntoStorageWithItsRowFinished() {
        downloadCourseware("山水画讲义.png")
        // Polls for up to 20 000 ms until the courseware row reaches status 4.
        assertTrue(TestKit.waitUntil(20_000) { coursewareRow("山水画讲义.png")?.status == 4 })
        val done = coursewareRow("山水画讲义.png")!!
        // dir holds the downloaded file's path, which is also the failure message, and the file
        // must be non-empty.
        assertTrue(done.dir, File(done.dir).isFile && File(done.dir).length() > 0)
    }

    @Test
    fun coursewareMissingOnTheServerFailsWithANotice() {
        // Before the page loads, points the filePath of the material at index 1 to a file the test
        // name treats as missing on the server.
        StubServer.store.obj("learn").getAsJsonArray("materials")[1].asJsonObject.addProperty("filePath", "/static/download/gone.png")
        downloadCourseware("山水画练习.pdf")
        // The failed download leaves the row at status 5.
        assertTrue(TestKit.waitUntil(20_000) { coursewareRow("山水画练习.pdf")?.status == 5 })
        val nm = TestKit.app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // single() requires the failure to have posted exactly one notification.
        val notice = shadowOf(nm).allNotifications.single()
        assertEquals("安卓下载失败", shadowOf(notice).contentTitle)
        // The text names the file that failed.
        assertEquals("资料下载失败：山水画练习.pdf", shadowOf(notice).contentText)
    }
}
