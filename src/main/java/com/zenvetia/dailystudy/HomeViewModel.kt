/*
 * Loads home-screen data from the network and hands it to the UI through LiveData. Each public
 * loader launches a coroutine in viewModelScope and calls the lazily created JointApi, or StudyApi
 * for today's courses. Network exceptions become RespDataJavaBeanError beans carrying the
 * network-error string, so results are checked through success flags rather than try/catch. The
 * live-course warning waits until one minute before start. VIP benefits are reduced to one per
 * skuId, minus excluded ids. Unpaid orders are paired with the caller's flag.
 */
package com.zenvetia.dailystudy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CoreApplication
import com.zenvetia.calligraphy.base.app
import com.zenvetia.calligraphy.base.bean.CourseWarnBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.core.SingleLiveData
import com.zenvetia.dailystudy.learn.ui.VipBenefitGiftDataObject
import com.zenvetia.dailystudy.usercenter.entity.ProtocolListEntity
import com.zenvetia.dailystudy.usercenter.ui.myorder.UnPaidCourseOrderBean
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import learn.api.StudyApi
import com.zenvetia.appttstudy.R
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import network.ApiServiceFactory
import account.BrandManager
import user.UserManager

class HomeViewModel : ViewModel() {

    /**
     * Created once, on first use, and shared by every JointApi call in this instance.
     */
    private val api by lazy {
        ApiServiceFactory.create(JointApi::class.java)
    }

    private val _courseWarnLiveData = MutableLiveData<CourseWarnBean>()
    val courseWarnLiveData: LiveData<CourseWarnBean>
        get() = _courseWarnLiveData

    private val _vipBenefitsLiveData = MutableLiveData<Stack<VipBenefitGiftDataObject>>()
    /**
     * Items are pushed in list order, so pop() returns the last remaining benefit first.
     */
    val vipBenefitsLiveData: MutableLiveData<Stack<VipBenefitGiftDataObject>>
        get() = _vipBenefitsLiveData

    /**
     * Loaded once per instance; a null load becomes an empty set, which excludes nothing.
     */
    private val excludedSkuIds by lazy {
        BrandManager.skuIds().load() ?: HashSet<Int>()
    }

    private var liveStreamJob: Job? = null

    /**
     * 发起直播流的课前倒计时
     */
    fun refreshLiveStreamCourseWarn() {
        // A job that is still fetching or waiting blocks a new one, so repeated calls can't queue
        // several delays and post duplicate warnings. isCompleted is also true after cancellation,
        // so a cancelled job lets a new countdown start.
        if (liveStreamJob != null && liveStreamJob?.isCompleted == false) {
            return
        }

        liveStreamJob = viewModelScope.launch {
            val respDataJavaBean = fetchLiveStreamCourseStatus()
            // A failed or empty response ends the job silently, and nothing is posted.
            if (!respDataJavaBean.isSuccessDataNotNull) {
                return@launch
            }
            val dataObject = respDataJavaBean.data!!
            val channelStartTimeStamp = dataObject.startTimeStamp ?: 0L
            // Both times come from the response, so the device clock plays no part. Example: start
            // 1,000,000 and systemTime 820,000 give 180,000, so the job waits 120,000 ms and then
            // posts. A missing start becomes 0, giving a negative gap and an immediate post.
            val timeStamp = channelStartTimeStamp - dataObject.systemTime
            // 距开课超过一分钟时，等到开课前一分钟再通知
            if (timeStamp > 60000L) {
                delay(timeStamp - 60000)
            }
            this@HomeViewModel._courseWarnLiveData.postValue(dataObject)
        }
    }

