/*
 * Robolectric tests of the painting features: the featured painting home, the download gate by
 * free painting, credits or VIP, saves to the album without storage permissions, the picture frame
 * flow, saving, sharing and posting a framed picture, and the quiz. Each test starts the kit and
 * signs in, then drives screens and dialogs by clicking views found by id or by shown text.
 * Results are checked both on screen, across the activity window and every dialog it shows, and in
 * the rows of the stub server's store. Some tests change store rows before or during a test to
 * steer which branch the app takes.
 */
package painting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingMainFragment
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchActivity
import com.zenvetia.calligraphy.ui.bbs.painting.frame.AddPictureFrameActivity
import com.zenvetia.calligraphy.ui.bbs.painting.frame.ImageCropActivity
import com.zenvetia.calligraphy.ui.bbs.painting.frame.ImageSaveShareActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizMainFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import testkit.TestKit

@RunWith(RobolectricTestRunner::class)
class PaintingTest {

    /**
     * The store rows checked below belong to userId 1001.
     */
    @Before
    fun start() { TestKit.start(); TestKit.signIn() }

    /**
     * Gson hands back the stored JsonObjects themselves, so an edit such as addProperty changes
     * the stored data.
     */
    private fun rows(name: String) = StubServer.store.obj("bbs").getAsJsonArray(name).map { it.asJsonObject }
    /**
     * Null when the field is missing or JSON null, which credits() turns into 0.
     */
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    /**
     * first throws if user 1001 has no credits row.
     */
    private fun credits() = rows("credits").first { it.int("userId") == 1001 }.int("rewardNumber") ?: 0
    /**
     * Collects the texts of the activity window and of every dialog it shows, so a check also sees
     * popups.
     */
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView) + AppHost.dialogs(a).flatMap { AppHost.texts(it.window?.decorView) }
    /**
     * Returns whether the text appeared within the wait. When it did not, it prints the texts
     * seen, so a failed assertTrue shows what was on screen.
     */
    private fun shows(a: Activity, text: String) = TestKit.waitUntil { texts(a).any { it.contains(text) } }.also { if (!it) println("NOT SHOWN \"$text\" in ${texts(a)}") }
    private fun click(a: Activity, text: String) {
        // Dialog windows are searched first, so a label found both in a dialog and behind it is
        // taken from the dialog.
        val root = (AppHost.dialogs(a).map { it.window!!.decorView } + a.window.decorView).firstNotNullOfOrNull { TestKit.viewWithText(it, text) }
        var v: View? = checkNotNull(root) { "no \"$text\" in ${texts(a)}" }
        // The text view itself often takes no click; climb to the first ancestor with a listener
        // or marked clickable, such as a row around its label.
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "\"$text\" takes no click" }.performClick()
    }
    /** [fragment] in a screen of its own (the app has no screen that holds it). */
    private fun host(fragment: Fragment): FragmentActivity = TestKit.launch(FragmentActivity::class.java).also {
        // commitNow adds the fragment at once, so its views exist when the helper returns.
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    fun paintingHomeShowsTheFeaturedPaintingLikesChangesAndOpensCategories() {
        val home = host(PaintingMainFragment())
        assertTrue(shows(home, "溪山行旅图"))
        home.findViewById<View>(R.id.like_button).performClick()
        // The like is checked in the store: a likes row for painting 6001 and user 1001.
        assertTrue(TestKit.waitUntil { rows("likes").any { it.int("taskId") == 6001 && it.int("userId") == 1001 } })

        home.findViewById<View>(R.id.change_picture_button).performClick()
        // Passes once the first title is gone and one of the two others shows. On failure it
        // prints the texts and the number of replace calls served.
        assertTrue(TestKit.waitUntil { texts(home).none { it == "溪山行旅图" } && texts(home).any { it == "墨竹图" || it == "富春山居图" } }.also { if (!it) println("CHANGED: ${texts(home)} ${TestKit.served("miniMallFreeStudy/miniMallFreeStudy/painting/replace")}") })

        home.findViewById<View>(R.id.category_button).performClick()
        // The category button is checked by the class name of the next started intent.
        assertEquals(PaintingSearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    /** Downloads: free for a recommended painting, else by a credit, else only for VIPs (the VIP offer shows instead). */
    @Test
    fun paintingDownloadGate() {
        // Grants the older storage permissions, so the download flow runs with them.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        fun download(opusId: Int): Activity {
            val detail = TestKit.launch(NewPaintingDetailActivity::class.java, NewPaintingDetailActivity.newIntent(TestKit.app, opusId))
            // The screen's own count of downloads, compared below with the store so the choice is
            // made only once both agree.
            val times = androidx.lifecycle.ViewModelProvider(detail)[com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailViewModel::class.java].getDownloadTimes()
            // the button opens its menu once the page has the viewer's VIP data (before that it does nothing); the choice goes by the credits, loaded apart
            TestKit.await("the download menu and the credits") {
                // Clicks again on each check while the menu is absent, since clicks made before
                // the VIP data arrive do nothing; once the menu shows, no further click is made.
                if (texts(detail).none { it.contains("高清图（适用于屏保）") }) detail.findViewById<View>(R.id.btn_download).performClick()
                texts(detail).any { it.contains("高清图（适用于屏保）") } && times.value == credits()
            }
            click(detail, "高清图（适用于屏保）")
            // The condition never holds; this only gives the chosen download a second to play out.
            TestKit.waitUntil(1_000) { false }
            return detail
        }
        val free = download(7001)
        // Painting 7001 is the free case: no cost prompt shows, and credits stay at 2.
        assertFalse(texts(free).any { it.contains("消耗1次") || it == "再想想" })
        assertEquals(2, credits())

        val paid = download(7002)
        assertTrue(shows(paid, "您累计可下载2 次作品"))
        click(paid, "消耗1次")
        // Confirming the cost spends one credit, so 2 becomes 1.
        assertTrue(TestKit.waitUntil { credits() == 1 })

        // Sets the stored credits to 0 directly, so the third painting takes the VIP path.
        rows("credits").first { it.int("userId") == 1001 }.addProperty("rewardNumber", 0)
        val gated = download(7003)
        assertTrue(shows(gated, "您的免费下载次数：0 次"))
        assertTrue(shows(gated, "再想想"))
        assertFalse(texts(gated).any { it.contains("消耗1次") })
        // Only the one paid download reduced credits; the free and gated downloads made no such
        // call.
        assertEquals(1, TestKit.served("miniMallFreeStudy/painting/reduceRewardNumber"))
    }

    /** From Android 13 no app holds the storage permissions: the poster and the download go to the album without them. */
    @Test
    fun paintingPosterAndDownloadSavedWithoutStoragePermission() {
        // Grants only the media-images permission; neither storage permission is granted here.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        // Counts inserts into the shared images collection; each save to the album adds one.
        val album = { shadowOf(TestKit.app.contentResolver).insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI } }
        val detail = TestKit.launch(NewPaintingDetailActivity::class.java, NewPaintingDetailActivity.newIntent(TestKit.app, 7001))
        assertTrue(shows(detail, "溪山行旅图"))
        detail.findViewById<View>(R.id.tv_share).performClick()
        assertTrue(shows(detail, "保存海报到相册"))
        click(detail, "保存海报到相册")
        TestKit.await("the poster") { texts(detail).contains("保存海报") }
        click(detail, "保存海报")
        // The poster makes the first album insert, with its toast.
        TestKit.await("the poster in the album") { album() == 1 && TestKit.toast() == "已保存到相册" }

        TestKit.await("the download menu") {
            if (texts(detail).none { it.contains("超清图（适用于临摹）") }) detail.findViewById<View>(R.id.btn_download).performClick()
            texts(detail).any { it.contains("超清图（适用于临摹）") }
        }
        click(detail, "超清图（适用于临摹）")
        // The download makes the second insert, and two toasts have been shown in all.
        TestKit.await("the painting in the album") { album() == 2 && ShadowToast.shownToastCount() == 2 }
        assertEquals("已保存到相册", TestKit.toast())
    }

    /** Picture frames: pick a picture in the album, crop it, then frame it. */
    @Test
    fun pictureFramesPickCropAndFrame() {
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val make = TestKit.launch(MakePicMainActivity::class.java, MakePicMainActivity.createIntent(TestKit.app))
        make.findViewById<View>(R.id.album).performClick()
        // peek leaves the request queued; the next line takes it off.
        TestKit.await("the album opened") { shadowOf(make).peekNextStartedActivityForResult() != null }
        val album = shadowOf(make).nextStartedActivityForResult ?: error("no album opened")
        // Also takes the album start off the plain start queue, so the next start waited for is
        // the crop screen.
        shadowOf(make).nextStartedActivity
        // Copies a stub-server image into the cache to serve as the picked file.
        val file = java.io.File(TestKit.app.cacheDir, "pick.png").apply { writeBytes(java.io.File(stubserver.Store.dataDir(), "static/bbs_frame.png").readBytes()) }
        val photo = Photo("pick.png", Uri.fromFile(file), file.path, 0L, 100, 100, file.length(), 0L, "image/png")
        // Hands back one photo as the album's result under EasyPhotos.RESULT_PHOTOS, as if the
        // user had picked it.
        shadowOf(make).receiveResult(album.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, arrayListOf(photo)))
        TestKit.await("the crop screen started") { shadowOf(make).peekNextStartedActivity() != null }
        val crop = TestKit.follow(make, ImageCropActivity::class.java)
        crop.findViewById<View>(R.id.next_button).performClick()
        TestKit.await("the frame screen started") { shadowOf(crop).peekNextStartedActivity() != null }
        val frame = TestKit.follow(crop, AddPictureFrameActivity::class.java)
        assertTrue(shows(frame, "原木框"))
    }

    /** A framed picture saved as [name] and the save-and-share screen that the frame editor opens with it. */
    private fun framedPictureScreen(name: String): Pair<java.io.File, ImageSaveShareActivity> {
        // Writes the sample image into the app's own pictures folder. Its path is the only value
        // passed to the save-and-share screen.
        val file = java.io.File(TestKit.app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), name)
            .apply { writeBytes(java.io.File(stubserver.Store.dataDir(), "static/bbs_frame.png").readBytes()) }
        return file to TestKit.launch(ImageSaveShareActivity::class.java, ImageSaveShareActivity.createIntent(TestKit.app, file.path, null, null))
    }

    /** A framed picture without VIP right 15: the full-size save opens the VIP offer and saves nothing; the HD save saves the poster. */
    @Test
    fun framedPictureFullSizeSaveNeedsVipRight15() {
        val (file, save) = framedPictureScreen("frame_1.png")
        // Looks up the full-size button in any shown dialog; it is null until the save dialog is
        // up.
        val fullSize = { AppHost.dialogs(save).firstNotNullOfOrNull { it.window?.decorView?.findViewById<View>(R.id.fhd_button) } }
        save.findViewById<View>(R.id.save_album).performClick()
        assertTrue(TestKit.waitUntil { fullSize() != null })
        fullSize()!!.performClick()
        assertTrue(TestKit.waitUntil { shadowOf(save).peekNextStartedActivity() != null })
        val offer = shadowOf(save).nextStartedActivity
        assertEquals(BuyVipActivity::class.java.name, offer.component?.className)
        // The gated click saved nothing to the album.
        assertFalse(TestKit.toast() == "已保存到相册")

        // the HD save is open to all: it saves the poster, not the picture itself
        val album = java.io.ByteArrayOutputStream()
        // Output for the first album entry goes to this buffer, so the written bytes can be
        // compared with the source file.
        shadowOf(save.contentResolver).registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album)
        AppHost.dialogs(save).firstNotNullOf { it.window?.decorView?.findViewById<View>(R.id.hd_button) }.performClick()
        assertTrue(shows(save, "保存海报"))
        click(save, "保存海报")
        assertTrue(TestKit.waitUntil { TestKit.toast() == "已保存到相册" })
        // Something was written, and it differs from the source file, so the HD save wrote the
        // poster rather than the picture.
        assertTrue(album.size() > 0 && !file.readBytes().contentEquals(album.toByteArray()))
    }

    /** With VIP right 15 the full-size save puts the framed picture itself, unscaled, in the album. */
    @Test
    fun framedPictureSavedFullSizeWithVipRight15() {
        // The VIP end date is set to tomorrow: now plus 86,400,000 ms, one day, formatted as
        // yyyy-MM-dd. Right 15 therefore counts as current today.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date(System.currentTimeMillis() + 86_400_000))
        user.UserManager.saveVipList(listOf(com.zenvetia.calligraphy.mmkv.bean.UserVip(15, "绘画会员", null, day, listOf())))
        val (file, save) = framedPictureScreen("frame_3.png")
        val album = java.io.ByteArrayOutputStream()
        // the screen's first album entry
        shadowOf(save.contentResolver).registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album)
        save.findViewById<View>(R.id.save_album).performClick()
        assertTrue(TestKit.waitUntil { AppHost.dialogs(save).any { it.window?.decorView?.findViewById<View>(R.id.fhd_button) != null } })
        AppHost.dialogs(save).firstNotNullOf { it.window?.decorView?.findViewById<View>(R.id.fhd_button) }.performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "已保存到相册" })
        // The album bytes equal the file bytes exactly, so the picture was written unscaled.
        assertTrue(file.readBytes().contentEquals(album.toByteArray()))
        // No VIP offer screen was started.
        assertEquals(null, shadowOf(save).nextStartedActivity)
    }

    /** Sharing to a WeChat friend shows the poster: the framed picture and who made it; shared, it opens again. */
    @Test
    fun framedPictureSharedAsAPoster() {
        val (_, save) = framedPictureScreen("frame_4.png")
        save.findViewById<View>(R.id.share_friend).performClick()
        assertTrue(shows(save, "分享给微信好友"))
        assertTrue(shows(save, "${user.UserManager.current().nickname} 的画框作品"))
        click(save, "分享给微信好友")
        // The poster dialog, found by its tag, is gone after sharing.
        assertTrue(TestKit.waitUntil { save.supportFragmentManager.findFragmentByTag("MakePicSharePosterDialog") == null })
        // a second poster opens as the first did
        save.findViewById<View>(R.id.share_friend).performClick()
        assertTrue(shows(save, "分享给微信好友"))
    }

    @Test
    fun framedPicturePostedToTheClass() {
        val (_, save) = framedPictureScreen("frame_2.png")
        save.findViewById<View>(R.id.share_homework).performClick()
        assertTrue(shows(save, "山水画入门"))
        val works = AppHost.dialogs(save).firstNotNullOf { it.window?.decorView?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_works) }
        // Picks the first work in the list before sending.
        works.getChildAt(0).performClick()
        AppHost.dialogs(save).firstNotNullOf { it.window?.decorView?.findViewById<View>(R.id.btn_send) }.performClick()
        assertTrue(shows(save, "提交作业"))
        AppHost.dialogs(save).firstNotNullOf { d -> d.window?.decorView?.let { TestKit.firstView(it, android.widget.EditText::class.java) } }.setText("加了原木框")
        click(save, "提交作业")
        // Waits up to 20 s for a post by user 1001 to task detail 1201, with one picture and the
        // typed text.
        assertTrue(TestKit.waitUntil(20_000) { rows("posts").any { it.int("authorId") == 1001 && it.int("taskDetailId") == 1201 && it.getAsJsonArray("picUrls").size() == 1 && it.get("content").asString == "加了原木框" } })
    }

    /** With no class to hand homework in to, posting to a class offers the free class instead. */
    @Test
    fun framedPictureWithNoClassOffersTheFreeClass() {
        // Replaces the stored homeworks with an empty array, so the user has no class.
        StubServer.store.obj("bbs").add("homeworks", com.google.gson.JsonArray())
        val (_, save) = framedPictureScreen("frame_5.png")
        save.findViewById<View>(R.id.share_homework).performClick()
        assertTrue(shows(save, "你还没有报名课程，先去领一节免费课吧"))
        click(save, "领取免费课")
        // The start may be recorded on the activity or on the application, so both are checked.
        val home = shadowOf(save).nextStartedActivity ?: shadowOf(TestKit.app).nextStartedActivity
        assertEquals(com.zenvetia.dailystudy.HomeActivity::class.java.name, home.component?.className)
        // The default of -1 makes a missing targetIndex fail against the course tab's ordinal.
        assertEquals(tab.TabType.QUALITY_COURSE.ordinal, home.getIntExtra("targetIndex", -1))
    }

    /** The quiz: answer every question, see the share of right answers, share it and get the reward credit. */
    @Test
    fun quizResultSharedClaimsTheReward() {
        val quiz = host(QuizMainFragment.newInstance())
        // Three answers in order, with a short pause after each so the next question can come.
        for (answer in listOf("范宽", "兰", "元")) {
            assertTrue(shows(quiz, answer))
            click(quiz, answer)
            TestKit.waitUntil(500) { false }
        }
        // 66% means two right out of three: 2/3 is 66.7, shown as 66.
        assertTrue(shows(quiz, "本轮正确率 66%"))
        click(quiz, "分享领取奖励")
        // The share sheet is the last child fragment of the hosted fragment. It is looked up
        // afresh on each call because it appears later.
        val share = { quiz.supportFragmentManager.fragments.first().childFragmentManager.fragments.lastOrNull()?.view?.findViewById<View>(R.id.primary_share) }
        TestKit.await("the share sheet") { share() != null }
        share()!!.performClick()
        // The reward adds one credit, so the stored 2 becomes 3.
        assertTrue(TestKit.waitUntil { credits() == 3 })
    }

    /** An answer tapped twice before its judgement comes back is judged once: the quiz moves on by one question. */
    @Test
    fun quizAnswerTappedTwiceMovesOnByOneQuestion() {
        val quiz = host(QuizMainFragment.newInstance())
        assertTrue(shows(quiz, "范宽"))
        click(quiz, "范宽")
        // The second tap lands before the first judgement comes back.
        click(quiz, "范宽")
        // each judgement that comes back shows its toast
        TestKit.await("every answer sent judged") { ShadowToast.shownToastCount().let { it > 0 && it == TestKit.served("miniMallFreeStudy/painting/judgment") } }
        // The counter reads 2/3, so the quiz moved on by one question, not two.
        assertTrue("shows ${texts(quiz)}", texts(quiz).any { it.startsWith("2/3") })
    }
}
