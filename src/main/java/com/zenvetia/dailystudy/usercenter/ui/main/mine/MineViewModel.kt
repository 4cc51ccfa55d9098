/*
 * Loads the data for a user-profile screen (credit info, profile stats, reminders, NPS survey
 * state, a recommendation switch, a membership-center flag and VIP display config) and publishes
 * each result through its own LiveData. Most loaders launch on viewModelScope, and a failed call
 * becomes an error response or a caught exception. Several LiveData fields are written only on
 * success, so a failure leaves their last value unchanged. Only the VIP config loads by itself,
 * from init; the screen must call each other loader. loadNps is suspend and writes LiveData after
 * leaving the IO context, so it must be called from a main-thread coroutine.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.TaskApi
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsEntity
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsPackageEntity
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.calligraphy.utils.NoneState
import com.zenvetia.calligraphy.utils.OptionalValue
import com.zenvetia.calligraphy.utils.ValueResult
import com.zenvetia.dailystudy.usercenter.utils.awaitOrError
import com.zenvetia.appttstudy.R
import user.UserManager
import network.ApiServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created once per ViewModel and shared by every loader except loadShowMembershipCenter, which
     * builds its own TaskApi.
     */
    val notificationApi =
        ApiServiceFactory.create(NotificationApi::class.java)

    val vipShowConfig = MutableLiveData<VipShowConfigDataObject>()
    val recommendVisible = MutableLiveData<Boolean>()
    /**
     * Starts as true, so the membership center counts as visible until loadShowMembershipCenter
     * reads a different flag.
     */
    val vipVisible = MutableLiveData(true)

    /**
     * Runs during construction in declaration order, so it sees only the properties declared above
     * it. loadVipInfo must touch nothing declared below this block.
     */
    init {
        loadVipInfo()
    }

    private val _mineInfo = MutableLiveData<MineInfoBean>()
    val infoData: LiveData<MineInfoBean>
        get() = _mineInfo
    private val _creditInfo = MutableLiveData<MineCreditInfoBean>()
    val creditInfo: LiveData<MineCreditInfoBean>
        get() = _creditInfo
    private val _remind = MutableLiveData<RemindBean>()
    val remindData: LiveData<RemindBean>
        get() = _remind
    private val nps = MutableLiveData<NpsEntity>()
    private val _npsSaved = MutableLiveData<Boolean>()
    val npsSaved: LiveData<Boolean>
        get() = _npsSaved


    /**
     * A thrown exception becomes an error response carrying the localized network-error message,
     * so loadCredit checks isSuccess instead of relying only on its catch.
     */
    private suspend fun getCreditIsDisplay(): RespBase<MineCreditInfoBean> =
        withContext(Dispatchers.IO) {
            try {
                notificationApi.getCreditInfo()
            } catch (e: Exception) {
                RespJavaBeanError<MineCreditInfoBean>(
                    AppScopes.application.getString(R.string.bf_network_error)
                )
            }
        }

    /**
     * Same conversion as getCreditIsDisplay, but the caught exception is kept in the error
     * response along with the message.
     */
    private suspend fun getMineInfoReq(params: JsonObject): RespDataJavaBean<MineInfoBean> =
        withContext(Dispatchers.IO) {
            try {
                notificationApi.getMineInfo(params)
            } catch (e: Exception) {
                RespDataJavaBeanError("${AppScopes.application.getString(R.string.bf_network_error)}", e)
            }
        }

    fun loadCredit() {
        viewModelScope.launch {
            try {
                val result = getCreditIsDisplay()
                // On failure _creditInfo keeps its previous value and observers get no update.
                if (result.isSuccess()) {
                    val displayInfo = result.value
                    _creditInfo.value = displayInfo
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadRemind() {
        viewModelScope.launch {
            coroutineScope {
                // The request runs on IO inside coroutineScope; awaitOrError's value is
                // null-checked below, so a missing response skips the update.
                val bean = async(Dispatchers.IO) {
                    val params = JsonObject().apply {
                        addProperty("userId", UserManager.userId().get())
                    }
                    notificationApi.getRemind(params)
                }.awaitOrError().value
                if (bean != null) {
                    // Only a successful response with non-null data is written to _remind.
                    val state: ValueResult<Unit> = if (bean.isSuccessDataNotNull()) {
                        _remind.value = bean.value
                        OptionalValue(Unit)
                    } else {
                        NoneState
                    }
                    when (state) {
                        is NoneState -> Unit
                        is OptionalValue -> state.data
                    }
                }
            }
        }
    }

    fun loadStats() {
        viewModelScope.launch {
            try {
                val params = JsonObject().apply {
                    // The request identifies the caller by the channel tag and app source from
                    // AppConfig2.
                    addProperty("channelCode", AppConfig2.dailyStudyTag)
                    addProperty("channelAppId", AppConfig2.appSource)
                }
                val result = getMineInfoReq(params)
                if (result.isSuccessDataNotNull()) {
                    _mineInfo.value = result.value
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    /**
     * Unlike the other loaders it returns the entity to its caller and checks no success flag, so
     * whatever value the response holds is stored and returned.
     */
    suspend fun loadNps(): NpsEntity? {
        val result = withContext(Dispatchers.IO) {
            try {
                val params = JsonObject().apply {
                    addProperty("userId", UserManager.userId().get())
                }
                notificationApi.getNps(params)
            } catch (e: Exception) {
                RespDataJavaBeanError<NpsEntity>("")
            }
        }
        // LiveData.setValue must run on the main thread; this line runs on the caller's dispatcher
        // after withContext returns.
        nps.value = result.value
        return result.value
    }

    /**
     * Returns the launched Job, and recommendVisible changes only on a successful response with
     * non-null data.
     */
    fun loadRecommend() = viewModelScope.launch {
        val bean: RespDataJavaBean<Boolean> = try {
            notificationApi.getRecommendSwitch()
        } catch (e: Exception) {
            RespDataJavaBeanError("网络获取失败", e)
        }

        if(bean.isSuccessDataNotNull()) {
            recommendVisible.value = bean.value
        }
    }

    fun loadShowMembershipCenter() = viewModelScope.launch {
        val params = JsonObject().apply {
            addProperty("keyName", "TASK_LIST")
        }
        try {
            // A new TaskApi is built on every call rather than reused.
            val result = ApiServiceFactory.create(TaskApi::class.java).getTaskList(params)
            if (result.isSuccess() && result.value != null) {
                // Visibility is true only when showMembershipCenter is a numeric primitive equal
                // to 1: {"showMembershipCenter":1} gives true, while "1" as a string, 2 or a
                // missing key gives false.
                result.value?.let { data ->
                    vipVisible.value = data.get("showMembershipCenter")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt == 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also called from init during construction; the result updates vipShowConfig only when the
     * data is non-null.
     */
    fun loadVipInfo() = viewModelScope.launch {
        val bean: RespDataJavaBean<VipShowConfigDataObject> = try {
            notificationApi.getVipConfig()
        } catch (e: Exception) {
            RespDataJavaBeanError("网络获取失败", e)
        }

        if(bean.isSuccessDataNotNull()) {
            vipShowConfig.value = bean.value
        }
    }


    fun saveNps(
        starsNum: Int, tagIds: JsonArray, content: String,
        packageInfo: NpsPackageEntity,
        npsPage: String
    ) {
        // Reset to null before the request, so observers can tell a pending save from the previous
        // result, and a second submission does not see a stale true.
        _npsSaved.value = null
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val params = JsonObject().apply {
                        addProperty("userId", UserManager.userId().get())
                        addProperty("phone", UserManager.phone().get())
                        addProperty("npsPage", npsPage)
                        addProperty("starsNum", starsNum)
                        add("tagIds", tagIds)
                        addProperty("productPackageId", packageInfo.productPackageId)
                        addProperty("roundId", packageInfo.roundId)
                        addProperty("nodeId", packageInfo.nodeId)
                        addProperty("content", content)
                        // Nullable package fields are sent as empty strings rather than null.
                        addProperty("teacherEnt", packageInfo.teacherEnt ?: "")
                        addProperty("rosterName", packageInfo.rosterName ?: "")
                        addProperty("orderNo", packageInfo.orderNo ?: "")
                    }
                    notificationApi.submitNps(params)
                } catch (e: Exception) {
                    RespDataJavaBeanError<Boolean>("")
                }
            }
            // A success stores the server's value as returned; any failure, including a caught
            // exception, stores false.
            if (result.isSuccess()) {
                _npsSaved.value = result.value
            } else {
                _npsSaved.value = false
            }
        }
    }


}