    /**
     * 获取直播流的课堂状态
     */
    private suspend fun fetchLiveStreamCourseStatus() =
        withContext(Dispatchers.IO) {
            try {
                val requestObject = JsonObject()
                return@withContext api.postTodayLive(
                    requestObject
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the call, including one from building the request, is
                // returned as an error bean instead of being thrown.
                return@withContext RespDataJavaBeanError<CourseWarnBean>(
                    app.getString(R.string.bf_network_error),
                    e
                )
            }
        }

    /**
     * Runs on the IO dispatcher and returns the response or an error bean; its caller decides what
     * to do with it.
     */
    suspend fun fetchProtocolList() =
        withContext(Dispatchers.IO) {
            try {
                return@withContext api.fetchProtocolList()
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext RespDataJavaBeanError<ProtocolListEntity>(
                    app.getString(R.string.bf_network_error),
                    e
                )
            }
        }

    private val _joinResultLiveData = SingleLiveData<Boolean>()
    val joinResultLiveData: SingleLiveData<Boolean>
        get() = _joinResultLiveData

    /**
     * The Job is returned so the caller can wait for the load or cancel it.
     */
    fun loadTodayCourseList(): Job {
        return viewModelScope.launch {
            try {
                val param = JsonObject().apply {
                    addProperty("userId", UserManager.userId().get())
                }
                val api = ApiServiceFactory.create(StudyApi::class.java)
                val res = api.getTodayCourseList(param)
                // Only a successful, non-null result updates joinResultLiveData. Failures and
                // caught exceptions leave its value unchanged.
                if (res.isSuccessDataNotNull) {
                    val data = res.value
                    if (data != null) {
                        // 仅保留 differenceType 为 0 的课程，筛选结果为空时沿用全部
                        val list = if (AppConfig2.isZhouyiApp()) {
                            // Example: differenceType values [1,0,2] keep just the 0 item. Values
                            // [1,2] match nothing, so the whole list is kept.
                            data.filter { it.differenceType == 0 }.ifEmpty { data }
                        } else {
                            data
                        }
                        joinResultLiveData.value = list.isNotEmpty()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val _unpaidLiveData =
        MutableLiveData<Pair<UnPaidCourseOrderBean?, Boolean>>()
    val unpaidLiveData: LiveData<Pair<UnPaidCourseOrderBean?, Boolean>>
        get() = _unpaidLiveData

    /**
     * 待支付订单列表
     */
    fun loadUnpaidList(isInChain: Boolean, onError: (() -> Unit)?) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                try {
                    // The default userId argument is read from UserManager at each call.
                    api.fetchUnpaidList()
                } catch (e: Exception) {
                    RespDataJavaBeanError<UnPaidCourseOrderBean>(
                        CoreApplication.getInstance().getApplication().getString(R.string.bf_network_error),
                        e
                    )
                }
            }
            // The check is isSuccess, not isSuccessDataNotNull, so a successful but empty response
            // posts (null, isInChain) without calling onError.
            if (res.isSuccess) {
                _unpaidLiveData.value = res.value to isInChain
            } else {
                _unpaidLiveData.value = null to isInChain
                // setValue has already notified active observers synchronously, so they see the
                // null pair before onError runs.
                onError?.invoke()
            }
        }
    }

    fun loadVipBenefits() {
        viewModelScope.launch {
            val res = try {
                val param = JsonObject().apply {
                    addProperty("userId", UserManager.userId().get())
                }
                api.queryVipBenefits(param)
            } catch (e: Exception) {
                e.printStackTrace()
                RespDataJavaBeanError<List<VipBenefitGiftDataObject>>(
                    app.getString(R.string.bf_network_error),
                    e
                )
            }
            if (res.isSuccessDataNotNull) {
                val value = res.value
                if (value.isNullOrEmpty()) return@launch
                // groupBy keeps keys in first-appearance order. Example: skuIds [5,5,7,9] with 9
                // excluded give first items for 5 and 7, and the 7 item ends up on top of the
                // stack.
                val groupData = value.groupBy { it.skuId }
                val firstSkuData: List<VipBenefitGiftDataObject> = groupData.map {
                    it.value.first()
                }
                val noExistSkuData: List<VipBenefitGiftDataObject> =
                    firstSkuData.filter { !excludedSkuIds.contains(it.skuId) }
                // When every sku is excluded, the LiveData keeps its previous stack.
                if (!noExistSkuData.isEmpty()) {
                    val stack = Stack<VipBenefitGiftDataObject>()
                    stack.addAll(noExistSkuData)
                    vipBenefitsLiveData.value = stack
                }
            }
        }
    }

    /**
     * 申请加入体验课
     */
    fun startJointTrailClass() { // 申请
        // The returned response or error bean is not examined, and no LiveData changes here.
        viewModelScope.launch {
            requestTrailCourseJoin()
        }
    }

    /**
     * 申请加入体验课
     */
    private suspend fun requestTrailCourseJoin() =
        withContext(Dispatchers.IO) {
            try {
                return@withContext api.enterTrailCourse()
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext RespDataJavaBeanError<Boolean>(
                    app.getString(R.string.bf_network_error),
                    e
                )
            }
        }

    /**
     * These are Retrofit endpoints. Because each path starts with "/", it resolves against the
     * host root of the base URL and drops any path segment the base URL has.
     */
    interface JointApi {
        @Headers(
            "gateway: 1",
            "Unsafe: True",
            "common_params: userId"
        )
        @POST("/stApi/sartreApp/study/today/live")
        suspend fun postTodayLive(@Body body: JsonObject): RespDataJavaBean<CourseWarnBean>

        @Headers("gateway: 1", "Unsafe: True", "common_params: userId,brandId")
        @GET("/joint/app/protocol/list")
        suspend fun fetchProtocolList(): RespDataJavaBean<ProtocolListEntity>

        @Headers(
            "gateway: 1",
            "Unsafe: True",
            "common_params: " +
                    "userId"
        )
        @GET("/joint/app/api/productOrder/unpaidList")
        suspend fun fetchUnpaidList(@Query("userId") userId: Int = UserManager.userId().get()): RespDataJavaBean<UnPaidCourseOrderBean?>

        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @GET("/joint/app/experience/enter")
        suspend fun enterTrailCourse(): RespDataJavaBean<Boolean>

        @Headers(
            "gateway: 1",
            "Unsafe: True",
            "common_params: userId,channelAppId,version_info"
        )
        /**
         * The body built in loadVipBenefits carries only userId.
         */
        @POST("/joint/member/benefits/query")
        suspend fun queryVipBenefits(@Body body: JsonObject): RespDataJavaBean<List<VipBenefitGiftDataObject>>
    }
}
