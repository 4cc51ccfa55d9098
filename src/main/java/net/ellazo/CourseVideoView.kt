/*
 * Contract that a free-course video screen implements, exposing its views, view models and display
 * hooks plus two default quota gates. Both gates read quota values from the video view model. When
 * no quota remains, they show the live_quota_0 toast and skip invokeCall. Both return this so
 * calls can be chained.
 */
package net.ellazo

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.view.BFCourseGoodsCardView
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.bf.vm.BFFreeVideoViewModel
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import app.util.ToastUtils
import com.zenvetia.appttstudy.R

/**
 * 免费课视频接口
 */
interface CourseVideoView {

    fun getContext(): BFFreeCourseVideoActivity?

    val fragmentViewModel: BFFragmentVideoViewModel?

    fun getVideoViewModel(): BFFreeVideoViewModel?

    fun getTitleView(): TextView

    fun getPriceText(): TextView

    fun getLoadingView(): View

    fun getTipView(): TextView

    val loadingAnimation: LottieAnimationView

    fun getEmptyView(): View

    fun getEmptyAnimation(): LottieAnimationView

    val cardView: BFCourseGoodsCardView

    fun showPrices(prices: List<Double?>?)

    fun showTags(tags: List<String?>?)

    fun showGoodsList(goodsList: List<CourseGoodsEntity?>?)

    fun getCourse(): CourseEntity?

    fun setQuota(quota: Int)

    fun showGoods(goods: CourseGoodsEntity)

    fun setProgress(progress: Double)

    /**
     * Takes the quota of the first remaining-goods entry whose itemNo contains this goods' itemNo,
     * or 0 if there is none. Only goods with quota above 0 and saleType 2 are blocked: quota 50,
     * saleType 2 and no match give 0, which shows the toast.
     */
    fun checkQuotaAndBuy(goodsEntity: CourseGoodsEntity, invokeCall: () -> Unit): CourseVideoView {
        val quota = goodsEntity.run {
            getVideoViewModel()
                ?.goodsRemainList
                ?.value
                ?.filter {
                    it.itemNo.contains(goodsEntity.itemNo)
                }
                ?.map { bean -> bean.quota }
                ?.firstOrNull()

        } ?: 0

        if (quota <= 0 && goodsEntity.quota > 0 && goodsEntity.saleType == 2) {
            ToastUtils.showToast(getContext(), getContext()?.resources?.getString(R.string.live_quota_0))
            return this
        }
        invokeCall.invoke()
        return this
    }

    /**
     * Checks only when depositTotalCount is above 0, using the first depositRemainList entry: a
     * total of 3 with an empty list yields 0 and blocks the call.
     */
    fun checkQuota(invokeCall: () -> Unit): CourseVideoView {
        val courseCount = getVideoViewModel()?.depositTotalCount?.value ?: 0

        if (courseCount > 0) {
            val quota = getVideoViewModel()?.depositRemainList?.value?.getOrNull(0)?.quota ?: 0

            if (quota <= 0) {
                ToastUtils.showToast(getContext(), getContext()?.resources?.getString(R.string.live_quota_0))
                return this
            }
        }
        invokeCall.invoke()

        return this
    }
}
