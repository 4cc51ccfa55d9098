/*
 * Holds the coupons of a product in a plain list and claims one through MallRepository. On success
 * the coupon object is marked received in place and done runs so the caller can redraw it. Every
 * outcome is reported as a toast message.
 */
package com.zenvetia.mall.product

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.mall.MallRepository
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R

/** The coupons of a product; claiming one marks it received (couponStatus 1). */
class CouponListViewModel(private val repo: MallRepository) : ViewModel() {
    /**
     * Not observable; it changes only through loadCoupons and the status update in
     * onCouponClicked.
     */
    val couponList = ArrayList<CouponDataObject>()
    val toastMessages = MutableLiveData<String>()

    fun loadCoupons(list: List<CouponDataObject>) {
        couponList.clear()
        couponList.addAll(list)
    }

    fun onCouponClicked(coupon: CouponDataObject, done: () -> Unit) {
        viewModelScope.launch {
            val res = repo.receiveCoupon(coupon.couponId ?: 0)
            if (res.isSuccess) {
                coupon.couponStatus = 1
                toastMessages.value = com.zenvetia.calligraphy.base.AppInfo.getInstance().application.getString(R.string.mall_coupon_received)
                done()
            } else {
                // On failure the repository's error text is shown, and done is not called.
                toastMessages.value = res.getError()
            }
        }
    }
}
