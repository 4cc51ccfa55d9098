package com.zenvetia.dailystudy.usercenter.ui.integral

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.entity.IntegralEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeCountEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import org.json.JSONObject

/** Points home, sign-in and the lottery: prizes, draws left, and a draw. */
class IntegralViewModel : ViewModel() {
    private val api by lazy { ApiServiceFactory.create(IntegralService::class.java) }

    private val prizeList = MutableLiveData<List<PrizeEntity>?>()
    private val prizeCount = MutableLiveData<PrizeCountEntity?>()
    private val prizeResult = MutableLiveData<PrizeResultEntity?>()
    private val homeInfo = MutableLiveData<IntegralEntity?>()
    private val signInResult = MutableLiveData<String?>()

    fun prizeListData(): LiveData<List<PrizeEntity>?> = prizeList

    fun prizeCountData(): LiveData<PrizeCountEntity?> = prizeCount

    /** The result of the last draw; null when the draw was refused or failed. */
    fun prizeResultData(): LiveData<PrizeResultEntity?> = prizeResult

    fun homeInfoData(): LiveData<IntegralEntity?> = homeInfo

    /** The points a sign-in gave; null when it failed. */
    fun signInData(): LiveData<String?> = signInResult

    fun loadPrizeList() {
        viewModelScope.launch { prizeList.value = call { api.getGiftList() } }
    }

    fun loadPrizeCount() {
        viewModelScope.launch { requestPrizeCount() }
    }

    /** Fetches the draws left and hands back the live data that holds them. */
    suspend fun requestPrizeCount(): LiveData<PrizeCountEntity?> {
        prizeCount.value = call { api.getLotteryDrawTimes() }
        return prizeCount
    }

    /** timesType 0 uses a free draw, 1 spends points. */
    fun drawPrize(timesType: Int) {
        viewModelScope.launch { prizeResult.value = call { api.luckDraw(if (timesType == 0) 1 else 0) } }
    }

    fun loadHomeInfo() {
        viewModelScope.launch { homeInfo.value = call { api.getHomeInfo() } }
    }

    fun signIn() {
        viewModelScope.launch {
            signInResult.value = call { api.signIn() }
            homeInfo.value = call { api.getHomeInfo() }
        }
    }

    fun receiveReward(taskId: Int) {
        viewModelScope.launch {
            call { api.receiveReward(JSONObject().put("taskId", taskId)) }
            homeInfo.value = call { api.getHomeInfo() }
        }
    }

    /** The pictures of [urls], in order; one that can't be read becomes an empty picture. */
    suspend fun loadPrizeImages(context: Context, urls: List<String>): List<Bitmap> = withContext(Dispatchers.IO) {
        urls.map { url ->
            try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    private suspend fun <T> call(request: suspend () -> RespDataJavaBean<T>): T? = try {
        request().takeIf { it.isSuccess }?.data
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
