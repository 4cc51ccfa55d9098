package com.zenvetia.bf.vm

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.Promote
import com.zenvetia.bf.entity.BFActionInfoEntity
import com.zenvetia.bf.entity.BFUnpaidEntity
import com.zenvetia.bf.entity.BFVideoProductRemainBean
import com.zenvetia.bf.entity.LiveConfigEntity
import com.zenvetia.core.SingleLiveData
import com.zenvetia.course.ui.video.fragvideo.entity.CouponListEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsDetailEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import kotlinx.coroutines.launch
import net.ellazo.ProductApi
import org.json.JSONObject

/**
 * The free room's sale: its goods and their stock, coupons, the goods detail, the user's unpaid orders and
 * deposits, the room's pop-up config, and the user's study record.
 */
class BFFreeVideoViewModel(application: Application) : AndroidViewModel(application) {
    val goodsList = MutableLiveData<List<CourseGoodsEntity>>()
    private val remainList = MutableLiveData<List<BFVideoProductRemainBean>>()
    val goodsRemainList: LiveData<List<BFVideoProductRemainBean>> get() = remainList
    val quotaList: LiveData<List<BFVideoProductRemainBean>> get() = remainList
    val quotaTypeList = MutableLiveData<List<BFVideoProductRemainBean>>()
    val quotaType = MutableLiveData(0)
    val quotaLive = MutableLiveData<Int>()
    val depositTotalCount = MutableLiveData(0)
    val depositRemainList = MutableLiveData<List<BFVideoProductRemainBean>>()
    val unpaidOrders = MutableLiveData<BFUnpaidEntity>()
    val couponList = MutableLiveData<List<CouponListEntity>>()
    val receiveCouponResult = SingleLiveData<Boolean>()
    val courseGoodsDetail = SingleLiveData<CourseGoodsDetailEntity?>()
    val liveConfig = MutableLiveData<LiveConfigEntity?>()
    /** 1: the deposit pops up by itself, 2: the goods card does. */
    val autoPopupType = MutableLiveData<Int>()
    /** Whether the goods list shows; false hides the goods and their cards. */
    val goodsShowState = MutableLiveData<Boolean>()
    val placeholderVisible = SingleLiveData<Boolean>()
    val chatList = MutableLiveData<List<BFActionInfoEntity?>>()
    /** true when the room's sale changed (so its action ticker reloads), false when it closed. */
    val showActionInfo = MutableLiveData<Boolean>()

    fun courseGoodsListLiveData(): LiveData<List<CourseGoodsEntity>> = goodsList
    fun productRemainList(): LiveData<List<BFVideoProductRemainBean>> = remainList
    fun productRemainListLiveData(): LiveData<List<BFVideoProductRemainBean>> = remainList
    fun courseGoodsDetailLiveData(): LiveData<CourseGoodsDetailEntity?> = courseGoodsDetail
    fun liveConfig(): LiveData<LiveConfigEntity?> = liveConfig

    fun loadLiveConfig(classId: String?) = viewModelScope.launch {
        val res = request(BFVideoApi::class.java) { liveConfig(json("classId" to classId)) }
        if (res.isSuccess) liveConfig.value = res.value
    }

    /** The room's goods, their stock, its coupons and the user's unpaid orders. */
    fun requestLiveInfo(liveId: String?, classId: Int) = viewModelScope.launch {
        val goods = request(ProductApi::class.java) { listGoods(JSONObject().put("liveId", liveId).put("classId", classId)) }
        if (goods.isSuccess) {
            goodsList.value = goods.value.orEmpty()
            goodsShowState.value = !goods.value.isNullOrEmpty()
        }
        val sale = request(BFVideoApi::class.java) { saleInfo(json("liveId" to liveId, "classId" to classId)) }
        sale.value?.takeIf { sale.isSuccess }?.let {
            remainList.value = it.remainList.orEmpty()
            quotaType.value = it.quotaType
            quotaTypeList.value = it.remainList.orEmpty()
            depositTotalCount.value = it.depositTotalCount
            depositRemainList.value = it.depositRemainList.orEmpty()
            unpaidOrders.value = it.unpaid ?: BFUnpaidEntity()
            showActionInfo.value = true
        }
        val coupons = request(BFVideoApi::class.java) { couponList(json("classId" to classId, "liveId" to liveId)) }
        if (coupons.isSuccess) couponList.value = coupons.value.orEmpty()
    }

    /**
     * When the room's promotions name some of its goods (their ids are item numbers), the goods list and the
     * placeholder show; the chat's card shows the named goods from the displayed promotions.
     */
    fun handlePromoteList(promotes: List<Promote>, userId: Int, liveId: String?, classId: String?) {
        val ids = promotes.mapNotNull { it.id }.toSet()
        val pushed = goodsList.value.orEmpty().filter { it.itemNo in ids }
        if (pushed.isNotEmpty()) {
            goodsShowState.value = true
            placeholderVisible.value = true
        }
    }

    fun loadCourseGoodsDetail(userId: Int, liveId: String?, classId: String?, entity: CourseGoodsEntity, isSale: Int) = viewModelScope.launch {
        val res = request(BFVideoApi::class.java) {
            goodsDetail(json("liveId" to liveId, "classId" to classId, "itemNo" to entity.itemNo, "isSale" to isSale))
        }
        courseGoodsDetail.value = res.value?.takeIf { res.isSuccess }?.also {
            it.orderNumber = it.orderNumber ?: entity.orderNumber
            it.orderStatus = it.orderStatus ?: entity.orderStatus
        }
    }

    fun receiveCoupon(activityId: Int) = viewModelScope.launch {
        val res = request(BFVideoApi::class.java) { receiveCoupon(json("activityId" to activityId)) }
        receiveCouponResult.value = res.isSuccess && res.value == true
    }

    /** A product card's image was tapped: the goods' detail opens. source 0 portrait, 1 landscape. */
    fun onProductPopupImageClick(userId: Int, liveId: String?, classId: String?, product: CourseGoodsEntity, source: Int) =
        loadCourseGoodsDetail(userId, liveId, classId, product, 1)

    /** Reports the user's study of the lesson; finish 1 once it is watched to the end. */
    fun reportLearnRecord(userId: Int, liveId: String?, classId: String?, finish: Int, phone: String?) = viewModelScope.launch {
        request(BFVideoApi::class.java) { learnRecord(json("liveId" to liveId, "classId" to classId, "finish" to finish, "phone" to phone)) }
    }

    /** The deposit prices and goods tags the chat showed for a lesson, kept for the lesson's next visit. */
    fun savePrices(id: String, prices: List<Double?>) =
        prefs().edit().putString("prices_$id", prices.filterNotNull().joinToString(",")).apply()

    fun saveTags(id: String, tags: List<String?>) =
        prefs().edit().putString("tags_$id", tags.filterNotNull().joinToString(",")).apply()

    private fun prefs() = getApplication<Application>().getSharedPreferences("bf_free_video", Context.MODE_PRIVATE)
}
