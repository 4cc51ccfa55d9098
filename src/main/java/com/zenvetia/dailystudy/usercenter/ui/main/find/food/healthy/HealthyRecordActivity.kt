/*
 * Shows and edits one family member's health record for a single day: meals, sport, water, bowel
 * movements, weight with BMI, and the calorie balance. Two fields drive everything, memberId and
 * recordDate. Every request puts them into a Gson JsonObject together with the user id, so
 * changing either field and calling refreshAll reloads every panel. Each load method sends a
 * request through HealthyRecordViewModel and observes the matching LiveData, which writes into the
 * binding and into counters such as drinkAmount, defecationCount and the three kcal fields. Chosen
 * foods or sports come back through foodLauncher and are saved with a refreshAll callback. Members
 * come from MembersModel, and bindMembers selects the first one.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import account.BrandManager
import cache.CacheStore
import user.UserManager
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityHealthyRecordBinding
import com.zenvetia.calligraphy.base.BaseNeedLoginActivity
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.DrawableUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.TimeUtils as AppTimeUtils
import com.zenvetia.core.ui.BottomDialog
import com.zenvetia.core.ui.CommonDialog
import com.zenvetia.dailystudy.usercenter.entity.CaloryBean
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.entity.HealthShareEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.HealthyShareDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.ValueEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodRecordAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.HealthyChoiceAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.SportRecordAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.HealthyMemberAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.HealthyRecordViewModel
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AddMembersActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.MembersModel
import com.sunlands.sunlands_live_sdk.utils.blankjUtils.TimeUtils
import app.util.ToastUtils
import app.util.UserUtils
import kotlinx.coroutines.launch
import login.LoginNavigator
import com.zenvetia.appttstudy.R
import viewbinding.ViewBindingDelegate
import app.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * 健康记录
 *
 */
class HealthyRecordActivity : BaseNeedLoginActivity() {

    /**
     * Reloads members when the base class reports a login change. The members observer registered
     * in onCreate then runs bindMembers, which resets the selection to the first member and
     * reloads the day.
     */
    override fun onLoginStateChanged() {
        membersViewModel.loadMembers()
    }

    val binding by ViewBindingDelegate(ActivityHealthyRecordBinding::class.java, this)

    // 记录饮水数量
    private var drinkAmount = 0
    // 记录排便次数
    private var defecationCount = 0
    /**
     * The last weight entered in the weight dialog, parsed as a float. Text that is not a number
     * becomes 0.
     */
    private var progressValue = 0f
    // 当前日期
    private var recordDate: String =
        SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * nickname and avatarUrl mirror the selected member. They are set by bindMembers, member taps
     * and the member-edit result, and read by the share card and the weekly screen.
     */
    private var nickname: String = ""
    private var avatarUrl: String = ""

    /**
     * Both view models are scoped to this activity through viewModels(), so their LiveData
     * survives configuration changes while the activity's fields do not.
     */
    private val viewModel: HealthyRecordViewModel by viewModels()
    private val membersViewModel: MembersModel by viewModels()

    /**
     * One scroller instance is reused to bring the selected member into view. It is retargeted
     * before each startSmoothScroll call.
     */
    private val smoothScroller by lazy {
        KotlinExt.createSmoothScroller(this)
    }

    /**
     * The first callback goes to addFoodToMeal, which reads all[position - 1], so the position
     * passed is treated as 1-based. The second callback only reloads the energy summary.
     */
    val foodAdapter: FoodRecordAdapter by lazy {
        FoodRecordAdapter(
            this,
            { position, type -> addFoodToMeal(position, type) },
            { loadEnergySummary() }
        )
    }

    /**
     * The callback does nothing but reload the energy summary, so sport and diet totals and the
     * balance header are fetched again.
     */
    val sportAdapter: SportRecordAdapter by lazy {
        SportRecordAdapter(this) {
            // 刷新热量
            loadEnergySummary()
        }
    }

    // 排便次数弹窗
    private val defecationDialog: CommonDialog by lazy {
        // Each confirm adds one to the local count and updates the label before the save request
        // is sent. The save callback is empty, so the server response is never read back here.
        CommonDialog.Builder()
            .setLayout(R.layout.dialog_bi)
            .setCancelable(true)
            .setCallback {
                defecationCount++
                binding.tvDefecationCount.text =
                    getString(R.string.al_healthy_record_count, defecationCount)
                // The new running total is sent, not a delta. For example, the third confirm of
                // the day sends 3, whereas a water save sends only the amount just added or
                // removed.
                saveDrinkWater("DEFECATION", defecationCount)
            }
            .build()
    }

    // 家庭数据
    val memberAdapter: HealthyMemberAdapter by lazy {
        HealthyMemberAdapter()
    }

    val choiceAdapter: HealthyChoiceAdapter by lazy {
        HealthyChoiceAdapter(this)
    }

    /**
     * Its callback sends the chosen entry code through handleEntryType, the same router
     * addMealDialog uses. setupViews shows it once when the screen opens.
     */
    private val recordDialog: HealthyRecordDialog by lazy {
        HealthyRecordDialog.create(this) { handleEntryType(it) }
    }

    private val weightDialog: HealthySettingDialog by lazy {
        // The callback saves the entered weight with unit kg and the chosen time range. After the
        // save it reloads the weight panel, which refreshes both the weight text and the BMI band.
        HealthySettingDialog.newInstance(this, { weight: String, time: String ->
            progressValue = weight.toFloatOrNull() ?: 0f
            viewModel.saveWeight(JsonObject().apply {
                // memberId and recordDate are read when the callback runs, not when the dialog is
                // built, so the save follows any later member or date switch.
                addProperty("memberId", memberId); addProperty("recordTime", recordDate); addProperty("weight", progressValue)
                addProperty("unit", "kg"); addProperty("timeRange", time); addProperty("userId", UserManager.getInstance().getUserId())
            }) { loadWeightData() }
        }).apply {
            // This dialog and waterDialog are the same class. setType is what separates them, and
            // weightDialog.updateValue later refreshes the value shown under the WEIGHT key.
            setType("WEIGHT")
        }
    }

