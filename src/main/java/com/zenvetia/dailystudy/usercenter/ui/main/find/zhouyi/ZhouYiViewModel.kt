package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.ui.bbs.page.PagePathDataObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJsonObj
import com.zenvetia.dailystudy.usercenter.entity.DailyLuckDetailEntity
import com.zenvetia.dailystudy.usercenter.entity.TodayLuckInfoEntity
import com.zenvetia.dailystudy.usercenter.entity.TodayYiJiInfoEntity
import com.zenvetia.dailystudy.usercenter.ui.integral.IntegralService
import java.util.Calendar
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Zhouyi pages: today's luck and almanac, the birth date picked in [LunarTimePickerDialog]
 * ([dateData] as [year, month, day, hour] solar, [birthdayText], [lunarData] whether it was picked
 * on the lunar calendar), daily luck, birthday divination and the mini-program page paths.
 */
class ZhouYiViewModel : ViewModel() {
    /** app.api.OrderApi's paid-order query; that interface waits on classes of other areas. */
    private interface PaidInfoApi {
        @POST("/joint/app/api/productOrder/queryPaidInfo")
        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        suspend fun queryPaidInfo(@Body params: JSONObject): RespDataJsonObj
    }

    private val api by lazy { ApiServiceFactory.create(ZhouYiApi::class.java) }
    private val pathApi by lazy { ApiServiceFactory.create(IntegralService::class.java) }

    val todayLuckData = MutableLiveData<TodayLuckInfoEntity?>()
    val todayYiJiData = MutableLiveData<TodayYiJiInfoEntity?>()

    val birthdayText = MutableLiveData<String>()
    val dateData = MutableLiveData<IntArray>()
    val lunarData = MutableLiveData(false)

    /** The divination of the submitted birthday; null when it failed. */
    val resultData = MutableLiveData<BirthdayDivinationEntity?>()
    val recordList = MutableLiveData<List<BirthdayDivinationEntity>?>()

    /** A page to open (null when the lookup failed), and whether that lookup is running. */
    val pagePathData = MutableLiveData<PagePathDataObject?>()
    val showLoading = MutableLiveData(false)

    private val divineResult = MutableLiveData<Boolean>()
    private val dailyLuckDetail = MutableLiveData<DailyLuckDetailEntity?>()
    private val sharePagePath = MutableLiveData<PagePathDataObject?>()

    /** Whether the birth data for today's luck was saved. */
    fun liveResult(): LiveData<Boolean> = divineResult

    fun getDailyLuckDetail(): LiveData<DailyLuckDetailEntity?> = dailyLuckDetail

    /** The page to share; null when the lookup failed. */
    fun getSharePagePath(): LiveData<PagePathDataObject?> = sharePagePath

    fun loadTodayLuck(skuId: Int, year: Int, month: Int, day: Int) {
        viewModelScope.launch { todayLuckData.value = call { api.getTodayLuck(skuId, year, month, day) } }
    }

    fun loadDayYiJi() {
        val today = Calendar.getInstance()
        viewModelScope.launch {
            todayYiJiData.value = call {
                api.getDayYiJi(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
            }
        }
    }

    /** Called by the picker with the chosen solar date. */
    fun onBirthdayPicked(date: IntArray, lunar: Boolean) {
        dateData.value = date
        lunarData.value = lunar
        birthdayText.value = if (lunar) ZhouYiCalculator.formatLunarDate(date) else ZhouYiCalculator.describe(date)
    }

    /** Saves the birth data that today's luck is read from; sex 1 man, 2 woman. */
    fun divine(sex: Int, solar: IntArray) {
        val body = birthBody(solar).apply { addProperty("sex", sex) }
        viewModelScope.launch { divineResult.value = call { api.saveBirth(body) } == true }
    }

    fun requestDailyLuck(year: Int, month: Int, day: Int) {
        viewModelScope.launch { dailyLuckDetail.value = call { api.getDailyLuckDetail(year, month, day) } }
    }

    fun submitBirthday(
        gender: String,
        date: IntArray,
        yearPillar: String,
        monthPillar: String = ZhouYiCalculator.monthPillar(date),
        dayPillar: String,
        hourPillar: String = ZhouYiCalculator.hourPillar(date)
    ) {
        val body = birthBody(date).apply {
            addProperty("gender", gender)
            addProperty("yearPillar", yearPillar)
            addProperty("monthPillar", monthPillar)
            addProperty("dayPillar", dayPillar)
            addProperty("hourPillar", hourPillar)
        }
        viewModelScope.launch { resultData.value = call { api.calculateBazi(body) } }
    }

    fun loadRecords() {
        viewModelScope.launch { recordList.value = call { api.getBaziRecords() } }
    }

    fun requestSharePagePath(pageKey: String, path: String, source: String) {
        viewModelScope.launch { sharePagePath.value = fetchPagePath(pageKey, path, source) }
    }

    fun requestPagePath(pageKey: String, path: String, source: String) {
        viewModelScope.launch {
            showLoading.value = true
            pagePathData.value = fetchPagePath(pageKey, path, source)
            showLoading.value = false
        }
    }

    /** Asks whether a product bought in a Zhouyi web page is paid, and hands the answer back. */
    fun queryPayResult(productId: Int, callback: (RespDataJsonObj) -> Unit) {
        viewModelScope.launch {
            val resp = try {
                ApiServiceFactory.create(PaidInfoApi::class.java).queryPaidInfo(JSONObject().put("productId", productId))
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJsonObj(-1, null)
            }
            callback(resp)
        }
    }

    private suspend fun fetchPagePath(pageKey: String, path: String, source: String) = call {
        pathApi.getPagePath(JSONObject().put("pageKey", pageKey).put("pagePath", path).put("source", source))
    }

    private fun birthBody(date: IntArray) = JsonObject().apply {
        addProperty("year", date[0])
        addProperty("month", date[1])
        addProperty("day", date[2])
        addProperty("hour", date[3])
    }

    private suspend fun <T> call(request: suspend () -> RespDataJavaBean<T>): T? = try {
        request().takeIf { it.isSuccess }?.data
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
