/*
 * Binds one check-in banner row to a title and an image, and handles its click. A click requires
 * login. It opens the banner's IM group chat when status is 1, and otherwise routes to an activity
 * page by activityId. It then records a tracking event.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.appblogic.databinding.AdapterHomeCheckinBannerBinding
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.im.service.ImServiceManager
import router.RouterHelper

class RcmdCIBannerVH(private val binding: AdapterHomeCheckinBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Every bind replaces the row's click listener, so a recycled holder always acts on the banner
     * it shows now. A null banner leaves the title empty and loads an empty URL.
     */
    fun bind(banner: HomeCheckInBannerDataObject?) {
        binding.tvTitle.text = banner?.activityTitle

        Glide.with(binding.ivBanner)
            .load(banner?.picUrl ?: "")
            .centerCrop()
            .into(binding.ivBanner)

        binding.root.setOnClickListener {
            onBannerClick(this, banner, it)
        }
    }

    companion object RcmdCIBannerVHFactory {
        fun create(context: Context, parent: ViewGroup?): RcmdCIBannerVH {
            val inflater = InflaterUtils.getLayoutInflater(context)

            val binding =
                AdapterHomeCheckinBannerBinding.inflate(inflater, parent, false)

            return RcmdCIBannerVH(binding)
        }

        private fun onBannerClick(
            holder: RcmdCIBannerVH,
            banner: HomeCheckInBannerDataObject?,
            it: View
        ) {
            AndroidUtils.ClickGuard.check(it)

            val context = holder.binding.root.context
            // Returns before any navigation or tracking when login is needed.
            if (LoginChecker.needLogin(context)) return

            // A null banner or any status other than 1 takes the route branch, with activityId
            // defaulting to 0. With status 1 and an empty group id, nothing opens, but the event
            // is still tracked.
            if (banner?.status == 1) {
                val imGroupId = banner.imGroupId
                val imGroupName = banner.imGroupName
                if (!imGroupId.isNullOrEmpty()) {
                    ImServiceManager.instance.startChat(imGroupId, imGroupName ?: "")
                }
            } else {
                RouterHelper.getInstance().build("/app/CommonActPageActivity").withInt(
                    "bundleData",
                    (banner?.activityId ?: 0)
                ).navigation(context)
            }
            EventTracker.track("app80", "homepage")
        }
    }
}
