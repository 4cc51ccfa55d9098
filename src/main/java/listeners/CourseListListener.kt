package listeners

import com.zenvetia.course.ui.video.fragvideo.entity.CouponListEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity

/** Taps in a room's goods and coupon lists. */
interface CourseListListener {
    fun onCouponClick(entity: CouponListEntity)
    fun onCourseGoodsClick(entity: CourseGoodsEntity)
}
