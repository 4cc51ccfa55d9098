/*
 * Fills a trial course card and decides where a tap leads. A user who is not logged in is sent to
 * login. Otherwise a non-empty chainUrl opens as a web page, and any other course opens the public
 * course detail route through ARouter with course type 2, followed by a click event. The listener
 * is set again on every bind.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.QualityRvItemBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.quality.entity.QTrailCourseItemBean
import app.util.PriceFormatter
import app.util.UserUtils
import router.WebPageLauncher
import login.LoginNavigator

class QTrailCourseItemHolder(
    private val parent: ViewGroup,
    private val mViewBinding: QualityRvItemBinding =
        QualityRvItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(mViewBinding.root) {

    fun bind(entity: QTrailCourseItemBean, b: Boolean) {
        mViewBinding.run {
            // A single-line title, unlike the two-line public course cards on the same layout.
            tvTitle.maxLines = 1
            tvTitle.minLines = 1

            ivIcon.setImageURI(entity.coverPic)
            tvTitle.text = entity.itemName
            // A null count counts as 0; 30000 passes 3.0 to formatCompact.
            val number = entity.signUpCount ?: 0
            tvApplyNumber.text = if (number < 10000) {
                itemView.context.getString(R.string.al_apply_number, entity.signUpCount ?: 0)
            } else {
                itemView.context.getString(
                    R.string.al_apply_number_format,
                    PriceFormatter.formatCompact(number / 10000.0)
                )
            }
            // A null price and 0.0 are both free: the icon hides and the limited-time free text
            // replaces the price, while for example 19.9 shows the formatted price with the icon.
            moneyIcon.visibility = if ((entity.payPrice ?: 0.0) == 0.0) View.GONE else View.VISIBLE
            tvPrice.text =if ((entity.payPrice ?: 0.0) == 0.0) {
                itemView.context.getString(R.string.health_evaluation_free_limited_time)
            } else {
                PriceFormatter.formatPrice(entity.payPrice ?: 0.0)
            }
            tvWx.text = entity.skuName
            // Shown only when the flag is exactly 1; the credit text is filled in either way.
            creditMark.visibility = if (entity.creditDeductionSwitch == 1) View.VISIBLE else View.GONE
            creditMark.text = PriceFormatter.formatPrice(entity.creditPrice ?: 0.0)
            itemView.setOnClickListener { handleCardClick(entity) }
        }
    }

    private fun handleCardClick(entity: QTrailCourseItemBean) {
        // The early return means nothing is opened and no event is logged until the user is logged
        // in.
        if (!UserUtils.isLoggedIn(itemView.context)) {
            LoginNavigator.launchLogin(itemView.context)
            return;
        }
        // A course with a chain URL opens as a web page, otherwise the course detail page is shown
        val url = entity.chainUrl
        // An empty string is handled like null and falls through to the detail route.
        if (!url.isNullOrEmpty()) {
            WebPageLauncher().setUrl(url).setTitle("课程详情").start()
            // This path returns before the event call, so web-page opens are not tracked here.
            return
        }
        // The path must match a registered ARouter destination; entity.id is passed as courseId.
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
            .build("/dailylogic/PublicCourseDetailActivity")
            .withString("courseId", entity.id)
            .withInt("courseType", 2)
            .navigation(parent.context)
        // Logged only after navigating to the detail route.
        EventTracker.track("click_BFcourse_card", "course_center_page", entity.itemNo)
    }
}
