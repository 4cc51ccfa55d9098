/*
 * Shows tool entries in a RecyclerView, opens the matching screen or web page when one is tapped,
 * and then records a statistics event. getItemViewType picks one of three layouts: the sign tool,
 * the trailing "more" cell, or any other tool. onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it and attaches click and long-click handlers. A tap passes through
 * onItemClick to openTool, which switches on toolId. A long press goes to the ToolListener
 * registered with setListener. As an ItemTouchCallBack listener, onMove reorders the adapter's
 * items and the selectedTools list together, so both keep the same order.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemSignToolBinding
import com.zenvetia.appblogic.databinding.ItemToolBinding
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.calligraphy.ui.bbs.checkin.DailyCheckInActivity
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainActivity
import com.zenvetia.calligraphy.ui.bbs.send.ItemTouchCallBack
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.dailystudy.usercenter.ui.integral.IntegralLotteryActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodCompareActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodHomeActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodRecommendActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.RecommendFoodListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.HealthEvaluationListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.mind.MindEvaluationListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthyRecordActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.HealthyCalculateActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.mine.IntegralMallActivity
import com.zenvetia.dailystudy.usercenter.ui.psychology.VoiceMuseHomeActivity
import login.LoginNavigator
import router.WebPageLauncher
import app.device.ApiConfig
import account.BrandManager
import user.UserManager
import router.RouterHelper
import app.util.StatisticsHelper
import app.util.UserUtils
import java.net.URLEncoder
import java.util.Calendar
import java.util.Collections

/**
 * editable picks the statistics event in openTool and is passed to each holder as its delete-mode
 * flag. showMoreButton reserves the last position for the "more" cell. Holders read selectedTools
 * to hide the add icon on tools already chosen, and onMove reorders it alongside the items.
 */
