/*
 * Renders an order-detail screen as a RecyclerView list of typed rows: address, shop product
 * group, price summary, note and phone. Each item's type picks both its layout and the branch of
 * convert that fills it, and the constructor's displayMode hides or trims rows. Shop rows own
 * nested product adapters, cached per position, whose selection callback refreshes the price row
 * and forwards sums to priceListener. User actions leave the adapter only through the four
 * callback properties, which the host sets.
 */
package com.zenvetia.dailystudy.usercenter.order.adapter

import android.content.Context
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.ItemTypeDelegate
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.dailystudy.learn.entity.CommonStatus
import com.zenvetia.dailystudy.learn.entity.MultiOrderBean
import com.zenvetia.dailystudy.usercenter.order.entity.OrderStatusBean
import uc.PriceUtils
import com.zenvetia.appttstudy.R

class OrderDetailAdapter(context: Context, private val displayMode: Int) :
    QuickWithPositionAdapter<MultiOrderBean<out CommonStatus>>(
        context, object : ItemTypeDelegate<MultiOrderBean<out CommonStatus>> {
            /**
             * The item's own type field is the single source for both the layout choice and the
             * convert branch, so a row's data must match the cast used in that branch.
             */
            override fun getViewType(
                position: Int,
                item: MultiOrderBean<out CommonStatus>
            ): Int {
                return item.type
            }

            /**
             * An unrecognised type falls back to the note layout, but convert has no branch for
             * it, so such a row is inflated and left unfilled.
             */
            override fun getLayoutId(viewType: Int): Int {
                return when (viewType) {
                    2 -> R.layout.item_order_detail_address
                    4 -> R.layout.item_order_detail_shop
                    3 -> R.layout.item_order_detail_price
                    1 -> R.layout.item_order_detail_note
                    7 -> R.layout.item_order_detail_phone
                    else -> R.layout.item_order_detail_note
                }
            }

        }) {


    // Nested product adapters keyed by adapter position, so rebinding the same shop row reuses its
    // adapter and its callback instead of building a new one each time.
    private val shopAdapters = ArrayMap<Int, OrderShopItemAdapter>()

    // Receives the unbound and bound sums reported by a shop row's product adapter whenever its
    // selection changes.
    var priceListener: ((Int, Int) -> Unit)? = null

    var addressListener: (() -> Unit)? = null

    var creditListener: (() -> Unit)? = null

    var couponListener: (() -> Unit)? = null

    override fun onBindViewHolder(holder: BaseAdapterHelper, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind; partial notifications such as the "updatePrice"
        // one sent from shop rows carry a payload and skip the full bind.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val data = getDataList()[position]
            holder.getTextView(R.id.tv_buyer_name)
        }
    }

    override fun convert(helper: BaseAdapterHelper, item: MultiOrderBean<out CommonStatus>, position: Int) {
        // Dispatches on the view type, which the delegate takes from item.type: 2 address, 4 shop,
        // 3 price summary, 1 note, 7 phone.
        when (getItemViewType(position)) {
            2 -> {
                // In display modes 1, 2 and 3 the address row stays in the list but its view is
                // set to GONE.
                if (displayMode == 1
                || displayMode == 2
                || displayMode == 3
            ) {
                    helper.itemView.visibility = View.GONE
                } else {
                    // Casts straight to AddressBean; an item of type 2 carrying other data throws
                    // here.
                    val data = item.data as OrderStatusBean.AddressBean
                    val tvNoAddress = helper.getTextView(R.id.tv_no_address)
                    val tvName = helper.getTextView(R.id.tv_buyer_name)
                    val tvAdd = helper.getTextView(R.id.tv_address)
                    // A null id is the "no address" case, showing only the prompt; in both cases
                    // tapping the row calls addressListener.
                    if (data.id == null) {
                        tvNoAddress.visibility = View.VISIBLE
                        tvName.visibility = View.GONE
                        tvAdd.visibility = View.GONE

                        helper.itemView.setOnClickListener {
                            addressListener?.invoke()
                        }
                    } else {
                        helper.itemView.setOnClickListener {
                            addressListener?.invoke()
                        }
                        tvNoAddress.visibility = View.GONE
                        tvName.visibility = View.VISIBLE
                        tvAdd.visibility = View.VISIBLE
                        tvName.text = data.userName + " " + data.telNumber
                        tvAdd.text =
                            data.provinceName + " " + data.cityName + " " + data.countyName + " " + data.detailInfo
                    }
                }

            }
            4 -> {
                if (displayMode == 1
                || displayMode == 2
                || displayMode == 3
            ) {
                    // Modes 1, 2 and 3 hide only the delivery group; shop and freight prices are
                    // still filled below.
                    helper.getView<Group>(R.id.shop_delivery_group).visibility = View.GONE
                }
                val data = item.data as OrderStatusBean.SplitProductListBean
                val tvShopPrice = helper.getTextView(R.id.tv_shop_price)
                // A null amount leaves just the "¥" sign, with no number after it.
                tvShopPrice.text = "¥" + (data.listAmount?.let { DimenUtils.formatPrice(it) } ?: "")
                val tvFreight = helper.getTextView(R.id.tv_freight)
                tvFreight.text = "¥" + (data.expressFee?.let { DimenUtils.formatPrice(it) } ?: "")
                val rvProducts = helper.getView<RecyclerView>(R.id.rv_list)

                // True for any mode other than 1, 2, 3 and 5; for example mode 4 gives true and
                // mode 5 gives false.
                val showUnbind = displayMode != 1
                        && displayMode != 2
                        && displayMode != 3
                        && displayMode != 5

                var shopAdapter = shopAdapters[position]
                if (shopAdapter == null) {
                    // refresh the price item (position 3) whenever the selected products change
                    shopAdapter = OrderShopItemAdapter(context, { unbindSum, bindSum, _ ->
                        notifyItemChanged(3, "updatePrice")
                        // The third value from the product adapter's callback is ignored; only the
                        // two sums are passed on.
                        priceListener?.invoke(unbindSum, bindSum)
                    }, showUnbind, displayMode == 3
                            || displayMode == 1)
                    shopAdapters[position] = shopAdapter
                }
                rvProducts.adapter = shopAdapter
                // Data is pushed on every bind, so a cached adapter always shows the current
                // item's product list.
                shopAdapters[position]!!.setData(data.productInfoList)
            }
            3 -> {
                val data = item.data as MultiOrderBean.OrderTail
                //商品：
                val tvGoodsPrice = helper.getTextView(R.id.tv_shop_price)
                tvGoodsPrice.text = "¥" + DimenUtils.formatPrice(data.productAmount)
                //实付款：
                val tvPay = helper.getTextView(R.id.tv_order_pay)
                tvPay.text = PriceUtils.format(data.receivableAmount)
                //运费
                val tvFreight = helper.getTextView(R.id.tv_freight)
                tvFreight.text = "¥" + (data.expressAmount?.let { DimenUtils.formatPrice(it) } ?: "")
                //优惠
                val tvSave = helper.getTextView(R.id.tv_coupons)
                // With a coupon available and an offer under 0.01, such as 0.0, the row shows the
                // daily_no_use string; an offer of 5.0 shows "-¥" followed by formatPrice(5.0).
                // Without a coupon, even 0.0 takes the "-¥" form.
                tvSave.text = if (data.haveCoupon && data.offerAmount < 0.01)
                    context.getString(R.string.daily_no_use) else
                    "-¥" + DimenUtils.formatPrice(data.offerAmount)
                //积分抵扣
                val tvScore = helper.getTextView(R.id.tv_9)
                tvScore.text = "¥" + DimenUtils.formatPrice(data.creditDeductionAmount)
                //共节省
                val tvShopSave = helper.getTextView(R.id.tv_total_save)
                // A null total sets null text, so the saving field is left blank.
                tvShopSave.text = data.totalOfferAmount?.let { PriceUtils.format(it) }
                //积分
                val gpScore = helper.getView<Group>(R.id.gp_score)
                val tvScoreAvailable = helper.getView<View>(R.id.tv_8)
                val tvScoreDedute = helper.getView<View>(R.id.tv_9)
                val ivScoreTip = helper.getView<View>(R.id.iv_2)
                // Only an explicit false hides the credit group; both null and true show it and
                // attach the credit click handlers.
                if (data.canUseCredit == false) {
                    gpScore.visibility = View.GONE
                } else {
                    gpScore.visibility = View.VISIBLE
                    tvScoreAvailable.setOnClickListener { creditListener?.invoke() }
                    tvScoreDedute.setOnClickListener { creditListener?.invoke() }
                    // Enlarges the tap area of the small tip icon by 20 before giving it the same
                    // credit handler as the two labels.
                    DimenUtils.expandClickArea(ivScoreTip, 20)
                    ivScoreTip.setOnClickListener { creditListener?.invoke() }
                }
                //优惠券
                val tvCouponTitle = helper.getView<View>(R.id.tv_3)
                val tvCoupon = helper.getView<View>(R.id.tv_coupons)
                val ivCouponTip = helper.getView<View>(R.id.iv_coupons)
                // Coupon handlers are attached in every mode, including modes 2 and 3, where the
                // coupon group is then hidden.
                tvCouponTitle.setOnClickListener { couponListener?.invoke() }
                tvCoupon.setOnClickListener { couponListener?.invoke() }
                DimenUtils.expandClickArea(ivCouponTip, 20)
                ivCouponTip.setOnClickListener { couponListener?.invoke() }

                // Mode 1 keeps the coupon group, while modes 2 and 3 hide it; the delivery group
                // below is hidden in all three.
                if (displayMode == 2
                    || displayMode == 3) {
                    helper.getView<Group>(R.id.coupon_group).visibility = View.GONE
                }

                if (displayMode == 1
                || displayMode == 2
                    || displayMode == 3
                ) {
                    helper.getView<Group>(R.id.delivery_group).visibility = View.GONE
                }
            }
            1 -> {
                if (displayMode == 1
                || displayMode == 2
                || displayMode == 3
            ) {
                    helper.itemView.visibility = View.GONE
                } else {
                    val data = item.data as MultiOrderBean.OrderTail
                    val etDetail = helper.getView<EditText>(R.id.et_order_note)
                    (etDetail.getTag(R.id.et_order_note) as? TextWatcher)?.let {
                        etDetail.removeTextChangedListener(it)
                    }
                    val noteWatcher = NoteTextWatcher(data)
                    etDetail.addTextChangedListener(noteWatcher)
                    // Storing the new watcher under the view's own id lets the next bind find and
                    // remove it.
                    etDetail.setTag(R.id.et_order_note, noteWatcher)
                }

            }
            7 -> {
                if (displayMode == 1
                || displayMode == 2
                || displayMode == 3) {
                    helper.itemView.visibility = View.GONE
                } else {
                    val phoneBean = item.data as OrderStatusBean.AddressBean
                    val etPhone = helper.getView<EditText>(R.id.et_order_phone)
                    (etPhone.getTag(R.id.et_order_phone) as? TextWatcher)?.let {
                        etPhone.removeTextChangedListener(it)
                    }
                    // The text is filled while no watcher is attached, so this programmatic change
                    // does not reach either the old or the new PhoneTextWatcher.
                    etPhone.setText(phoneBean.telNumber)
                    // The watcher gets the current row's AddressBean, so edits from this point go
                    // to the bean of the item now bound.
                    val phoneWatcher = PhoneTextWatcher(phoneBean)
                    etPhone.addTextChangedListener(phoneWatcher)
                    etPhone.setTag(R.id.et_order_phone, phoneWatcher)
                }
            }
        }
    }
}
