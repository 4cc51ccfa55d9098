/*
 * Binds one check-in activity bean to its item view: an image, up to three avatars, a participant
 * count, a date range, a prize pool and an action label that depends on status and sellType. Two
 * click listeners send tracking events and stop at the login check. They then either open the
 * activity page through ARouter or pass the item and its position to handleSignUpLogic.
 */
package checkin

import android.view.View
import com.zenvetia.appblogic.databinding.AdapterCheckinActivityBinding
import com.zenvetia.calligraphy.base.adapter.ViewBindingBinder
import com.zenvetia.calligraphy.utils.AmountFormatter
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.LoginChecker
import app.util.PriceFormatter
import com.zenvetia.calligraphy.utils.formatCount
import com.zenvetia.calligraphy.utils.formatNumber
import com.zenvetia.dailystudy.usercenter.act.bean.CheckInActInfoBean
import com.alibaba.android.arouter.launcher.ARouter

class CheckInAdapter(
    private val handleSignUpLogic: (position: Int, data: CheckInActInfoBean) -> Unit
) : ViewBindingBinder<CheckInActInfoBean, AdapterCheckinActivityBinding>() {

    override fun bindView(holder: ViewBindingHolder<AdapterCheckinActivityBinding>, data: CheckInActInfoBean) {
        holder.binding.apply {
            // Activity Image
            d.setImageURI(data.picUrl)

            // Sign-up users avatar list
            val avatarList = data.userAvatar?.split(",")
            // At most three avatars are shown, each 20 density-scaled pixels, e.g. 60 px at
            // density 3.0.
            if (!avatarList.isNullOrEmpty()) {
                c.setAvatars(
                    avatarList.take(3),
                    avatarSize = (DensityUtils.density() * 20).toInt()
                )
            }

            // Null signNum counts as 0 here and on the next line, so k is hidden when nobody has
            // joined.
            j.text = "${(data.signNum ?: 0).formatCount()}人参与"
            k.visibility = if ((data.signNum ?: 0) > 0) View.VISIBLE else View.GONE

            m.text = "${data.startTime} 至 ${data.endTime}"

            // Activity prize pool
            h.visibility = if ((data.prizeAmount ?: 0f) > 0f) View.VISIBLE else View.GONE
            // h shows only for a positive prize amount, which AmountFormatter formats in yuan.
            h.text = "奖池:${data.prizeAmount?.let { AmountFormatter.format(it) }}元"

            // status 1 wins over sellType: g then always reads 去打卡, so for example status 1 with
            // sellType 2 shows no price.
            when {
                data.status == 1 -> {
                    l.visibility = View.GONE
                    g.visibility = View.VISIBLE
                    g.text = "去打卡"
                }
                else -> {
                    // sellType 0 is not for sale, 1 costs virtual currency and 2 costs RMB; any
                    // other value gets the plain sign-up label.
                    when (data.sellType) {
                        0 -> {
                            l.visibility = View.GONE
                            g.visibility = View.VISIBLE
                            g.text = "立即报名"
                        }
                        // Only this branch shows l and hides g; a null goldNum is shown as 0.
                        1 -> {
                            l.visibility = View.VISIBLE
                            g.visibility = View.GONE
                            f.text = "${(data.goldNum ?: 0).formatNumber(stripZero = true)} 立即报名"
                        }
                        2 -> {
                            l.visibility = View.GONE
                            g.visibility = View.VISIBLE
                            g.text = "￥${PriceFormatter.format(data.payPrice ?: 0f)} 立即报名"
                        }
                        else -> {
                            l.visibility = View.GONE
                            g.visibility = View.VISIBLE
                            g.text = "立即报名"
                        }
                    }
                }
            }

            // Tracking for sellType 0 is sent before the login check, so it is recorded even when
            // the click is intercepted.
            d.setOnClickListener {
                AndroidUtils.guard(it)

                if (data.sellType == 0) {
                    EventTracker.trackWithArgs(
                        when (data.status) {
                            1 -> "1004"
                            else -> "1001"
                        },
                        "701", arrayOf(data.activityId.toString())
                    )
                    //0:非售卖活动 1:虚拟币售卖活动 2:RMB售卖活动
                }

                if (LoginChecker.shouldIntercept(root.context)) return@setOnClickListener

                // Status 1 only tracks; other statuses open CommonActPageActivity with the
                // activity id under bundleData.
                when (data.status) {
                    1 -> {
                        EventTracker.track("app108", "page1005")
                    }
                    else -> {
                        EventTracker.track("app105", "page1005")
                        ARouter.getInstance()
                            .build("/app/CommonActPageActivity")
                            .withInt("bundleData", data.activityId)
                            .navigation(root.context)
                    }
                }

            }

            // This listener tracks by status on every click, and once more for sellType 0, all
            // before the login gate.
            b.setOnClickListener {
                AndroidUtils.guard(it)

                when (data.status) {
                    1 -> {
                        EventTracker.track("app106", "page1005")
                    }
                    else -> {
                        EventTracker.track("app107", "page1005")
                    }
                }

                if (data.sellType == 0) {
                    EventTracker.trackWithArgs(
                        when (data.status) {
                            1 -> "1002"
                            else -> "1003"
                        },
                        "701", arrayOf(data.activityId.toString())
                    )
                }

                if (LoginChecker.shouldIntercept(root.context)) return@setOnClickListener
                // The position is read at click time, so it can be RecyclerView.NO_POSITION if the
                // item was just removed.
                handleSignUpLogic(holder.bindingAdapterPosition, data)
            }
        }
    }
}
