/*
 * Shows coupons in a RecyclerView, one data-bound row each. Each row sizes its face value text by
 * length and switches between the use button and the used or expired tags by coupon status. A
 * click on the use button goes to the view model with a callback that redraws that row's status
 * views.
 */
package com.zenvetia.mall.product

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.module.dailylogic.databinding.AdapterCouponListBinding

class CouponListAdapter(private val context: Context, private val viewModel: CouponListViewModel) :
    RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {
    /**
     * Replaced wholesale by setCouponList. The adapter keeps the caller's list object rather than
     * a copy.
     */
    private var couponList: ArrayList<CouponDataObject> = ArrayList()
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterCouponListBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = couponList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = couponList[position]
        holder.bind(coupon)
    }

    fun setCouponList(value: ArrayList<CouponDataObject>) {
        couponList = value
        // notifyDataSetChanged redraws every row, because the new list may differ at any position.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: AdapterCouponListBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        init {
            //优惠券的面值是根据位数进行字体大小的变化
            val tvCouponPrice = binding.tvCouponPrice
            // Added once per holder, before any bind sets the text, so the first text already
            // triggers the sizing.
            tvCouponPrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Elvis binds tighter than >, so a null editable counts as length 0. Example:
                    // 4 characters such as 1000 give 20sp, and 3 or fewer such as 500 give 30sp.
                    if (editable?.length ?: 0 > 3) {
                        binding.tvCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    } else {
                        binding.tvCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                    }
                }

            })
        }

        fun bind(coupon: CouponDataObject) {
            // Setting the binding variable lets the layout read this coupon's fields.
            binding.coupon = coupon

            /**
             * 0未使用 1已使用
             * 2已过期
             */
            binding.btnUse.setOnClickListener {
                viewModel.onCouponClicked(coupon) {
                    // Runs after the view model handles the click and reapplies visibility from
                    // the same coupon's couponStatus.
                    updateStatusVisibility(coupon)
                }
            }
            //优惠券状态
            updateStatusVisibility(coupon)
        }

        private fun updateStatusVisibility(coupon: CouponDataObject) {
            // Each known status shows exactly one of the button and the two tags. Any other value,
            // null included, matches no branch and leaves the views as they were.
            when (coupon.couponStatus) {
                0 -> {
                    binding.btnUse.visibility = View.VISIBLE
                    binding.tagUsed.visibility = View.GONE
                    binding.tagExpired.visibility = View.GONE
                }
                1 -> {
                    binding.btnUse.visibility = View.GONE
                    binding.tagUsed.visibility = View.VISIBLE
                    binding.tagExpired.visibility = View.GONE
                }
                2 -> {
                    binding.btnUse.visibility = View.GONE
                    binding.tagUsed.visibility = View.GONE
                    binding.tagExpired.visibility = View.VISIBLE
                }
            }
        }
    }
}