    // 饮水弹窗
    private val waterDialog: HealthySettingDialog by lazy {
        // waterCallback is declared below this property. That works because the lazy block first
        // runs on show(), after construction has initialised every property. The callback in turn
        // reads waterDialog.state, which callers set before showing.
        HealthySettingDialog.newInstance(this, waterCallback).apply {
            setType("DRINK_WATER")
        }
    }

    /**
     * The direction comes from waterDialog.state, which each caller sets just before show(). words
     * must be an integer string, because toInt() throws on anything else. Any other state value is
     * ignored.
     */
    private val waterCallback: (String, String) -> Unit = { words: String, time: String ->
        when (waterDialog.state) {
            WaterChange.ADD -> {
                // Example: with 500 already drunk and words "250", the label becomes 750ml and the
                // save sends +250. The total is updated on screen before the request finishes.
                drinkAmount += words.toInt()
                binding.tvDrinkAmount.text = "${drinkAmount}ml"
                saveDrinkWater("DRINK_WATER", words.toInt())
            }

            WaterChange.MINUS -> {
                // Removals larger than the current total are refused, so the on-screen total
                // cannot go below zero. For example, removing 300 from 200 shows a toast and saves
                // nothing.
                if (words.toInt() > drinkAmount) {
                    // 大于总量，不可实现
                    ToastUtils.show(
                        this@HealthyRecordActivity,
                        getString(R.string.al_healthy_record_delete_tips)
                    )
                } else {
                    // The local total and label change immediately. The server only receives the
                    // negative delta below.
                    drinkAmount -= words.toInt()
                    binding.tvDrinkAmount.text = "${drinkAmount}ml"
                    // 扣减
                    lifecycleScope.launch(KotlinExt.launchContext()) {
                        // The deduction is stored as a negative amount, so removing 300 sends
                        // -300. The coroutine runs in lifecycleScope with
                        // KotlinExt.launchContext(), which ties it to this activity's lifecycle.
                        saveDrinkWater("DRINK_WATER", -words.toInt())
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * A bottom sheet whose chosen code goes through handleEntryType. onChoiceClicked opens it for
     * the ADD_MEAL choice.
     */
    private val addMealDialog: BottomDialog by lazy {
        BottomDialog.Builder()
            .setLayout(R.layout.dialog_add_meal)
            .setCallback { handleEntryType(it) }
            .setCancelable(true)
            .build(this)
    }

    /**
     * updateEnergy attaches this listener only while the recommended intake is zero. It opens
     * AddMembersActivity with the current member, looked up by id in memberAdapter.members. That
     * member is null when no entry matches memberId.
     */
    private val energyCalculateClickListener = View.OnClickListener {
        EventTracker.track("click_energy_calculate", "natrtion_healthrecordpage")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
            return@OnClickListener
        }
        val member =
            memberAdapter.members.firstOrNull { it.id == memberId }

        AddMembersActivity.start(
            this,
            member
        )
    }

    /**
     * Installed on the energy view at the start of every updateEnergy call. It replaces a
     * calculate listener left over from an earlier zero-recommendation state, so taps do nothing
     * unless the zero branch attaches that listener again.
     */
    private fun noOpClick(view: View) {
    }

    /**
     * mealIndex and dietType are stored before the chooser launches because foodLauncher's result
     * callback reads dietType to tag and save the returned foods. mealIndex must point at the meal
     * header in foodAdapter.all, counted from 1.
     */
    private fun addFoodToMeal(mealIndex: Int, type: String) {
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 去添加
            this.mealIndex = mealIndex
            dietType = type
            val intent = Intent(this, FoodChoiceActivity::class.java).apply {
                // all[mealIndex - 1] is the header row itself, so the chooser receives the meal's
                // display name, not a food's.
                putExtra("name", foodAdapter.all[mealIndex - 1].name)
                putExtra("dietType", dietType)
            }
            foodLauncher.launch(intent)
            // Only the six meal codes send a tracking event. Any other code launches the chooser
            // with no event.
            when (type) {
                "BREAKFAST" -> EventTracker.track("click_breakfast", "natrtion_healthrecordpage", "2")
                "BREAKFAST_ADD_MEAL" -> EventTracker.track(
                    "click_morningsnacks",
                    "natrtion_healthrecordpage",
                    "2"
                )

                "LUNCH" -> EventTracker.track("click_lunch", "natrtion_healthrecordpage", "2")
                "LUNCH_ADD_MEAL" -> EventTracker.track(
                    "click_noonsnacks", "natrtion_healthrecordpage", "2"
                )

                "DINNER" -> EventTracker.track("click_dinner", "natrtion_healthrecordpage", "2")
                "DINNER_ADD_MEAL" -> EventTracker.track(
                    "click_supper",
                    "natrtion_healthrecordpage",
                    "2"
                )
            }
        }
    }

    /**
     * EditEnergyActivity is launched through the same foodLauncher. Its result is handled there,
     * and only the food_choice, sport_choice and energy_choice extras are acted on.
     */
    private val onEditEnergyClickListener = View.OnClickListener {
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 前往设置
            val intent = Intent(this, EditEnergyActivity::class.java).apply {
                putExtra("memberId", memberId)
                putExtra("recordTime", recordDate)
            }
            foodLauncher.launch(intent)
        }
    }

    /**
     * Tapping the date label opens showRecordDialog, which can jump to any date the dialog
     * returns.
     */
    private val onRecordDialogClickListener = View.OnClickListener {
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 打开弹窗
            showRecordDialog()
        }
    }

    /**
     * The state must be set before show(), because waterCallback reads it on confirm to decide
     * between adding and removing.
     */
    private val onDrinkClickListener = View.OnClickListener {
        EventTracker.track("click_drink", "natrtion_healthrecordpage", "2")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 打开弹窗
            waterDialog.state = WaterChange.ADD
            waterDialog.show()
        }
    }

