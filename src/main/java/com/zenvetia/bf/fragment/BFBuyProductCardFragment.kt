/*
 * Shows a purchase card for one product in a video screen. It reads the product, the course and an
 * orientation flag from the fragment arguments, and gets a view model shared with the host
 * activity. onCreateView inflates the binding first. onViewCreated then calls bindViews, which
 * records a statistics event, fills the title, price, image and quota views, and starts observing
 * remaining-quota updates. Button clicks are forwarded to an optional CardListener or to the view
 * model. The arguments must be set before the view is created, and the listener must be set for
 * the buy and pay clicks to reach anything.
 */
package com.zenvetia.bf.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.util.DensityUtils
import app.util.PriceFormatter
import app.util.StatisticsHelper
import app.util.UserUtils
import app.util.isLiveNow
import com.zenvetia.bf.R
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfBuyProductCardViewBinding
import com.zenvetia.bf.entity.BFVideoProductRemainBean
import com.zenvetia.bf.vm.BFFreeVideoViewModel
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity

class BFBuyProductCardFragment : Fragment() {
    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: BfBuyProductCardViewBinding

    private var listener: CardListener? = null

    /**
     * Each lazy reads the arguments once, on first access. A missing bundle or key gives false
     * here and null for the two entities.
     */
    private val portraitLazy = lazy { arguments?.getBoolean("isPortrait") ?: false} // 竖屏
    private val productLazy = lazy { arguments?.getParcelable<CourseGoodsEntity>("productEntity") } // 商品信息实体类

    private val courseLazy = lazy { arguments?.getParcelable<CourseEntity>("bundleDataExt1") } // 课程信息实体
    /**
     * The view model is scoped to the host activity, so the fragment shares its data with that
     * activity. The context must be a BFFreeCourseVideoActivity, or the cast throws.
     */
    private val viewModelLazy = lazy { ViewModelProvider(context as BFFreeCourseVideoActivity).get( BFFreeVideoViewModel::class.java) }

    private val isPortrait: Boolean get() = portraitLazy.value
    private val product: CourseGoodsEntity? get() = productLazy.value
    private val course: CourseEntity? get() = courseLazy.value
    val viewModel: BFFreeVideoViewModel get() = viewModelLazy.value

