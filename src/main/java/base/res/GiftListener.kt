/*
 * Contract exposing the course and a mutable gift count, with onGiftSent and showGiftMessage
 * callbacks.
 */
package base.res

import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.ui.video.fragvideo.entity.GiftMessageEntity

interface GiftListener {
    val course: CourseEntity?
    var giftCount: Int

    fun onGiftSent(entity: GiftMessageEntity, isSendFromMe: Int, level: Int)

    fun showGiftMessage(giftMessageEntity: GiftMessageEntity?)
}