class ToolAdapter(
    private val zhouYiViewModel: ZhouYiViewModel,
    private val showMoreButton: Boolean = false,
    private val editable: Boolean = false,
    private val selectedTools: ArrayList<ToolEntity>? = null
) : BaseNoHeadRecyclerAdapter<ToolEntity, RecyclerView.ViewHolder>(), ItemTouchCallBack.OnItemTouchListener {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * layout and holder class.
     */
    companion object {
        private const val ITEM_TYPE_NORMAL = 0
        private const val ITEM_TYPE_SIGN = 1
        private const val ITEM_TYPE_MORE = 2
    }

    /**
     * Receives long presses and the holders' add and delete icon taps. It is separate from the
     * base adapter's listener, which this class uses only for the "more" tap.
     */
    private var listener2: ToolListener? = null

    /**
     * The last position becomes the "more" cell only when showMoreButton is true, and its item is
     * never read. For example, with itemCount 8 and the flag set, position 7 returns
     * ITEM_TYPE_MORE. Any other position gets the sign layout only when its toolId equals
     * TYPE_SIGN's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (showMoreButton && position + 1 == itemCount) {
            ITEM_TYPE_MORE
        } else {
            val toolId = getItem(position).toolId
            when (toolId) {
                ToolsType.TYPE_SIGN.type -> ITEM_TYPE_SIGN
                else -> ITEM_TYPE_NORMAL
            }
        }
    }

    /**
     * ToolMoreHolder extends ToolHolder, so it falls into the second branch and its own bind
     * override runs. A holder of any other class is not bound here but still gets both handlers.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ToolSignHolder -> holder.bind(
                getItem(position),
                editable,
                selectedTools,
                listener2
            )

            is ToolHolder -> holder.bind(
                getItem(position),
                editable,
                selectedTools,
                listener2
            )
        }
        // The position is read from the holder at click time, so it follows moves made after
        // bind.
        holder.itemView.setOnClickListener {
            val currentPosition = holder.adapterPosition
            // A holder with no adapter position, for example one whose item is being removed,
            // ignores the tap.
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClick(currentPosition, holder, it)
            }
        }
        // Returning true consumes the long press, so the click handler does not also run for the
        // same touch.
        holder.itemView.setOnLongClickListener {
            onItemLongClick(holder, it)
        }
    }

    private fun onItemClick(position: Int, holder: RecyclerView.ViewHolder, view: View) {
        AndroidUtils.ClickGuard.check(view)
        // This is the same last-slot test as getItemViewType. A tap on the "more" cell goes to the
        // base listener with its position and logs a page event instead of opening a tool.
        if (showMoreButton && position + 1 == itemCount) {
            listener?.onItemClick(holder.itemView, position)
            StatisticsHelper.recordPage("homepage_gongjumore_click", "homepage")
        } else {
            // While the shared editing flag is set, a tap on a tool opens nothing and records no
            // event.
            if (ToolServiceAdapter.isEditing) return
            openTool(holder.itemView.context, getItem(position))
        }
    }

    private fun onItemLongClick(holder: RecyclerView.ViewHolder, view: View?): Boolean {
        listener2?.onItemLongClick(holder)
        return true
    }

    /**
     * Every branch assigns toolName, which is logged after the switch. Tools that check login send
     * a signed-out user to LoginNavigator instead, and the event is still recorded. A null entity
     * or an unmatched toolId opens nothing and logs an empty name.
     */
    private fun openTool(context: Context, entity: ToolEntity?) {
        val toolId: Int?
        val toolName: String
        toolId = entity?.toolId
        when (toolId) {
            // The sign tool opens the integral home screen by route path through RouterHelper
            // rather than by Activity class.
            ToolsType.TYPE_SIGN.type -> {
                toolName = ToolsType.TYPE_SIGN.toolName
                if (UserUtils.isLogin(context)) {
                    RouterHelper.getInstance().build(
                        "/integral/home"
                    ).navigation(context)
                } else {
                    LoginNavigator.goLogin(context)
                }
            }
            ToolsType.TYPE_EIGHT_CALCULATION.type -> {
                val typeEntity = ToolsType.TYPE_EIGHT_CALCULATION
                toolName = typeEntity.toolName
                if (UserUtils.isLogin(context)) {
                    val webPageLauncher = WebPageLauncher()
                    // The query string joins the user ID, both brand IDs and the release app key,
                    // read at tap time, onto the base URL from ApiConfig.
                    webPageLauncher
                        .setUrl(
                            (ApiConfig.zhouYiUrl() + "userId=" + UserManager.userId().get()) + "&brandId=" + BrandManager.brandId().get() + "&exBrandId=" + BrandManager.exBrandId().get() + "&add=" + AppConfig2.getWxAppKeyRelease() + "&type=" + "App"
                        ).setTitle("周易测算").launch()
                } else {
                    LoginNavigator.goLogin(context)
                }
            }
            ToolsType.TYPE_DAILY_HOROSCOPE.type -> {
                val typeEntity2 = ToolsType.TYPE_DAILY_HOROSCOPE
                toolName = typeEntity2.toolName
                context.startActivity(DailyLuckActivity.buildIntent(context, 21))
            }
            ToolsType.TYPE_PAINTING.type -> {
                val typeEntity3 = ToolsType.TYPE_PAINTING
                toolName = typeEntity3.toolName
                context.startActivity(NewPaintingMainActivity.newIntent(context))
            }
            ToolsType.TYPE_ADD_FRAME.type -> {
                val typeEntity4 = ToolsType.TYPE_ADD_FRAME
                toolName = typeEntity4.toolName
                val intent = Intent()
                intent.setClass(context, MakePicMainActivity::class.java)
                context.startActivity(intent)
            }
            ToolsType.TYPE_DIET.type -> {
                val typeEntity5 = ToolsType.TYPE_DIET
                toolName = typeEntity5.toolName
                val intent2 = Intent()
                intent2.putExtra("skuId", 24)
                // Branches that cast with "context as Activity" need the item view's context to be
                // an Activity, because the cast throws otherwise. The other branches pass the
                // Context on unchanged.
                intent2.setClass(context as Activity, RecommendFoodListActivity::class.java)
                context.startActivity(intent2)
            }
            ToolsType.TYPE_FOOD_RECOMMEND.type -> {
                val typeEntity6 = ToolsType.TYPE_FOOD_RECOMMEND
                toolName = typeEntity6.toolName
                context.startActivity(Intent(context as Activity, FoodRecommendActivity::class.java))
            }
            ToolsType.TYPE_HEALTH_TEST.type -> {
                val typeEntity7 = ToolsType.TYPE_HEALTH_TEST
                toolName = typeEntity7.toolName
                context.startActivity(
                    HealthEvaluationListActivity.newIntent(
                        context,
                        24
                    )
                )
            }
            ToolsType.TYPE_HEALTH_RECORD.type -> {
                val typeEntity8 = ToolsType.TYPE_HEALTH_RECORD
                toolName = typeEntity8.toolName
                context.startActivity(Intent(context as Activity, HealthyRecordActivity::class.java))
            }
            ToolsType.TYPE_FOOD_CALORIES.type -> {
                val typeEntity9 = ToolsType.TYPE_FOOD_CALORIES
                toolName = typeEntity9.toolName
                context.startActivity(Intent(context, FoodHomeActivity::class.java))
            }
            ToolsType.TYPE_FOOD_COMPARISON.type -> {
                val typeEntity10 = ToolsType.TYPE_FOOD_COMPARISON
                toolName = typeEntity10.toolName
                context.startActivity(Intent(context as Activity, FoodCompareActivity::class.java))
            }
            ToolsType.TYPE_HEALTH_COMPUTING.type -> {
                val typeEntity11 = ToolsType.TYPE_HEALTH_COMPUTING
                toolName = typeEntity11.toolName
                context.startActivity(Intent(context, HealthyCalculateActivity::class.java))
            }
            ToolsType.TYPE_CALCULATED_INVESTMENT.type -> {
                toolName = ToolsType.TYPE_CALCULATED_INVESTMENT.toolName
            }
            ToolsType.TYPE_CALCULATE_YIELD.type -> {
                toolName = ToolsType.TYPE_CALCULATE_YIELD.toolName
            }
            ToolsType.TYPE_CALCULATE_FINAL_REVENNUE.type -> {
                toolName = ToolsType.TYPE_CALCULATE_FINAL_REVENNUE.toolName
            }
            ToolsType.TYPE_CALCULATE_FINANCIAL_FREEDOM.type -> {
                toolName = ToolsType.TYPE_CALCULATE_FINANCIAL_FREEDOM.toolName
            }
            ToolsType.TYPE_PSYCHOLOGY.type -> {
                val typeEntity12 = ToolsType.TYPE_PSYCHOLOGY
                toolName = typeEntity12.toolName
                context.startActivity(
                    MindEvaluationListActivity.newIntent(
                        context,
                        12
                    )
                )
            }
            ToolsType.TYPE_VOICE.type -> {
                val typeEntity13 = ToolsType.TYPE_VOICE
                toolName = typeEntity13.toolName
                val intent3 = Intent()
                // The two VoiceMuseHomeActivity branches send the same bundleDataExt1 and differ
                // only in bundleData: 0 here and 1 for TYPE_MUSE.
                intent3.putExtra("bundleData", 0)
                intent3.putExtra("bundleDataExt1", 12)
                intent3.setClass(context as Activity, VoiceMuseHomeActivity::class.java)
                context.startActivity(intent3)
            }
            ToolsType.TYPE_MUSE.type -> {
                val typeEntity14 = ToolsType.TYPE_MUSE
                toolName = typeEntity14.toolName
                val intent4 = Intent()
                intent4.putExtra("bundleData", 1)
                intent4.putExtra("bundleDataExt1", 12)
                intent4.setClass(context as Activity, VoiceMuseHomeActivity::class.java)
                context.startActivity(intent4)
            }
            ToolsType.TYPE_CREDIT_LOTTERY.type -> {
                val typeEntity15 = ToolsType.TYPE_CREDIT_LOTTERY
                toolName = typeEntity15.toolName
                // The credit lottery and the mall both open only for a signed-in user.
                if (UserUtils.isLogin(context)) {
                    context.startActivity(Intent(context, IntegralLotteryActivity::class.java))
                } else {
                    LoginNavigator.goLogin(context)
                }
            }
            ToolsType.TYPE_MALL.type -> {
                val typeEntity16 = ToolsType.TYPE_MALL
                toolName = typeEntity16.toolName
                if (UserUtils.isLogin(context)) {
                    context.startActivity(Intent(context, IntegralMallActivity::class.java))
                } else {
                    LoginNavigator.goLogin(context)
                }
            }
            ToolsType.TYPE_MAKE_ALBUM.type -> {
                val typeEntity17 = ToolsType.TYPE_MAKE_ALBUM
                toolName = typeEntity17.toolName
                // This branch starts no Activity itself. It hands three fixed strings to the view
                // model and leaves the rest to it.
                this.zhouYiViewModel.requestPagePath(
                    "photo:generator",
                    "/pages/album/index/index",
                    "yingjizhizuo-APP"
                )
            }
            ToolsType.TYPE_DAILY_CHECK.type -> {
                val typeEntity18 = ToolsType.TYPE_DAILY_CHECK
                toolName = typeEntity18.toolName
                context.startActivity(DailyCheckInActivity.newIntent(context))
            }
            ToolsType.TYPE_HUANGLI.type -> {
                val typeEntity19 = ToolsType.TYPE_HUANGLI
                toolName = typeEntity19.toolName
                // There are three outcomes. A signed-out user goes to login. A user with
                // permission 21 gets the page with a date attached. Any other signed-in user gets
                // the page from huangLiUrl without a date.
                if (!UserUtils.isLogin(context)) {
                    LoginNavigator.goLogin(context)
                } else if (UserManager.hasPermission(21)) {
                    // This link also carries today's date
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(System.currentTimeMillis())
                    val data =
                        "{\"year\":${calendar.get(Calendar.YEAR)},\"month\":${calendar.get(Calendar.MONTH) + 1},\"day\":${calendar.get(
                            Calendar.DAY_OF_MONTH
                        )}}"
                    // Encoding turns the JSON's braces, quotes, colons and commas into percent
                    // escapes, so the whole object travels as the single dateObj query value.
                    val dateObj = URLEncoder.encode(data, "utf-8")
                    val webPageLauncher2 = WebPageLauncher()
                    webPageLauncher2
                        .setUrl(
                            ApiConfig.huangLiDateUrl() + "userId=" + UserManager.userId().get() + "&brandId=" + BrandManager.brandId().get() + "&exBrandId=" + BrandManager.exBrandId().get() + "&appId=" + AppConfig2.getWxAppKeyRelease() + "&type=" + "App" + "&dateObj=" + dateObj
                        )
                        .setTitle("传统黄历").launch()
                } else {
                    val webPageLauncher3 = WebPageLauncher()
                    webPageLauncher3
                        .setUrl(
                            ApiConfig.huangLiUrl() + "userId=" + UserManager.userId().get() + "&brandId=" + BrandManager.brandId().get() + "&exBrandId=" + BrandManager.exBrandId().get() + "&appId=" + AppConfig2.getWxAppKeyRelease() + "&type=" + "App"
                        )
                        .setTitle("传统黄历").launch()
                }
            }
            else -> {
                toolName = ""
            }
        }
        // editable selects which event name and page are logged. The tool name is the only extra
        // value sent.
        if (editable) {
            StatisticsHelper.recordActions("homepage_gongju_click", "homepage", arrayOf(toolName))
        } else {
            StatisticsHelper.recordActions("gongju_tiaozhuan_click", "gongju", arrayOf(toolName))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // The "more" cell inflates the same layout as a normal tool. Only ToolMoreHolder's bind
        // changes what it shows.
        return when (viewType) {
            ITEM_TYPE_SIGN -> ToolSignHolder(
                ItemSignToolBinding.inflate(
                    parent.getLayoutInflate(),
                    parent,
                    false
                )
            )

            ITEM_TYPE_MORE -> ToolMoreHolder(
                ItemToolBinding.inflate(
                    parent.getLayoutInflate(),
                    parent,
                    false
                )
            )

            else -> ToolHolder(
                ItemToolBinding.inflate(
                    parent.getLayoutInflate(),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * The item at i is moved to i2. A target equal to items.size is refused, and returning false
     * tells the touch helper that no move happened.
     */
    override fun onMove(i: Int, i2: Int): Boolean {
        if (i2 == items.size) {
            return false
        }

        // Swap one step at a time so both lists follow the dragged item
        if (i < i2) {
            // Moving from 1 to 3 swaps (1,2) and then (2,3). The dragged item lands at 3, and the
            // items that were at 2 and 3 shift to 1 and 2, which matches what notifyItemMoved
            // reports. A single swap of 1 and 3 would not match it.
            var index = i
            while (index < i2) {
                Collections.swap(items, index, index + 1)
                // selectedTools must hold the same entries in the same order as items, because
                // both lists are swapped by the same indices.
                Collections.swap(selectedTools, index, index + 1)
                index++
            }
        } else {
            var index = i
            while (index > i2) {
                Collections.swap(items, index, index - 1)
                Collections.swap(selectedTools, index, index - 1)
                index--
            }
        }
        // This runs only after both lists have changed, so the move animation matches the data.
        notifyItemMoved(i, i2)
        return true
    }

    /**
     * Swipes leave the data unchanged.
     */
    override fun onItemSwiped(i: Int) {}
    /**
     * Holders receive listener2 at bind time, so a holder bound before this call keeps a null
     * listener until it is bound again. Long presses read the field at press time.
     */
    fun setListener(listener: ToolListener) {
        listener2 = listener
    }
}
