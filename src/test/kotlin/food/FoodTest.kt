/*
 * Robolectric tests drive the food, recommendation and member health-record screens against an
 * in-memory stub server, with user 1001 signed in before each test. Each test seeds or reads the
 * "food" and "mine" areas of StubServer.store, launches a screen through TestKit, taps views or
 * dialog controls, and then checks both the texts on screen and the rows the screens stored.
 * Screens started for a result are launched by hand from the captured intent, and their result is
 * handed back with receiveResult. Many tests save a value, finish the screen and launch a fresh
 * one to show the value comes back from the store rather than from memory.
 */
package food

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodCompareActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodDetailActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodHomeActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodRecommendActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodSearchActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.cook.CookRecommendActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.cook.HomeMemberChoiceActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthyRecordActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.HealthyCalculateActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testkit.TestKit
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class FoodTest {

    /**
     * Runs before each test, so every test starts with TestKit started and the default user signed
     * in. Rows added by member() carry userId 1001 to match that user.
     */
    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /**
     * Reads the "food" area on every call, so rows() always sees what the screens under test have
     * written so far.
     */
    private fun food() = StubServer.store.obj("food")
    /**
     * The named array must exist in the "food" area; each element is taken as a JSON object.
     */
    private fun rows(name: String) = food().getAsJsonArray(name).map { it.asJsonObject }
    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)
    /**
     * Polls until every given text is on screen at the same time, and gives false if TestKit gives
     * up; callers wrap it in assertTrue.
     */
    private fun shows(a: Activity, vararg text: String) = TestKit.waitUntil { texts(a).containsAll(text.toList()) }

    /**
     * Kept as a field so the BMR test can work out the same age the screen uses.
     */
    private val birth = LocalDate.of(1990, 1, 1)

    /** A family member of user 1001 with full body data, as the member editor saves one. */
    private fun member() = StubServer.store.obj("mine").getAsJsonArray("members").add(JsonObject().apply {
        // Id 50 is the memberId that later assertions look for in stored rows.
        addProperty("id", 50); addProperty("userId", 1001); addProperty("name", "小明"); addProperty("memberType", 0)
        // The birth date is stored as epoch milliseconds at local midnight.
        addProperty("gender", 1); addProperty("birth", birth.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
        // 170 cm and 65 kg give a BMI of 65 / 1.7² ≈ 22.49, which the BMI test expects as 22.5;
        // the same figures feed its BMR check.
        addProperty("height", 170); addProperty("weight", 65); addProperty("sport", 2)
    })

    /** The health record of the default member (set up here), once it shows them. */
    private fun memberRecord(vararg texts: String): HealthyRecordActivity {
        // The member is added before launch so the screen finds it when it first loads.
        member()
        return TestKit.launch(HealthyRecordActivity::class.java).also { assertTrue(shows(it, "小明", *texts)) }
    }

    /**
     * Walks the view tree depth-first and gives every RecyclerView in it, in tree order.
     */
    private fun recyclers(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the list row that shows [text]. */
    private fun tapRow(a: Activity, text: String) {
        // Each list is measured and laid out in a 1080×20000 box so its adapter binds rows as
        // children; the first child whose texts include the wanted text is the match.
        fun row() = recyclers(a.window.decorView).onEach { it.measure(0, 0); it.layout(0, 0, 1080, 20000) }
            .flatMap { r -> (0 until r.childCount).map { r.getChildAt(it) } }
            .firstOrNull { text in AppHost.texts(it) }
        assertTrue("no row \"$text\"", TestKit.waitUntil { row() != null })  // a search box holding the text shows it before its rows do
        // The row is looked up again instead of being kept from the poll, since the list may have
        // rebound in the meantime.
        row()!!.performClick()
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // Waits until the source screen has queued a start; TestKit.follow then builds the
        // expected screen from that intent.
        TestKit.await("a screen started from ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        return TestKit.follow(from, type)
    }

    /**
     * The value-entry dialogs are reached through the most recently shown dialog, so this must be
     * called after the dialog has opened.
     */
    private fun latestDialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun foodHomeOpensACategoryListAndAFoodsDetail() {
        val home = TestKit.launch(FoodHomeActivity::class.java)
        assertTrue(shows(home, "水果", "米饭"))
        // Tapping the category row is what opens the category list.
        tapRow(home, "水果")
        val list = next(home, FoodListActivity::class.java)
        assertTrue(shows(list, "苹果", "香蕉"))
        tapRow(list, "苹果")
        val detail = next(list, FoodDetailActivity::class.java)
        assertTrue(TestKit.waitUntil { detail.findViewById<android.widget.TextView>(R.id.food_name).text.toString() == "苹果" })
    }

    @Test
    fun aFoodWithoutProteinSplitsItsEnergyBarsBetweenFatAndCarbohydrate() {
        // The seeded food has no protein value, so the detail screen must cope with a missing
        // nutrient.
        food().getAsJsonArray("foods").add(com.google.gson.JsonParser.parseString(
            """{"id": 90, "categoryId": 6, "name": "麦芽糖饼", "healthLight": 3, "value": {"calory": 360, "fat": 20, "carbohydrate": 45}}"""))
        val detail = TestKit.launch(FoodDetailActivity::class.java, FoodDetailActivity.createIntent(TestKit.app, 90, "麦芽糖饼"))
        TestKit.await("the food's detail") { detail.findViewById<android.widget.TextView>(R.id.food_name).text.toString() == "麦芽糖饼" }
        // Bars are read in the order protein, fat, carbohydrate. Fat 20 g × 9 kcal = 180 and
        // carbohydrate 45 g × 4 kcal = 180 split the energy equally between them.
        val bars = listOf(R.id.protein_progress, R.id.fat_progress, R.id.carbohydrate_progress)
        assertEquals(listOf(0, 500, 500), bars.map { detail.findViewById<android.widget.ProgressBar>(it).progress }) // 180 kcal each, of 1000
    }

    @Test
    fun searchShowsTheMatchingFoodsAndCountsTheKeyword() {
        val search = TestKit.launch(FoodSearchActivity::class.java)
        val box = search.findViewById<EditText>(R.id.et_search)
        box.setText("鸡")
        // The search is started by the keyboard's search action, not by typing alone.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(shows(search, "鸡蛋", "鸡胸肉"))
        // The stub counts each search per keyword, so 1 shows the query was sent exactly once.
        assertEquals(1, food().getAsJsonObject("searches").get("鸡").asInt)
    }

    @Test
    fun compareTakesAFoodPickedInSearch() {
        val compare = TestKit.launch(FoodCompareActivity::class.java)
        compare.findViewById<View>(R.id.b).performClick() // the left slot
        // The compare screen asks for a food through a start for a result; that same intent
        // launches the search screen, so the search screen gets whatever extras compare put in it.
        val asked = shadowOf(compare).nextStartedActivityForResult
        assertEquals(FoodSearchActivity::class.java.name, asked.intent.component?.className)
        val search = TestKit.launch(FoodSearchActivity::class.java, asked.intent)
        search.findViewById<EditText>(R.id.et_search).apply { setText("苹果"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertTrue(shows(search, "苹果"))
        tapRow(search, "苹果")
        // In this mode, tapping a result ends the search screen instead of opening a detail
        // screen.
        assertTrue(search.isFinishing)
        // Screens launched one by one under Robolectric are not linked, so the search result is
        // handed to the compare screen by hand.
        shadowOf(compare).receiveResult(asked.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertTrue(shows(compare, "苹果"))
    }

    @Test
    fun recommendationsShowTheMealTypesAndTheirDishes() {
        val screen = TestKit.launch(FoodRecommendActivity::class.java)
        assertTrue(shows(screen, "早餐", "午餐", "晚餐"))
        // One of the seeded dishes is enough, since the screen may not show all of them at once.
        assertTrue(TestKit.waitUntil { texts(screen).any { it in listOf("燕麦牛奶粥", "全麦三明治", "水煮蛋") } })
    }

    @Test
    fun waterDrunkIsSavedAndReadBack() {
        val record = memberRecord()
        // The plus button opens the value dialog that the next steps fill in.
        record.findViewById<View>(R.id.iv_drink_add).performClick()
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("300")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
        // The saved row holds the day's total for DRINK_WATER, so 300 also means nothing was added
        // to it beforehand.
        assertTrue(TestKit.waitUntil { rows("daily").any { it.get("dailyType").asString == "DRINK_WATER" && it.get("total").asInt == 300 } })
        // The screen is finished and a new one launched, so the shown value has to come back from
        // the stored record.
        record.finish()

        val again = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(again, "300ml"))
    }

    @Test
    fun aWeightIsSavedAndReadBackWithItsBmiBand() {
        // 65 kg at 1.7 m gives a BMI of about 22.5, which falls in the 正常 band.
        val record = memberRecord("65.0KG", "正常") // 170 cm
        record.findViewById<View>(R.id.iv2).performClick()
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("80")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
        // The weight is stored as a decimal number against member 50.
        assertTrue(TestKit.waitUntil { rows("weights").any { it.get("memberId").asInt == 50 && it.get("weight").asDouble == 80.0 } })
        record.finish()

        // 80 / 1.7² = 80 / 2.89 ≈ 27.68, which rounds to the 27.7 of the assertion and falls in
        // the 偏胖 band.
        val again = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(again, "80.0KG", "偏胖")) // BMI 27.7
    }

    /** Picks 30 minutes of 慢跑 in the choice screen. */
    private fun pickJogging(choice: Activity) {
        tapRow(choice, "慢跑")
        // The amount dialog opens only after the row tap has been handled, so it is awaited before
        // any of its fields is used.
        TestKit.await("the amount dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("30")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
    }

    @Test
    fun aSportPickedInTheChoiceScreenIsRecorded() {
        val record = memberRecord()
        // Adding a sport starts the choice screen for a result; its intent is reused to launch
        // that screen here.
        record.findViewById<View>(R.id.btn_add_sport).performClick()
        val asked = shadowOf(record).nextStartedActivityForResult
        val choice = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.FoodChoiceActivity::class.java, asked.intent)
        assertTrue(shows(choice, "慢跑"))
        pickJogging(choice)
        // Confirming ends the choice screen with the picked items as its result.
        choice.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(choice.isFinishing)
        shadowOf(record).receiveResult(asked.intent, shadowOf(choice).resultCode, shadowOf(choice).resultIntent)
        // The record screen saves the returned sport against member 50 when it receives the
        // result.
        assertTrue(TestKit.waitUntil { rows("sportRecords").any { it.get("memberId").asInt == 50 && it.get("name").asString == "慢跑" } })
    }

    @Test
    fun theChoiceScreenSurvivesARotationWithItsPickedListOpen() {
        val record = memberRecord()
        record.findViewById<View>(R.id.btn_add_sport).performClick()
        val choice = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.FoodChoiceActivity::class.java, shadowOf(record).nextStartedActivityForResult.intent)
        pickJogging(choice)
        // The count icon opens the picked-items list as a fragment tagged ChoiceFoodDialog.
        choice.findViewById<View>(R.id.iv_count).performClick()
        TestKit.await("the picked list") { choice.supportFragmentManager.findFragmentByTag("ChoiceFoodDialog") != null }
        // TestKit.rotate recreates the screen while that fragment is open; the jog must still be
        // listed afterwards.
        assertTrue(shows(TestKit.rotate(choice), "慢跑"))
    }

    @Test
    fun lessWaterThanRecordedCannotBeTakenAway() {
        // The screen shows 0ml at the start, so nothing has been recorded that could be taken
        // away.
        val record = memberRecord("0ml")
        record.findViewById<View>(R.id.iv_drink_minus).performClick()
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("200")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
        assertEquals("减少的饮水量不能超过已记录的量", TestKit.toast())
        // Besides the toast, the refusal must happen before any request reaches the daily-record
        // save path.
        assertEquals(0, TestKit.served("joint/social/dietitian/record/daily/save"))
    }

    @Test
    fun bmiIsSavedAndBmrComputedForTheMember() {
        member()
        val screen = TestKit.launch(HealthyCalculateActivity::class.java)
        assertTrue(shows(screen, "小明"))
        // The save option is clicked only when it is unchecked, so the BMI is saved together with
        // the calculation.
        screen.findViewById<View>(R.id.bmi_save_check).let { if (!(it as android.widget.CompoundButton).isChecked) it.performClick() }
        // The button is awaited because it is not enabled until the screen is ready.
        TestKit.await("the calculate button enabled") { screen.findViewById<View>(R.id.bmi_cal_button).isEnabled }
        screen.findViewById<View>(R.id.bmi_cal_button).performClick()
        // The stored BMI matches 65 / 1.7² ≈ 22.49, kept to one decimal place.
        assertTrue(TestKit.waitUntil { rows("bmiRecords").any { it.get("memberId").asInt == 50 && it.get("bmi").asDouble == 22.5 } })
        assertTrue(TestKit.waitUntil { screen.findViewById<View>(R.id.bmi_result_layout).isShown })

        // The second page of the pager holds the BMR calculator.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        screen.findViewById<View>(R.id.bmr_calculate_btn).performClick()
        val age = Period.between(birth, LocalDate.now()).years
        // 10 × weight + 6.25 × height − 5 × age + 5; for example, at age 30 this is 650 + 1062.5 −
        // 150 + 5 = 1567.5, which toInt truncates to 1567.
        val bmr = (10 * 65 + 6.25 * 170 - 5 * age + 5).toInt()
        assertTrue(TestKit.waitUntil { screen.findViewById<android.widget.TextView>(R.id.bmr_result_text).text.contains(bmr.toString()) })
    }

    @Test
    fun memberChoiceOpensTheCookingRecommendations() {
        member()
        // The member and menu are passed as intent extras, the way the caller of this screen
        // passes them.
        val intent = android.content.Intent().putExtra("memberId", 50).putExtra("menuId", 1)
        val choice = TestKit.launch(HomeMemberChoiceActivity::class.java, intent)
        // The height of 170 is shown with one decimal place, which proves member 50 was loaded.
        assertTrue(shows(choice, "170.0CM"))
        choice.findViewById<View>(R.id.confirm_button).performClick()
        val cook = next(choice, CookRecommendActivity::class.java)
        assertTrue(TestKit.waitUntil { texts(cook).any { it in listOf("燕麦牛奶粥", "全麦三明治", "水煮蛋") } })
    }

    @Test
    fun aMealPickedInTheChoiceScreenIsSavedAndReadBack() {
        val record = memberRecord("午餐")
        // The meal list is laid out by hand, as tapRow does, so that its meal rows exist as
        // children.
        val meals = record.findViewById<RecyclerView>(R.id.rv_food).apply { measure(0, 0); layout(0, 0, 1080, 20000) }
        (0 until meals.childCount).map { meals.getChildAt(it) }.first { "午餐" in AppHost.texts(it) }.findViewById<View>(R.id.iv_action).performClick()
        val asked = shadowOf(record).nextStartedActivityForResult
        val choice = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.FoodChoiceActivity::class.java, asked.intent)
        choice.findViewById<EditText>(R.id.et_search).apply { setText("苹果"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertTrue(shows(choice, "苹果"))
        tapRow(choice, "苹果")
        // Picking a food opens an amount dialog, which must be showing before its field is filled
        // in.
        TestKit.await("the amount dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("200")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
        choice.findViewById<View>(R.id.iv_count).performClick() // the chosen foods
        // The chosen foods are shown in a dialog of the choice screen; the one listing 苹果 is the
        // one whose confirm is tapped.
        TestKit.await("the chosen foods") { AppHost.dialogs(choice).any { "苹果" in AppHost.texts(it.window?.decorView) } }
        AppHost.dialogs(choice).first { "苹果" in AppHost.texts(it.window?.decorView) }.window!!.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(choice.isFinishing)
        shadowOf(record).receiveResult(asked.intent, shadowOf(choice).resultCode, shadowOf(choice).resultIntent)
        // The stored diet row ties the food to member 50 and to the LUNCH meal that the tapped row
        // stands for.
        assertTrue(TestKit.waitUntil { rows("diets").any { it.get("memberId").asInt == 50 && it.get("dietType").asString == "LUNCH" && it.get("name").asString == "苹果" } })
        record.finish()

        val again = TestKit.launch(HealthyRecordActivity::class.java)
        // The fresh screen shows the food and its 200 g amount, read back from the stored diet
        // row.
        assertTrue(shows(again, "苹果", "200g"))
    }

    @Test
    fun anOwnEnergyTargetIsSavedAndReadBack() {
        val record = memberRecord()
        record.findViewById<View>(R.id.tv_edit_energy).performClick()
        val asked = shadowOf(record).nextStartedActivityForResult
        val edit = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.EditEnergyActivity::class.java, asked.intent)
        // The recommended option becomes enabled once the screen has loaded, so the custom choice
        // is made only after that.
        assertTrue(TestKit.waitUntil { edit.findViewById<android.widget.RadioButton>(R.id.rb_recommend).isEnabled })
        edit.findViewById<View>(R.id.rb_custom).performClick()
        edit.findViewById<View>(R.id.tv_save).performClick() // no value yet
        // With the custom option chosen and no value entered, the save is refused with the input
        // tip.
        assertEquals(TestKit.app.getString(R.string.al_input_value_tips), TestKit.toast())
        edit.findViewById<EditText>(R.id.et_custom).setText("1500")
        edit.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(TestKit.waitUntil { edit.isFinishing })
        // The setting is stored as type CUSTOM with value 1500 against member 50.
        assertTrue(rows("energySettings").any { it.get("memberId").asInt == 50 && it.get("caloryType").asString == "CUSTOM" && it.get("caloryValue").asInt == 1500 })

        // A second screen from the same intent must restore both the value and the chosen custom
        // option.
        val again = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.EditEnergyActivity::class.java, asked.intent)
        assertTrue(TestKit.waitUntil { again.findViewById<EditText>(R.id.et_custom).text.toString() == "1500" })
        assertTrue(again.findViewById<android.widget.RadioButton>(R.id.rb_custom).isChecked)
    }

    /**
     * ISO yyyy-MM-dd, the same form as the recordTime strings the stub stores.
     */
    private fun today() = LocalDate.now().toString()

    @Test
    fun defecationsAreCountedReadBackAndTakenBack() {
        val record = memberRecord("0次")
        // Each tap asks for confirmation in a dialog; the loop waits for that dialog to close so
        // the next round finds a fresh one.
        repeat(2) {
            record.findViewById<View>(R.id.iv_defecation_add).performClick()
            assertTrue(TestKit.waitUntil { AppHost.dialogs(record).any { "记录一次排便？" in AppHost.texts(it.window?.decorView) } })
            AppHost.dialogs(record).first { "记录一次排便？" in AppHost.texts(it.window?.decorView) }.findViewById<View>(R.id.tv_save).performClick()
            TestKit.await("the dialog closed") { AppHost.dialogs(record).isEmpty() }
        }
        // Gives null until a row for member 50 and today exists; the count is kept in the row's
        // total.
        fun count() = rows("daily").firstOrNull { it.get("memberId").asInt == 50 && it.get("dailyType").asString == "DEFECATION" && it.get("recordTime").asString == today() }?.get("total")?.asInt
        assertTrue(TestKit.waitUntil { count() == 2 })
        record.finish()

        val again = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(again, "小明", "2次"))
        // The minus button takes one back with no confirmation step in this test; the stored total
        // drops from 2 to 1.
        again.findViewById<View>(R.id.iv_defecation_minus).performClick()
        assertTrue(TestKit.waitUntil { count() == 1 })
        assertEquals("1次", again.findViewById<android.widget.TextView>(R.id.tv_defecation_count).text.toString())
    }

    @Test
    fun theRecordSheetShownAtTheStartSavesWaterThatIsReadBack() {
        val record = memberRecord("0ml")
        // The record screen opens a HealthyRecordDialog sheet on start; it is picked out among all
        // shown dialogs by its type.
        val sheet = ShadowDialog.getShownDialogs().first { it is com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthyRecordDialog }
        assertTrue(sheet.isShowing)
        // Choosing the drink entry closes the sheet and opens the value dialog, which then becomes
        // the latest dialog.
        sheet.findViewById<View>(R.id.drink_record).performClick()
        assertTrue(!sheet.isShowing)
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("250")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
        assertTrue(TestKit.waitUntil { rows("daily").any { it.get("memberId").asInt == 50 && it.get("dailyType").asString == "DRINK_WATER" && it.get("total").asInt == 250 } })
        record.finish()

        val again = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(again, "250ml"))
    }

    @Test
    fun theWeekAndTheDayAreSharedAsCardsSavedToTheAlbum() {
        member()
        // A water total of 1400 ml for member 50 today is seeded directly in the store.
        food().getAsJsonArray("daily").add(JsonObject().apply {
            addProperty("userId", 1001); addProperty("memberId", 50); addProperty("recordTime", today()); addProperty("dailyType", "DRINK_WATER"); addProperty("total", 1400)
        }) // the day's water, as the record keeps it
        // Both storage permissions are granted so that saving a card to the album can go ahead.
        shadowOf(TestKit.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val record = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(record, "小明", "1400ml"))
        record.findViewById<View>(R.id.tv_weekly_news).performClick()
        val weekly = next(record, com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthyWeeklyActivity::class.java)
        // One recorded day of 1400 ml gives a daily average of 1400 ml in the weekly summary.
        assertTrue(TestKit.waitUntil { weekly.findViewById<android.widget.TextView>(R.id.tv_summary).text.contains("日均饮水：1400ml") })
        assertTrue(shows(weekly, "小明"))
        weekly.findViewById<View>(R.id.tv_share).performClick()
        // The weekly card shows the member, the average and a record-day count of 1.
        assertTrue(TestKit.waitUntil { AppHost.dialogs(weekly).any { AppHost.texts(it.window?.decorView).containsAll(listOf("小明", "日均饮水", "1400ml", "记录天数", "1")) } })
        // The first dialog is taken to be the card, since it is the only dialog this screen has
        // opened.
        AppHost.dialogs(weekly).first().findViewById<View>(R.id.tv_save).performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "已保存到相册" })

        record.findViewById<View>(R.id.tv_share).performClick()
        assertTrue(TestKit.waitUntil { AppHost.dialogs(record).any { "推荐摄入" in AppHost.texts(it.window?.decorView) } })
        val card = AppHost.dialogs(record).map { AppHost.texts(it.window?.decorView) }.first { "推荐摄入" in it }
        // No diet rows were seeded, so the day card shows 0千卡 eaten next to the recommended
        // intake.
        assertTrue(card.containsAll(listOf("小明", "已摄入", "0千卡", "运动消耗")))
    }

    @Test
    fun noShareCardBeforeTheMemberHasAnEnergyTarget() {
        member()
        StubServer.store.obj("mine").getAsJsonArray("members").map { it.asJsonObject }.first { it.get("id").asInt == 50 }.remove("height") // no body data, no target
        val record = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(record, "小明"))
        // The energy view's content description holds the to-calculate prompt once the screen has
        // settled in the no-target state; the share button is tapped only after that.
        TestKit.await("the energy summary (no target)") { TestKit.app.getString(R.string.al_to_calculate_select) in record.findViewById<View>(R.id.view_energy).contentDescription }
        record.findViewById<View>(R.id.tv_share).performClick()
        assertEquals("请先设置每日推荐摄入热量", TestKit.toast())
        // Besides the toast, no card with the recommended intake is shown.
        assertTrue(AppHost.dialogs(record).none { "推荐摄入" in AppHost.texts(it.window?.decorView) })
    }

    @Test
    fun theValueDialogRefusesAMissingOrZeroAmount() {
        val record = memberRecord()
        record.findViewById<View>(R.id.iv_drink_add).performClick()
        // Both an empty field and 0 are tried in the same dialog; each is refused with the input
        // tip.
        for (value in listOf("", "0")) {
            latestDialogRoot().findViewById<EditText>(R.id.et_value).setText(value)
            latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
            assertEquals(TestKit.app.getString(R.string.al_input_value_tips), TestKit.toast())
        }
        // The dialog stays open after both refusals and no save request is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, TestKit.served("joint/social/dietitian/record/daily/save"))
    }

    /** Opens the day picker from the date and taps [day] in its month grid, as a user does (through the grid's own day cells). */
    private fun pickDay(record: HealthyRecordActivity, day: LocalDate) {
        record.findViewById<View>(R.id.tv_date).performClick()
        TestKit.await("the day picker") { record.supportFragmentManager.fragments.any { it is com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthRecordDialog && it.view?.isShown == true } }
        // The day picker fragment's root view is taken to be a CalendarView.
        val calendar = record.supportFragmentManager.fragments.first { it is com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthRecordDialog }.requireView() as android.widget.CalendarView
        calendar.setDate(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), false, true) // its month in view (the host's framework clock isn't today's)
        // A condition that never holds just lets 300 ms pass, so the calendar can redraw its
        // month.
        TestKit.waitUntil(300) { false }
        // The month label is the full month name and year in the default locale, the text the
        // grid's day descriptions contain.
        val label = java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.getDefault()).format(day)
        // Collects every view in the tree that has an accessibility node provider, which the
        // calendar's month grids do.
        fun grids(v: View): List<View> = listOfNotNull(v.takeIf { it.accessibilityNodeProvider != null }) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { grids(g.getChildAt(it)) } } ?: emptyList())
        // Virtual node ids are taken as the day of the month, so the grid whose node for that day
        // names the wanted month is the one in view.
        val grid = grids(calendar).first { it.accessibilityNodeProvider.createAccessibilityNodeInfo(day.dayOfMonth)?.contentDescription?.contains(label) == true }
        // The day is clicked through the accessibility provider, the same way a cell tap is
        // handled.
        grid.accessibilityNodeProvider.performAction(day.dayOfMonth, android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK, null)
    }

    @Test
    fun aRecordOfAPickedDayIsSavedAndReadBackForThatDay() {
        member()
        val yesterday = LocalDate.now().minusDays(1)
        val record = TestKit.launch(HealthyRecordActivity::class.java)
        assertTrue(shows(record, "小明", "今天"))
        pickDay(record, yesterday)
        assertTrue(shows(record, "昨天"))
        record.findViewById<View>(R.id.iv_drink_add).performClick()
        latestDialogRoot().findViewById<EditText>(R.id.et_value).setText("300")
        latestDialogRoot().findViewById<View>(R.id.tv_save).performClick()
        // The saved row must carry the picked day, not today, as its recordTime.
        assertTrue(TestKit.waitUntil { rows("daily").any { it.get("recordTime").asString == yesterday.toString() && it.get("total").asInt == 300 } })
        record.finish()

        val again = TestKit.launch(HealthyRecordActivity::class.java)
        // A fresh screen opens on today, where nothing was saved.
        assertTrue(shows(again, "小明", "0ml"))
        pickDay(again, yesterday)
        assertTrue(shows(again, "昨天", "300ml"))
    }

    @Test
    fun theRecordGoesBackADayButNotPastToday() {
        val record = memberRecord("今天")
        record.findViewById<View>(R.id.iv_time_next).performClick()
        // Going past today is refused with the calendar tip and the date stays on 今天.
        assertEquals(TestKit.app.getString(R.string.al_calendar_select_tips), TestKit.toast())
        assertTrue(shows(record, "今天"))
        record.findViewById<View>(R.id.iv_time_pre).performClick()
        assertTrue(shows(record, "昨天"))
    }
}
