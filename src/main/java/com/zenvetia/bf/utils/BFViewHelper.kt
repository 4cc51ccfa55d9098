package com.zenvetia.bf.utils

import android.view.View
import androidx.lifecycle.LifecycleOwner
import action.ChatActionHelper
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.Promote
import com.zenvetia.bf.entity.BFActionInfoEntity
import com.zenvetia.bf.entity.BFVideoProductRemainBean
import com.zenvetia.bf.view.BFCourseGoodsCardView
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import net.ellazo.CourseVideoView
import java.lang.ref.WeakReference

/** Binds a room chat's sale views to the room's goods and deposit: the goods entry, the goods card, the deposit banner. */
object BFViewHelper {
    private var card: WeakReference<BFCourseGoodsCardView>? = null

    fun bind(view: CourseVideoView, owner: LifecycleOwner) {
        val vm = view.getVideoViewModel() ?: return
        vm.goodsList.observe(owner) { goods ->
            if (goods.isEmpty()) return@observe
            view.showGoodsList(goods)
            view.showPrices(goods.map { it.price })
            view.showTags(goods.flatMap { it.tags.orEmpty() })
            showCard(view, goods.first())
        }
        vm.liveConfig.observe(owner) { showDeposit(view, it?.depositAmount ?: 0.0) }
    }

    /** The card of [goods], whose buy button buys it while stock is left. */
    fun showCard(view: CourseVideoView, goods: CourseGoodsEntity) {
        card = WeakReference(view.cardView)
        view.cardView.bind(goods) { view.checkQuotaAndBuy(goods) { view.showGoods(goods) } }
    }

    /** The deposit banner of a room that takes deposits of [amount]; a tap pays it. */
    private fun showDeposit(view: CourseVideoView, amount: Double) {
        val banner = view.getEmptyView()
        banner.visibility = if (amount > 0) View.VISIBLE else View.GONE
        if (amount <= 0) return
        view.getPriceText().text = "¥$amount"
        view.getEmptyAnimation().playAnimation()
        banner.setOnClickListener {
            view.checkQuota {
                view.getLoadingView().visibility = View.VISIBLE
                view.getTipView().text = view.getPriceText().text
                view.setProgress(amount)
            }
        }
    }

    fun clear() {
        card?.get()?.clear()
        card = null
    }
}

/** The chat's sale side: the action ticker, the goods the room's promotions push, and the stock left. */
class LearnGuideType(private val view: CourseVideoView) {

    fun updateChatList(list: List<BFActionInfoEntity?>, enabled: Boolean) {
        if (enabled) ChatActionHelper.submitActions(list.filterNotNull().toMutableList())
    }

    fun updatePromote(promotes: List<Promote>?, enabled: Boolean) {
        if (!enabled) return
        val ids = promotes.orEmpty().mapNotNull { it.id }
        val goods = view.getVideoViewModel()?.goodsList?.value.orEmpty().firstOrNull { it.itemNo in ids } ?: return
        BFViewHelper.showCard(view, goods)
    }

    fun updateQuotaList(list: List<BFVideoProductRemainBean?>?) {
        view.cardView.updateQuota(list.orEmpty().filterNotNull())
    }
}
