/*
 * Two RecyclerView adapters for the room's sale sheet, each binding one entity per row and passing
 * taps to a shared CourseListListener. Prices go through PriceFormatter and fill the
 * price_new_str1 template. The coupon adapter keeps the list it was given, while the goods adapter
 * stores a non-null copy of the reference and can swap it through updateList.
 */
package com.zenvetia.bf.sell

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import com.zenvetia.bf.databinding.BfItemCouponBinding
import com.zenvetia.bf.databinding.BfItemCourseGoodsBinding
import com.zenvetia.course.ui.video.fragvideo.entity.CouponListEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import listeners.CourseListListener
import com.zenvetia.appttstudy.R

/** The room's coupons: amount, name and condition; a tap claims one. */
class BFCouponListAdapter(private val context: Context, private val coupons: List<CouponListEntity>?, private val listener: CourseListListener) :
    RecyclerView.Adapter<BFCouponListAdapter.Holder>() {

    class Holder(val binding: BfItemCouponBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(BfItemCouponBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * getItemCount returns 0 for a null list, so this line is reached only when a list exists.
         */
        val coupon = coupons!![position]
        holder.binding.tvCouponAmount.text = context.getString(R.string.price_new_str1, PriceFormatter.formatPrice(coupon.amount))
        holder.binding.tvCouponName.text = coupon.couponName
        holder.binding.tvCouponCondition.text = coupon.useCondition
        /**
         * Claimed coupons show the received label, but a tap still reaches the listener either
         * way.
         */
        holder.binding.tvCouponState.setText(if (coupon.isJoined) R.string.has_receive_coupon else R.string.bf_receive_coupon)
        /**
         * Set on every bind, so a recycled row always reports the coupon it now shows.
         */
        holder.itemView.setOnClickListener { listener.onCouponClick(coupon) }
    }

    override fun getItemCount() = coupons?.size ?: 0
}

/** The room's goods: picture, name and price; a tap opens the goods. */
class BFCourseGoodsListAdapter(private val context: Context, goods: List<CourseGoodsEntity>?, private val listener: CourseListListener) :
    RecyclerView.Adapter<BFCourseGoodsListAdapter.Holder>() {
    /**
     * Null becomes an empty list, so the adapter never holds null.
     */
    private var goods: List<CourseGoodsEntity> = goods.orEmpty()

    class Holder(val binding: BfItemCourseGoodsBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateList(list: List<CourseGoodsEntity>?) {
        goods = list.orEmpty()
        // Redraws every row; no per-item changes are computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(BfItemCourseGoodsBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = goods[position]
        // Each bind resets the picture, texts and listener, so recycled rows carry nothing from
        // their last item.
        holder.binding.ivGoodsPic.setImageURI(item.itemPic)
        holder.binding.tvGoodsName.text = item.itemName
        holder.binding.tvGoodsPrice.text = context.getString(R.string.price_new_str1, PriceFormatter.formatPrice(item.price))
        holder.itemView.setOnClickListener { listener.onCourseGoodsClick(item) }
    }

    override fun getItemCount() = goods.size
}