    private val onDrinkMinusClickListener = View.OnClickListener {
        AndroidUtils.handleClick(it)
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 打开弹窗
            waterDialog.state = WaterChange.MINUS
            waterDialog.show()
        }
    }

    private val onDefecationClickListener = View.OnClickListener {
        EventTracker.track("click_defecate", "natrtion_healthrecordpage", "2")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 打开弹窗
            defecationDialog.showDialog(supportFragmentManager)
        }
    }

    /**
     * Unlike the add button, this path has no login check. The count is clamped at zero locally,
     * then the reduce request for the current member and date is sent. That request carries no
     * count.
     */
    private val onDecreaseCountClickListener = View.OnClickListener {
        defecationCount--
        if (defecationCount < 0) {
            defecationCount = 0
        }

        binding.tvDefecationCount.text =
            getString(R.string.al_healthy_record_count, defecationCount)
        loadDrinkRecords()
    }

    /**
     * Shown whenever the user is logged in. The weight label and the WEIGHT codes from the dialogs
     * and choice row open the same dialog instance.
     */
    private val onWeightClickListener = View.OnClickListener {
        EventTracker.track("click_body_weight", "natrtion_healthrecordpage", "2")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 打开弹窗
            weightDialog.show()
        }
    }

    /**
     * Forwards to iv2, so the label and the icon share one login check and one dialog.
     */
    private val onWeightTextClickListener = View.OnClickListener {
        binding.iv2.performClick()
    }

    /**
     * Sharing needs a recommended intake. With zero it shows a toast instead. Remaining kcal is
     * recommend + exercise − eaten: 1800 + 300 − 1500 gives 600. The date line is recordDate
     * followed by TimeUtils.getChineseWeek of the same day.
     */
    private  val onShareClickListener = View.OnClickListener {
        EventTracker.track("click_healthrecord_share", "natrtion_healthrecordpage")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // 判断是否设置热量
            if (recommendKcal == 0) {
                ToastUtils.show(
                    this@HealthyRecordActivity,
                    getString(R.string.al_healthy_data_setting)
                )
            } else {
                // Every value comes from the fields that the last energy response or energy_choice
                // result wrote, not from a fresh request.
                val healthShare = HealthShareEntity().apply {
                    setAvatar(avatarUrl)
                    setDate("$recordDate ${
                        TimeUtils.getChineseWeek(
                            SimpleDateFormat("yyyy-MM-dd").parse(
                                recordDate
                            )
                        )
                    }")
                    setNickname(this@HealthyRecordActivity.nickname)
                    setEatKcal(this@HealthyRecordActivity.eatKcal)
                    setRecommendKcal(this@HealthyRecordActivity.recommendKcal.toFloat())
                    setRemainingKcal(
                        (this@HealthyRecordActivity.recommendKcal + exerciseKcal -
                                this@HealthyRecordActivity.eatKcal).toFloat()
                    )
                    setConsume(exerciseKcal)
                }
                DialogUtils.show(
                    HealthyShareDialog.newInstance(healthShare),
                    supportFragmentManager
                )
            }
        }
    }

    /**
     * Forwards to tvShare, so the icon and the text run the same checks.
     */
    private val onPerformDefecationClickListener = View.OnClickListener {
        binding.tvShare.performClick()
    }

    /**
     * Routes an entry code from the dialogs. WEIGHT, DRINK_WATER, DEFECATION and SPORT are fixed.
     * Any other code is taken as a meal code, and its 1-based index is its position in
     * foodAdapter.all, which includes inserted food rows. Example: with two breakfast foods, all
     * is [BREAKFAST, f1, f2, BREAKFAST_ADD_MEAL, LUNCH…], so LUNCH gives index 5 and all[4] is
     * LUNCH.
     */
    private fun handleEntryType(code: String) {
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
            return
        }

        when (code) {
            "WEIGHT" -> weightDialog.show()
            "DRINK_WATER" -> {
                waterDialog.state = WaterChange.ADD
                waterDialog.show()
            }

            "DEFECATION" -> defecationDialog.showDialog(supportFragmentManager)
            "SPORT" -> {
                // type 1 marks a sport request. dietType is left unchanged, and the launcher's
                // sport_choice branch saves whatever list comes back under that key.
                val intent = Intent(this, FoodChoiceActivity::class.java).apply {
                    putExtra("name", getString(R.string.al_sport))
                    putExtra("memberId", memberId)
                    putExtra("type", 1)
                }
                foodLauncher.launch(intent)
            }

            else -> {
                // 添加到食物
                addFoodToMeal(foodAdapter.all
                    .indexOfFirst { it.code == code } + 1,
                    code
                )
            }
        }
    }

    /**
     * Forwards the edit icon to tvEditEnergy, reusing its login check and launch.
     */
    private val onSportClick = View.OnClickListener {
        // 打开设置
        binding.tvEditEnergy.performClick()
    }

    // BMI点击
    private val onPerformBmiClick = View.OnClickListener {
        // Attached to tvBmi only while the weight response has no BMI. Once a BMI is present,
        // loadWeightData replaces it with an empty listener.
        EventTracker.track("click_body_bmi_calculate", "natrtion_healthrecordpage")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            val member =
                memberAdapter.members.firstOrNull { it.id == memberId }
            AddMembersActivity.start(
                this@HealthyRecordActivity,
                member
            )
        }
    }

    // 上一天
    private val onDatePreviousClick = View.OnClickListener {
        // There is no lower bound, so the user can step back indefinitely. The label shows today
        // or yesterday by name, month and day within the current year, and the full date for other
        // years.
        recordDate = AppTimeUtils.getPreviousDay(recordDate)
        val date = SimpleDateFormat("yyyy-MM-dd").parse(recordDate)
        val now = Date()
        // Date.year compares calendar years in the default time zone. Only same-year dates get the
        // named or month-day forms.
        if (date.year == now.year) {
            if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(Date())) {
                binding.tvDate.text = getString(R.string.al_today)
            } else if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(AppTimeUtils.getYesterday())) {
                binding.tvDate.text = getString(R.string.al_yesterday)
            } else {
                binding.tvDate.text =
                    SimpleDateFormat(getString(R.string.al_month_day)).format(date)
            }
        } else {
            binding.tvDate.text =
                SimpleDateFormat(getString(R.string.al_year_month_day)).format(
                    SimpleDateFormat("yyyy-MM-dd").parse(recordDate)
                )
        }

        // Every panel is reloaded for the new date.
        refreshAll()
    }

    // 下一天
    private val onDateNextClick = View.OnClickListener {
        // Stepping forward stops at today, so the arrows never move recordDate into the future.
        if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(Date())) {
            ToastUtils.show(
                this@HealthyRecordActivity,
                getString(R.string.al_calendar_select_tips)
            )
            return@OnClickListener
        }
        // Same labelling rules as the previous-day handler, applied after moving forward one day.
        recordDate = AppTimeUtils.getNextDay(recordDate)
        val date = SimpleDateFormat("yyyy-MM-dd").parse(recordDate)
        val now = Date()
        if (date.year == now.year) {
            if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(Date())) {
                binding.tvDate.text = getString(R.string.al_today)
            } else if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(AppTimeUtils.getYesterday())) {
                binding.tvDate.text = getString(R.string.al_yesterday)
            } else {
                binding.tvDate.text =
                    SimpleDateFormat(getString(R.string.al_month_day)).format(date)
            }
        } else {
            binding.tvDate.text =
                SimpleDateFormat(getString(R.string.al_year_month_day)).format(
                    SimpleDateFormat("yyyy-MM-dd").parse(recordDate)
                )
        }

        refreshAll()
    }

    /**
     * Same launch as the SPORT branch of handleEntryType, but with its own tracking event.
     */
    private fun onSportLabelTap(view: View) {
        EventTracker.track("click_sports", "natrtion_healthrecordpage", "2")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            val intent = Intent(this, FoodChoiceActivity::class.java).apply {
                putExtra("name", getString(R.string.al_sport))
                putExtra("type", 1)
                putExtra("memberId", memberId)
            }
            foodLauncher.launch(intent)
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Handles the shortcut row. Only the three main meals go straight to the meal chooser, and
     * snacks are reached through the ADD_MEAL bottom sheet. A type matching no branch does
     * nothing.
     */
    private fun onChoiceClicked(position: Int) {
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            // The inner meal lookup uses the same index rule as handleEntryType, counted against
            // the full adapter list including inserted foods.
            when (choiceAdapter.all[position].getType()) {
                "ADD_MEAL" -> {
                    addMealDialog.show()
                }

                "SPORT" -> {
                    // 前往添加运动
                    EventTracker.track("click_sports", "natrtion_healthrecordpage", "3")
                    val intent = Intent(this, FoodChoiceActivity::class.java).apply {
                        putExtra("name", getString(R.string.al_sport))
                        putExtra("memberId", memberId)
                        putExtra("type", 1)
                    }
                    foodLauncher.launch(intent)
                }

                "WEIGHT" -> weightDialog.show()
                "DRINK_WATER" -> {
                    EventTracker.track("click_drink", "natrtion_healthrecordpage", "3")
                    waterDialog.state = WaterChange.ADD
                    waterDialog.show()
                }

                "DEFECATION" -> {
                    EventTracker.track("click_defecate", "natrtion_healthrecordpage", "3")
                    defecationDialog.showDialog(supportFragmentManager)
                }

                "LUNCH", "BREAKFAST", "DINNER" -> {
                    // 添加
                    addFoodToMeal(
                        foodAdapter.all
                            .indexOfFirst { it.code == choiceAdapter.all[position].getType() } + 1,
                        choiceAdapter.all[position].getType()
                    )

                    when (choiceAdapter.all[position].getType()) {
                        "BREAKFAST" -> {
                            EventTracker.track("click_breakfast", "natrtion_healthrecordpage", "3")
                        }
                        "LUNCH" -> {
                            EventTracker.track("click_lunch", "natrtion_healthrecordpage", "3")
                        }
                        "DINNER" -> {
                            EventTracker.track("click_dinner", "natrtion_healthrecordpage", "3")
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends five independent requests. Each observer writes its own part of the screen, and none
     * waits on another.
     */
    private fun refreshAll() {
        // 拉取体重
        loadWeightData()

        // 加载列表
        loadFoodList()
        // 加载各类热量
        loadDailyData()

        // 加载详情
        loadDietList()

        // 获取每日的热量信息
        loadEnergySummary()
    }

    /**
     * Fetches the day's water and bowel-movement totals. The observer copies each total into its
     * counter field as well as the label, so later add and remove operations start from the server
     * value.
     */
    private fun loadDailyData() {
        viewModel.requestDailyData(
            JsonObject().apply {
                addProperty("memberId", memberId)
                // 时间
                addProperty("recordTime", recordDate)
                addProperty("userId", UserManager.getInstance().getUserId())
            },
        )
        viewModel.dailyData.observe(this) {
            // 处理饮水和排便
            it.forEach {
                // Only DRINK_WATER and DEFECATION entries are read. Other daily types in the
                // response are skipped.
                if (it.dailyType == "DRINK_WATER") {
                    drinkAmount = it.total
                    binding.tvDrinkAmount.text = "${it.total}ml"
                } else if (it.dailyType == "DEFECATION") {
                    defecationCount = it.total
                    binding.tvDefecationCount.text =
                        getString(R.string.al_healthy_record_count, it.total)
                }
            }
        }
    }

    // 保存饮水数据 [type] DRINK_WATER DEFECATION
    internal fun saveDrinkWater(type: String, total: Int = 0) {
        // The amount always goes under the drinkWater key, even for DEFECATION. total defaults to
        // 0. The callback is empty because the caller has already updated the screen.
        viewModel.saveDailyData(
            JsonObject().apply {
                addProperty("memberId", memberId)
                // 时间
                addProperty("recordTime", recordDate)
                addProperty("dailyType", type)
                addProperty("drinkWater", total)
                addProperty("userId", UserManager.getInstance().getUserId())
            }
        ) { }
    }

    // 饮食记录
    var mealIndex = 0
        private set
    var dietType: String = ""
        private set
    /**
     * Stays 0 until members load. Every request sends it, and member taps, bindMembers and the
     * member-edit result change it.
     */
    private var memberId = 0

    /**
     * The three kcal values come from the last energy response or, for recommendKcal only, from an
     * energy_choice result. Sharing and the balance header read them.
     */
    var recommendKcal = 0
        private set
    var eatKcal = 0
        private set
    var exerciseKcal = 0
        private set

    /**
     * Remaining is recommend + sport − diet. If it is positive, progress is 100 − remaining × 100
     * / (recommend + sport). For 1800, 1500, 300: remaining 600, divisor 2100, progress about
     * 71.4. The divisor exceeds diet in that branch, so it is positive whenever diet is not
     * negative.
     */
    private fun updateEnergy(
        recommendCalory: Int, dietCalory: Int, sportCalory: Int
    ) {
        recommendKcal = recommendCalory
        eatKcal = dietCalory
        exerciseKcal = sportCalory

        binding.viewEnergy.setDesString(
            getString(
                R.string.al_healthy_record_recommend_energy,
                recommendCalory
            )
        )
        binding.viewEnergy.setDesStringColor(
            Color.parseColor("#AAAAAA")
        )

        // The listener is reset first, so only the zero-recommendation branch below leaves a
        // working click on the view.
        binding.viewEnergy.setOnClickListener { noOpClick(it) }

        // 最后更新进度
        if (recommendCalory + sportCalory - dietCalory > 0) {
            binding.viewEnergy.setLimitString(getString(R.string.al_can_also_be_ingested))
            binding.viewEnergy.setSurplusCalory(
                "${(recommendCalory + sportCalory - dietCalory)}"
            )
            binding.viewEnergy.setSurplusColor(
                Color.parseColor("#FD8B28")
            )
            binding.viewEnergy.setProgress(
                100 - ((recommendCalory + sportCalory - dietCalory) * 100.0f) / (recommendCalory + sportCalory)
            )
        } else {
            // With no recommendation and nothing left over, the view shows a prompt and a 0
            // balance. A tap then opens member setup through energyCalculateClickListener, and the
            // method returns before the overshoot branch.
            if (recommendCalory == 0) {
                binding.viewEnergy.setDesString(getString(R.string.al_to_calculate_select))
                binding.viewEnergy.setDesStringColor(
                    Color.parseColor("#FD8B28")
                )
                binding.viewEnergy.setProgress(0f)
                binding.viewEnergy.setLimitString(getString(R.string.al_can_also_be_ingested))
                binding.viewEnergy.setSurplusCalory("0")
                binding.viewEnergy.setSurplusColor(
                    Color.parseColor("#FD8B28")
                )
                binding.viewEnergy.setOnClickListener(energyCalculateClickListener)
                return
            }
            // This is the overshoot case. The bar is full and the excess is shown as a positive
            // red number: 1800 + 0 − 2000 shows 200.
            binding.viewEnergy.setProgress(100f)
            binding.viewEnergy.setLimitString(getString(R.string.al_eat_more))
            binding.viewEnergy.setSurplusCalory(
                "${abs(recommendCalory + sportCalory - dietCalory)}"
            )
            binding.viewEnergy.setSurplusColor(
                Color.RED
            )
        }
    }

    private fun showRecordDialog() {
        // A fresh HealthRecordDialog is built on every tap, with the current memberId under
        // bundleData.
        val recordDialog = HealthRecordDialog().apply {
            arguments = Bundle().apply {
                putInt("bundleData", memberId)
            }
        }
        recordDialog.setListener({
            // Parsing with yyyy-M-d accepts one- or two-digit months and days. The year-based
            // label set next is overwritten below when the date is today or yesterday.
            val date = SimpleDateFormat("yyyy-M-d").parse(it)
            val now = Date()
            if (date.year == now.year) {
                binding.tvDate.text =
                    SimpleDateFormat(getString(R.string.al_month_day)).format(date)
            } else {
                binding.tvDate.text =
                    SimpleDateFormat(getString(R.string.al_year_month_day)).format(date)
            }
            // The picked date is normalised to yyyy-MM-dd, so it matches the format the arrows and
            // requests use.
            recordDate = SimpleDateFormat("yyyy-MM-dd").format(date)
            if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(Date())) {
                binding.tvDate.text = getString(R.string.al_today)
            } else if (recordDate == SimpleDateFormat("yyyy-MM-dd").format(AppTimeUtils.getYesterday())) {
                binding.tvDate.text = getString(R.string.al_yesterday)
            }
            refreshAll()
            // The dialog closes after the reload requests are sent. dismissAllowingStateLoss
            // avoids a state-loss exception if the activity has already saved its state.
            recordDialog.dismissAllowingStateLoss()
        })
        recordDialog.show(supportFragmentManager, "")
    }

    /**
     * Fetches the day's energy totals. The observer fills the diet and sport labels and the
     * record-day count, keeps recordDays for the weekly screen, and then recomputes the balance
     * header.
     */
    private fun loadEnergySummary() {
        viewModel.requestEnergy(
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty(
                    "recordTime",
                    recordDate
                )
                addProperty("userId", UserManager.getInstance().getUserId())
            },
        )
        viewModel.energyData.observe(this) {
            binding.tvDietCalory.text = it.dietCalory.toString()
            binding.tvSportCalory.text = it.sportCalory.toString()
            binding.tvRecordDays.text = getString(
                R.string.al_healthy_record_days,
                it.recordNum
            )
            recordDays = it.recordNum
            // Header需要更新
            updateEnergy(it.recommendCalory, it.dietCalory, it.sportCalory)
        }
    }

    /**
     * Sends the reduce request behind the bowel-movement minus button with only member, date and
     * user. Its callback is empty, so the count already shown is not re-read.
     */
    private fun loadDrinkRecords() {
        viewModel.reduceDefecation(
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty(
                    "recordTime",
                    recordDate
                )
                addProperty("userId", UserManager.getInstance().getUserId())
            }
        ) { }
    }

    /**
     * Each emission rebuilds the list from the six headers. Each group's foods are then inserted
     * right after the header matching the group's first item's dietType. A LUNCH group of two
     * gives [B, BAM, L, f1, f2, LAM, D, DAM]. A dietType matching no header makes indexOfFirst
     * return -1, so the foods are inserted at 0.
     */
    private fun loadFoodList() {
        viewModel.requestDietList(
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("recordTime", recordDate)
                addProperty("userId", UserManager.getInstance().getUserId())
            },
        )
        viewModel.dietListData.observe(this) { data ->
            foodAdapter.setData(buildDefaultMeals())
            data.forEach {
                val foodList = it.dietList?.map { it ->
                    FoodListEntity().apply {
                        id = it.foodId
                        name = it.name
                        thumbImageUrl = it.thumbImageUrl
                        // selectedValue is truncated to whole grams, and the record id is kept as
                        // deleteId.
                        weight = it.selectedValue?.toInt() ?: 0
                        setValueList(ValueEntity().apply { setCalory(it.caloryValue) })
                        deleteId = it.id?.toInt() ?: 0
                        dietType = it.dietType ?: ""
                    }
                }

                // 保存记录回显
                if (!foodList.isNullOrEmpty()) {
                    foodAdapter.all.addAll(
                        foodAdapter.all.indexOfFirst { item -> item.code == foodList[0].dietType } + 1,
                        foodList
                    )
                }
            }
            // The whole list is redrawn because the rows shift by the inserted foods.
            foodAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fetches the day's sport records and maps them to the same FoodListEntity shape that meals
     * use.
     */
    private fun loadDietList() {
        viewModel.requestSportsList(
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty(
                    "recordTime",
                    recordDate
                )
                addProperty("userId", UserManager.getInstance().getUserId())
            },
        )
        viewModel.sportsListData.observe(this) {
            val sportList = it.sportsList?.map { it ->
                FoodListEntity().apply {
                    id = it.foodId
                    name = it.name
                    thumbImageUrl = it.thumbImageUrl
                    weight = it.selectedValue?.toInt() ?: 0
                    setValueList(ValueEntity().apply { setCalory(it.caloryValue) })
                    deleteId = it.id?.toInt() ?: 0
                    dietType = it.dietType ?: ""
                }
            }

            // 只有列表为空时隐藏
            if (sportList?.isEmpty() != true) {
                binding.layoutSport.visibility = View.VISIBLE
            } else {
                binding.layoutSport.visibility = View.GONE
            }
            // 更新列表
            sportAdapter.setData(sportList)
        }
    }

    // 食物选择
    private val foodLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The food branch tags every returned item with the stored dietType and saves them as one
        // request. The callback reloads the whole day.
        if (it.data != null && it.data!!.hasExtra("food_choice")) {
            val list = it.data!!.getParcelableArrayListExtra<FoodListEntity>("food_choice")
                ?: return@registerForActivityResult
            list.forEach { it.dietType = dietType }
            // 保存
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("recordTime", recordDate)
                addProperty("dietType", dietType)
                addProperty("userId", UserManager.getInstance().getUserId())
                val foodArr = JsonArray()
                list.forEach {
                    val obj = JsonObject().apply {
                        addProperty("foodId", it.id)
                        addProperty("thumbImageUrl", it.thumbImageUrl)
                        addProperty("name", it.name)
                        addProperty("caloryValue", it.getValueList()?.calory)
                        addProperty("caloryUnit", it.getUnitList()?.calory)
                        addProperty(
                            "realCaloryValue",
                            it.getValueList()?.calory?.times(it.weight / 100f)!!.toInt()
                        )
                        addProperty("selectedValue", it.weight)
                        addProperty("selectedUnit", "g")
                    }
                    foodArr.add(obj)
                }
                add("foodList", foodArr)
            }.also {
                viewModel.saveDietRecord(it) { refreshAll() }
            }
        } else if (it.data != null && it.data!!.hasExtra("sport_choice")) {
            // 运动
            val list = it.data!!.getParcelableArrayListExtra<FoodListEntity>("sport_choice")
                ?: return@registerForActivityResult
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("recordTime", recordDate)
                addProperty("userId", UserManager.getInstance().getUserId())
                val sportArr = JsonArray()
                list.forEach {
                    val obj = JsonObject().apply {
                        addProperty("sportsId", it.id)
                        addProperty("thumbImageUrl", it.thumbImageUrl)
                        addProperty("name", it.name)
                        addProperty("caloryValue", it.getValueList()?.calory)
                        addProperty("caloryUnit", getString(R.string.al_kilocalorie_unit))
                        addProperty(
                            "realCaloryValue",
                            it.getValueList()?.calory?.times(it.weight / 60f)!!.toInt()
                        )
                        addProperty("selectedValue", it.weight)
                        addProperty("selectedUnit", getString(R.string.al_minute))
                    }
                    sportArr.add(obj)
                }
                add("sportsList", sportArr)
            }.also {
                viewModel.saveSportsRecord(it) { refreshAll() }
            }
        } else if (it.data?.extras?.containsKey("energy_choice") == true) {
            updateEnergy(
                it.data?.getParcelableExtra<CaloryBean>("energy_choice")?.caloryValue ?: 0,
                eatKcal,
                exerciseKcal
            )
        }
    }

    /**
     * Builds the view wiring once. recordDialog is shown right away, and the food adapter is
     * seeded with the six meal headers before any data arrives, so the meal index lookups work
     * from the start.
     */
    private fun setupViews() {
        recordDialog.show()

        // The snap helper settles the horizontal member strip on one item after a fling. Items are
        // spaced 16 dp apart by the decoration.
        LinearSnapHelper().attachToRecyclerView(binding.rvMember)
        binding.rvMember.layoutManager =
            LinearLayoutManager(this@HealthyRecordActivity, RecyclerView.HORIZONTAL, false)
        binding.rvMember.adapter = memberAdapter
        binding.rvMember.addItemDecoration(
            SimpleItemDecoration.Builder()
                .setOrientation(RecyclerView.HORIZONTAL).setSpace(DimenUtils.dpToPx(16).toInt()).build()
        )

        binding.tvDate.background = DrawableUtils.roundRect(
            Color.parseColor("#19D8D8D8"),
            DimenUtils.dpToPx(30)
        )

        binding.ivBack.setOnClickListener(::onCloseClick)

        // The arrows and the weekly link get larger touch areas, since their icons are small.
        DimenUtils.expandTouchArea(binding.tvWeeklyNews, DimenUtils.dpToPx(10).toInt())
        binding.tvWeeklyNews.setOnClickListener(::onWeeklyNewsClick)

        // 运动
        binding.btnAddSport.setOnClickListener(::onSportLabelTap)

        // 下一天
        DimenUtils.expandTouchArea(binding.ivTimeNext, DimenUtils.dpToPx(30).toInt())
        binding.ivTimeNext.setOnClickListener(onDateNextClick)

        // 上一天
        DimenUtils.expandTouchArea(binding.ivTimePre, DimenUtils.dpToPx(30).toInt())
        binding.ivTimePre.setOnClickListener(onDatePreviousClick)

        binding.rvFood.adapter = foodAdapter

        // The same six headers that loadFoodList rebuilds on every response.
        foodAdapter.setData(buildDefaultMeals())

        // 运动记录
        binding.rvSport.adapter = sportAdapter

        binding.rvChoice.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvChoice.adapter = choiceAdapter
        choiceAdapter.setOnItemClickListener { _, position -> onChoiceClicked(position) }

        binding.ivEditEnergy.setOnClickListener(onSportClick)
        binding.tvEditEnergy.setOnClickListener(onEditEnergyClickListener)
        binding.tvDate.setOnClickListener(onRecordDialogClickListener)
        binding.ivDrinkAdd.setOnClickListener(onDrinkClickListener)
        binding.ivDrinkMinus.setOnClickListener(onDrinkMinusClickListener)
        binding.ivDefecationAdd.setOnClickListener(onDefecationClickListener)
        binding.ivDefecationMinus.setOnClickListener(onDecreaseCountClickListener)
        DimenUtils.expandTouchArea(binding.iv2, 40)
        binding.iv2.setOnClickListener(onWeightClickListener)
        binding.tvWeight.setOnClickListener(onWeightTextClickListener)
        binding.tvShare.setOnClickListener(onShareClickListener)
        binding.ivShare.setOnClickListener(onPerformDefecationClickListener)
    }

    /**
     * Opens the weekly report for the current member and date. It passes memberId as a string and
     * recordDays from the last energy response.
     */
    private fun onWeeklyNewsClick(v: View) {
        EventTracker.track("click_weekly", "natrtion_healthrecordpage")
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
        } else {
            HealthyWeeklyActivity.start(
                this,
                memberId.toString(),
                avatarUrl,
                nickname,
                gender,
                recordDate,
                recordDays
            )
        }
    }

    /**
     * Returns the six meal headers in a fixed order. With no foods inserted, positions 1 to 6
     * match the mealIndex values. Their codes are what handleEntryType, onChoiceClicked and
     * loadFoodList match against.
     */
    private fun buildDefaultMeals(): ArrayList<FoodListEntity> {
        return arrayListOf(
            FoodListEntity().apply {
                code = "BREAKFAST"
                name = getString(R.string.al_breakfast)
            },
            FoodListEntity().apply {
                code = "BREAKFAST_ADD_MEAL"
                name = getString(R.string.al_first_add_food)
            },
            FoodListEntity().apply {
                code = "LUNCH"
                name = getString(R.string.al_lunch)
            },
            FoodListEntity().apply {
                code = "LUNCH_ADD_MEAL"
                name = (getString(R.string.al_second_add_food))
            },
            FoodListEntity().apply {
                code = "DINNER"
                name = getString(R.string.al_dinner)
            },
            FoodListEntity().apply {
                code = "DINNER_ADD_MEAL"
                name = (getString(R.string.al_third_add_food))
            },
        )
    }

    // 拉取体重数据
    private fun loadWeightData() {
        // Fetches weight and BMI for the member and day. A missing weight shows the record prompt
        // instead of a value.
        viewModel.requestWeight(
            JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("recordTime", recordDate)
                addProperty("userId", UserManager.getInstance().getUserId())
            },
        )
        viewModel.weightData.observe(this) {
            binding.tvWeight.text = if (it.weight == null) {
                getString(R.string.al_to_record)
            } else {
                "${(it.weight ?: 0f)}KG"
            }

            // With no BMI, the text becomes a prompt that opens member setup. Otherwise the value
            // is banded with inclusive upper limits of 18.4, 23.9 and 27.9, so 24.0 falls into the
            // third band and 28.0 into the last.
            if (it.bmi == null) {
                binding.tvBmi.text = getString(R.string.al_to_calculate)
                binding.tvBmi.setOnClickListener(onPerformBmiClick)
            } else {
                binding.tvBmi.text = "${it.bmi ?: 0f}"
                if (it.bmi!! <= 18.4) {
                    binding.tvBmiLevel.backgroundTintList =
                        ColorStateList.valueOf(Color.parseColor("#5CA2F4"))
                    binding.tvBmiLevel.text = getString(R.string.al_bmi_thin)
                } else if (it.bmi!! <= 23.9) {
                    binding.tvBmiLevel.backgroundTintList =
                        ColorStateList.valueOf(Color.parseColor("#00D99D"))
                    binding.tvBmiLevel.text = getString(R.string.al_bmi_healthy)
                } else if (it.bmi!! <= 27.9) {
                    binding.tvBmiLevel.backgroundTintList =
                        ColorStateList.valueOf(Color.parseColor("#F18D0F"))
                    binding.tvBmiLevel.text = getString(R.string.al_bmi_fat)
                } else {
                    binding.tvBmiLevel.backgroundTintList =
                        ColorStateList.valueOf(Color.parseColor("#FE4633"))
                    binding.tvBmiLevel.text = getString(R.string.al_bmi_obesity)
                }
                // Replaces the calculate listener from a previous no-BMI state, so a shown BMI is
                // not clickable.
                binding.tvBmi.setOnClickListener { }
            }

        }
    }

    /**
     * recordDays is filled from the energy response and gender from the selected member. Both are
     * only passed on to the weekly screen.
     */
    private var recordDays = 0
    private var gender: Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 1000 with RESULT_OK and a FamilyMemberEntity under bundleData.
        // Anything else returns after the super call.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
            val bundle = data.extras

            val editMembers = bundle?.getParcelable<FamilyMemberEntity>("bundleData")
                ?: return
            // rvMember's adapter is memberAdapter, set in setupViews, so adding through adapter
            // and replacing in memberAdapter.members touch the same list.
            val adapter = binding.rvMember.adapter as? HealthyMemberAdapter ?: return

            // 列表添加成员
            val entity = memberAdapter.members.firstOrNull {
                editMembers.id == it.id
            }
            // An unknown id is added as a new member. A known id replaces the existing entry in
            // place, keeping its position.
            if (entity == null) {
                // 没找到，新增
                adapter.addItem(editMembers)
            } else {
                // 找到
                memberAdapter.members[memberAdapter.members.indexOf(entity)] = editMembers
            }

            // Only a member with an id becomes the selection. The strip is redrawn and scrolled to
            // its position, and only energy and weight are reloaded, not food, sport or daily
            // counts.
            editMembers.id?.let {
                memberId = it.toInt()
                nickname = editMembers.name ?: ""
                avatarUrl = editMembers.photo ?: ""
                gender = editMembers.gender?.toInt() ?: 0
                adapter.setSelectedId(it.toInt())
                adapter.notifyDataSetChanged()
                smoothScroller.targetPosition = adapter.selectedPosition
                binding.rvMember.layoutManager!!.startSmoothScroll(smoothScroller)
            }

            // 拉取热量
            loadEnergySummary()

            // 拉取体重
            loadWeightData()
        }
    }

    /**
     * setupViews runs first so the adapters exist before member data arrives. Members load at once
     * only when BrandManager is ready; otherwise a later onLoginStateChanged call loads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()

        // An empty or null list is ignored, so memberId stays at its previous value, 0 on first
        // open.
        membersViewModel.getMembers().observe(this) { data ->
            if (!data.isNullOrEmpty()) {
                bindMembers(data)
            }
        }
        if (BrandManager.getInstance().isReady()) {
            membersViewModel.loadMembers()
        }

        // 上报页面打开数
        EventTracker.track(
            "healthrecord_page",
            "natrtion_healthrecordpage",
            UserManager.getInstance().getUserId().toString()
        )
    }

    /**
     * Selects the first member and copies its identity fields. The BMI panel is hidden only for a
     * known birth date under 14 years. A null or non-positive birth keeps it visible. The click
     * listener is re-installed on every call, and the method ends by scrolling and reloading the
     * day.
     */
    private fun bindMembers(data: List<FamilyMemberEntity>) {
        memberAdapter.submitList(data)
        memberId = data[0].id?.toInt() ?: 0
        nickname = data[0].name ?: ""
        avatarUrl = data[0].photo ?: ""
        gender = data[0].gender?.toInt() ?: 0
        // 未填写生日或年满14岁时显示
        if ((data[0].birth ?: 0L) <= 0) {
            binding.layoutBmi.visibility = View.VISIBLE
        } else {
            val birthDate =
                TimeUtils.millis2Date(
                    data[0].birth ?: System.currentTimeMillis()
                )
            if (DateUtils.getAge(birthDate) >= 14) {
                binding.layoutBmi.visibility = View.VISIBLE
            } else {
                binding.layoutBmi.visibility = View.GONE
            }
        }
        memberAdapter.setOnMemberClickListener(object : HealthyMemberAdapter.OnMemberClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The weight dialog is preloaded with the tapped member's stored weight.
                // selectedMember is published so onDestroy can persist it.
                weightDialog.updateValue("WEIGHT", memberAdapter.getItem(position).weight.toString())
                membersViewModel.selectedMember.value = memberAdapter.getItem(position)
                binding.tvMemberName.text = memberAdapter.getItem(position).name
                memberId = memberAdapter.getItem(position).id?.toInt() ?: 0
                nickname = memberAdapter.getItem(position).name ?: ""
                avatarUrl = memberAdapter.getItem(position).photo ?: ""
                gender = memberAdapter.getItem(position).gender?.toInt() ?: 0
                // Uses the same BMI visibility rule as bindMembers, applied to the tapped member.
                if ((memberAdapter.getItem(position).birth ?: 0L) <= 0) {
                    binding.layoutBmi.visibility = View.VISIBLE
                } else {
                    val birthDate =
                        TimeUtils.millis2Date(
                            memberAdapter.getItem(position).birth
                                ?: System.currentTimeMillis()
                        )
                    if (DateUtils.getAge(birthDate) >= 14) {
                        binding.layoutBmi.visibility = View.VISIBLE
                    } else {
                        binding.layoutBmi.visibility = View.GONE
                    }
                }
                // Every panel reloads for the new member on the current recordDate.
                refreshAll()
            }

            // Opens AddMembersActivity with no member, for creating a new one. Login is checked
            // first.
            override fun onAddClick() {
                EventTracker.track("click_addfamilymebers", "natrtion_healthrecordpage")
                if (!UserUtils.isLoggedIn(this@HealthyRecordActivity)) {
                    LoginNavigator.toLogin(this@HealthyRecordActivity)
                    return
                }
                AddMembersActivity.start(this@HealthyRecordActivity)
            }
        })
        memberAdapter.notifyDataSetChanged()
        smoothScroller.targetPosition = memberAdapter.selectedPosition
        binding.rvMember.layoutManager!!.startSmoothScroll(smoothScroller)
        refreshAll()
    }

    /**
     * Stores the selected member's id under LAST_SELECT_MEMBER_ID. In this class only member taps
     * set selectedMember, so nothing is written if the user never tapped a member.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 保存最后选中的成员
        membersViewModel.selectedMember.value?.id?.let {
            CacheStore.putInt("LAST_SELECT_MEMBER_ID", it.toInt())
        }
    }
}
