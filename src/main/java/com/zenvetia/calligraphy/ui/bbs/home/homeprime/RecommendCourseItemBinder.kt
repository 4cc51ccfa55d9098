/*
 * Binds one recommended course card: cover, label, tags and signup count, then either a free badge
 * with an optional countdown or a paid price button, plus click routing and tracking. The
 * countdown runs in a CourseCountDownTimer stored in countDownTimers under its holder. Both
 * bindView and onViewRecycled cancel that holder's entry first, so a reused holder does not keep
 * an old timer writing into freeTime. A finished timer calls bindView again with the same item,
 * which recomputes the remaining time. Clicks go through onCourseClicked, which opens either a web
 * page or a native course screen.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.JustifyContent
import com.zenvetia.calligraphy.base.adapter.ViewBindingBinder
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import app.util.PriceFormatter
import com.zenvetia.calligraphy.utils.TimeFormatter
import com.zenvetia.calligraphy.utils.formatCount
import com.zenvetia.module.bbs.databinding.AdapterRecommendKeycourseBinding
import router.WebPageLauncher

class RecommendCourseItemBinder : ViewBindingBinder<RecommendCourseItemViewObject, AdapterRecommendKeycourseBinding>() {
    override fun bindView(
        holder: ViewBindingHolder<AdapterRecommendKeycourseBinding>,
        bean: RecommendCourseItemViewObject,
    ) {
        val binding = holder.binding
        // Cancel the timer left over from this holder's previous item before its views are
        // rewritten; otherwise the old onTick would keep overwriting freeTime.
        countDownTimers.remove(holder)?.cancel()

        binding.ivCover.setImageURI(bean.coverUrl)
        // The type label is shown whenever labelName is non-null, even if it is empty.
        binding.tvCourseType.isVisible = bean.labelName != null
        binding.tvCourseType.text = bean.labelName
        binding.tvName.text = bean.name
        binding.rvLabel.isVisible = !bean.tagList.isNullOrEmpty()

        // Tags get a non-scrolling flexbox layout aligned to the start. With no tags the list is
        // only hidden and keeps its old adapter.
        if (!bean.tagList.isNullOrEmpty()) {
            binding.rvLabel.layoutManager = NoScrollFlexboxLayoutManager(binding.root.context).apply {
                justifyContent = JustifyContent.FLEX_START
            }
            binding.rvLabel.adapter = CourseLabelFlexAdapter(bean.tagList!!)
        }

        // A null registerCount hides the count; otherwise formatCount shapes the number placed
        // before the signup suffix.
        binding.signupCount.isVisible = bean.registerCount != null
        binding.signupCount.text = "${bean.registerCount?.formatCount()}人报名"

        // -1 marks a missing end time. Example: a countEndTime 90,000 ms after now gives 90,000.
        // An end time already past gives a negative value, which, like -1, hides the countdown
        // below.
        val duration = if (bean.countEndTime == null) {
            -1L
        } else {
            (bean.countEndTime ?: 0L) - System.currentTimeMillis()
        }

        Log.e("tester", "${bean.name} -> ${bean.countStartTime} -> ${bean.countEndTime} -> $duration")

        // Only a payPrice equal to 0.0 takes the free branch; any other value shows the paid price
        // button.
        if (bean.payPrice == 0.0) {
            binding.freeLayout.visibility = View.VISIBLE
            binding.submitGoldLlyt.visibility = View.GONE

            Log.e("tester", "${bean.name} -> duration=$duration")

            // With duration 90,000 the text starts from TimeFormatter.format(context, 90) and the
            // timer then refreshes it every 1000 ms until it finishes.
            if (duration >= 0) {
                binding.freeTime.text = TimeFormatter.format(binding.root.context, duration / 1000).toString()
                binding.freeTime.visibility = View.VISIBLE
                // Kept per holder so onViewRecycled can cancel it.
                countDownTimer = CourseCountDownTimer(duration, 1000L, bean, holder).start()
                    .also { countDownTimers[holder] = it }
            } else {
                binding.freeTime.visibility = View.GONE
            }
        } else {
            binding.freeLayout.visibility = View.GONE
            binding.submitGoldLlyt.visibility = View.VISIBLE

            // The paid button shows the formatted price followed by the signup word.
            binding.goldPrice.text = "￥${PriceFormatter.format(bean.payPrice)} 报名"
        }

        // The listener captures this bind's bean, so each rebind replaces it with the current
        // item.
        binding.root.setOnClickListener {
            onCourseClicked(bean, binding, it)
        }

        // Fires on every bind, including rebinds from finished countdowns and from reused rows.
        EventTracker.track("app82", "homepage", bean.skuIdString, bean.name)
    }

    /**
     * Cancels and forgets the holder's timer when the row is recycled, so it stops writing into a
     * holder that may next show another item.
     */
    override fun onViewRecycled(holder: ViewBindingHolder<AdapterRecommendKeycourseBinding>) {
        Log.e("tester", "onViewRecycled position=${holder.bindingAdapterPosition}")
        countDownTimers.remove(holder)?.cancel()
    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Maps each holder to its running countdown. Entries are added only in bindView and removed in
     * bindView and onViewRecycled.
     */
    private val countDownTimers =
        mutableMapOf<ViewBindingHolder<AdapterRecommendKeycourseBinding>, CountDownTimer>()

    /**
     * Keeps the item and the holder it was started for. onTick shows whole remaining seconds:
     * 89,400 ms becomes 89.
     */
    inner class CourseCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private var entity: RecommendCourseItemViewObject,
        private val holder: ViewBindingHolder<AdapterRecommendKeycourseBinding>,
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val format = TimeFormatter.format(holder.itemView.context, millisUntilFinished / 1000)
            holder.binding.freeTime.text = format
        }

        override fun onFinish() {
            // Rebinds the whole row with the same item. This removes this finished timer from
            // countDownTimers and recomputes the duration from the current time.
            bindView(holder, entity)
        }
    }

    private fun onCourseClicked(
        bean: RecommendCourseItemViewObject,
        binding: AdapterRecommendKeycourseBinding,
        it: View?,
    ) {
        AndroidUtils.ClickGuard.check(it)
        // A non-empty skipUrl takes priority over courseType and opens the web page titled as
        // course details.
        if (!bean.skipUrl.isNullOrEmpty()) {
            WebPageLauncher().title("课程详情").url(bean.skipUrl ?: "").open()
        } else {
            val course = (bean.bean as? HotCourseBean)
            // Types 2 and 5 open the same public course detail screen with courseType as an int.
            // Type 3 opens the mall detail screen with type as the string "3". Any other type, or
            // a bean that is not a HotCourseBean, opens nothing.
            when (course?.courseType) {
                2 -> {
                    ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
                            .withString("courseId", course.id.toString())
                            .withInt("courseType", 2)
                            .navigation(binding.root.context)
                }
                3 -> {
                    ARouter.getInstance().build("/mall/NewCourseDetailActivity")
                            .withString("courseId", course.id.toString())
                            .withString("type", "3")
                            .navigation(binding.root.context)
                }
                5 -> {
                    ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
                            .withString("courseId", course.id.toString())
                            .withInt("courseType", 5)
                            .navigation(binding.root.context)
                }
            }
        }

        // Tracked on every click, whether or not a screen was opened.
        EventTracker.track("app84", "homepage", bean.skuIdString, bean.name)
    }
}
