package com.zenvetia.bf.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenvetia.bf.fragment.BFBuyProductCardFragment
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity

/** The cards of the purchase pop-up, one per goods item. */
class BuyProductAdapter(
    fm: FragmentManager,
    private val course: CourseEntity?,
    goods: List<CourseGoodsEntity>?,
    private val landscape: Boolean,
    private val listener: BFBuyProductCardFragment.CardListener
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val goods = ArrayList(goods.orEmpty())

    /** Puts the item the user asked to buy into its card (stock and pay type as they are now). */
    fun updateGoods(entity: CourseGoodsEntity?) {
        entity ?: return
        val index = goods.indexOfFirst { it.itemNo == entity.itemNo }
        if (index >= 0) goods[index] = entity
        listener.onPayTypeChanged(entity)
    }

    override fun getCount() = goods.size

    override fun getItem(position: Int) = BFBuyProductCardFragment().apply {
        arguments = bundleOf("isPortrait" to !landscape, "productEntity" to goods[position], "bundleDataExt1" to course)
        setListener(listener)
    }
}