    private fun bindViews() {
        // 埋点参数：商品classId,视频id,商品itemNo
        StatisticsHelper.recordAction("commodity_popup_show", "commodity_popup_page", "${product?.classId},${course?.videoId},${product?.itemNo}")
        // 控制立即抢购和视频商品列表
        if (isPortrait) {
            // In portrait, d is hidden and c is shown. In landscape it is the other way round, so
            // exactly one of the two is visible.
            mViewBinding.d.visibility = View.GONE
            mViewBinding.c.visibility = View.VISIBLE
        } else {
            mViewBinding.d.visibility = View.VISIBLE
            mViewBinding.c.visibility = View.GONE
        }
        //  quota <= 0 时不显示 进度条下面的已抢购
        if ((product?.quota ?: 0) <= 0) {
            mViewBinding.i.visibility = View.GONE
        } else {
            mViewBinding.i.visibility = View.VISIBLE
            // Both format arguments are the initial quota, so until a server update arrives, the
            // text pairs the quota with itself.
            mViewBinding.i.text = resources.getString(R.string.buy_product_number, product?.quota ?: 0, product?.quota ?: 0)
        }

        // MARK: 观察商品余量变化
        viewLifecycleOwner.let { owner: LifecycleOwner ->
            viewModel.productRemainList().observe(owner, ::onRemainUpdated)
        }
        // MARK: 按钮点击事件
        mViewBinding.d.setOnClickListener { onBuyClick(it) } // 标题右侧按钮点击事件
        mViewBinding.c.setOnClickListener { onPurchaseClick(it) } // 立即抢购
        mViewBinding.b.setOnClickListener { onFullPayClick(it) } // 全额支付
        mViewBinding.e.setOnClickListener { onDepositPayClick(it) } // 预定
        mViewBinding.l.setOnClickListener { onPlayClick(it) } // 封面图片点击事件

        // The deposit button appears only for a positive deposit. For example, 50.0 shows it with
        // "50.0", while 0.0 or null hides it.
        if ((product?.deposit ?: 0.0) > 0) { mViewBinding.e.visibility = View.VISIBLE
            mViewBinding.e.text = resources.getString(R.string.tv_deposit_txt, product?.deposit.toString())
        } else {
            mViewBinding.e.visibility = View.GONE
        }
        // 商品封面图推送配置
        mViewBinding.l.setImageURI(viewModel.liveConfig().value?.productPopupImgUrl)

        // 设置标题
        if (viewModel.liveConfig().value?.popupRemark.isNullOrEmpty()) {
            mViewBinding.k.text = getString(R.string.bf_buy_product_card_title)
        } else {
            mViewBinding.k.text = viewModel.liveConfig().value?.popupRemark
        }

        // 限量文字隐藏时，商品标题和价格宽度设置为 WRAP_CONTENT，否则设置为 0dp
        (mViewBinding.h.layoutParams as ConstraintLayout.LayoutParams).width = if (mViewBinding.i.visibility == View.GONE) ConstraintLayout.LayoutParams.WRAP_CONTENT else 0
        (mViewBinding.j.layoutParams as ConstraintLayout.LayoutParams).width = if (mViewBinding.i.visibility != View.GONE) 0 else ConstraintLayout.LayoutParams.WRAP_CONTENT

        mViewBinding.h.text = product?.itemName // 设置商品标题
        val price = PriceFormatter.formatPrice(product?.price ?: 0.0)
        val linePrice = PriceFormatter.formatPrice(product?.linePrice ?: 0.0)
        // A missing or zero line price shows only the current price, with no struck-through second
        // price.
        if ((product?.linePrice ?: 0.0) == 0.0) {
            mViewBinding.j.text = resources.getString(R.string.price_new_str1, price)
        } else {
            val s1 = resources.getString(R.string.price_new_str2, price, linePrice)
            val ss = SpannableString(s1)
            // The span starts two characters after the current price and covers the original price
            // plus three more characters. For example, price "99" and linePrice "199" give the
            // span 4 to 10.
            ss.setSpan(StrikethroughSpan(), price.length + 2, price.length + linePrice.length + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            ss.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11F).toInt()), price.length + 2, price.length + linePrice.length + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            mViewBinding.j.text = ss
        }
    }

    // MARK: 服务器商品剩余量更新
    private fun onRemainUpdated(list: List<BFVideoProductRemainBean>) {
        // The observer is tied to the fragment view's lifecycle; this guard still skips updates
        // when the fragment is detached, when resources would throw.
        if (!isAdded) return
        // The itemNo match is exact and case-sensitive, and only the first match's quota is used.
        val list = list.filter {
            // 只处理当前商品的更新
            it.itemNo.equals(product?.itemNo, ignoreCase = false)
        }.map {
            it.quota
        }
        val newQuota = list.firstOrNull()
        // No matching entry, or a quota of zero or less, shows the live_quota_0 text instead of a
        // count.
        if (newQuota == null || newQuota <= 0) {
            mViewBinding.i.text = resources.getString(R.string.live_quota_0)
        } else {
            // The new quota is paired with the original product quota, for example 3 against 10.
            mViewBinding.i.text = resources.getString(R.string.buy_product_number, newQuota, product?.quota ?: 0)
        }
    }

    private fun onBuyClick(view: View?) {
        // The d button and the c button send the same request, so the two differ only in when each
        // is visible.
        listener?.onBuyRequest(product)
    }

    private fun onPurchaseClick(view: View?) {
        listener?.onBuyRequest(product)
    }

    private fun onFullPayClick(view: View?) {
        // saleType is set on the product instance held by this fragment before the listener runs,
        // so the listener receives the updated value.
        product?.saleType = 2
        listener?.onPayTypeChanged(product)
        StatisticsHelper.recordAction("click_commodity_popup_fullpay", "commodity_popup_page", "${product?.classId},${course?.videoId},${product?.itemNo}")  // 点击全额支付
    }

    private fun onDepositPayClick(view: View?) {
        product?.saleType = 1
        listener?.onPayTypeChanged(product)
        StatisticsHelper.recordAction("click_commodity_popup_deposit_pay", "commodity_popup_page", "${product?.classId},${course?.videoId}") // 点击定金支付
    }

    private fun onPlayClick(view: View?) {
        // Portrait sends 0 and landscape sends 1. Nothing is sent unless both the product and the
        // course are present.
        val source = if (isPortrait) 0 else 1
        product?.run {
            course?.let { course ->
                viewModel.onProductPopupImageClick(UserUtils.getUserId(activity),
                    if (course.isLiveNow) course.playWebcastId else course.courseOnShowId, course.classId, this, source)
            }
        }
    }

    /**
     * A null listener is allowed. Clicks then only record statistics or do nothing.
     */
    fun setListener(listener: CardListener?) {
        this.listener = listener
    }

    /**
     * Of these callbacks, this class calls only onBuyRequest and onPayTypeChanged.
     */
    interface CardListener {
        fun onClose()
        fun onRetry()
        fun onBuyRequest(product: CourseGoodsEntity?)
        fun onPayTypeChanged(product: CourseGoodsEntity?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val viewBinding = BfBuyProductCardViewBinding.inflate(inflater, container, false)
        mViewBinding = viewBinding
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is assigned and viewLifecycleOwner is available by now, which bindViews
        // needs for its observer.
        bindViews()
    }
}
