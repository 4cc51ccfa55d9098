/*
 * Builds a bottom sheet of share channels. Builder collects the channels without duplicates, plus
 * one click callback. build copies both into a fresh dialog. onCreateView lays the channels out as
 * one row of equal-width icon labels above a Cancel row. The companion and Policies hold the only
 * two channel instances, and every alias returns one of those same two objects.
 */
package com.zenvetia.calligraphy.ui.bbs

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.appttstudy.R

/**
 * Bottom sheet offering the share channels added to its [Builder] (WeChat chat, WeChat moments);
 * a tap hands the dialog and the channel to the click callback, Cancel closes it. The channels are
 * reached under the several names the screens use for them.
 */
class CommonShareChannelChoiceDialog : BottomSheetDialogFragment() {

    /**
     * A plain class, not a data class, so equality is identity. Two policies with the same id but
     * created separately count as different channels in Builder's duplicate check.
     */
    class ShareChannelPolicy(val id: Int, val label: String, val icon: Int)

    /**
     * Set only by Builder.build. A dialog built with no channels shows just the Cancel row.
     */
    private var channels: List<ShareChannelPolicy> = emptyList()
    private var onClick: ((CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Channels and the click callback live only in memory; a sheet recreated by the system closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Sizes below are in dp and are scaled to pixels by this factor. For example, 20dp at
        // density 3 becomes 60px.
        val density = resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // The default horizontal orientation lays the channels side by side.
        val row = LinearLayout(context).apply { setPadding(0, (20 * density).toInt(), 0, (20 * density).toInt()) }
        // Each label gets width 0 and weight 1, so the channels share the row equally: two
        // channels take half each.
        channels.forEach { channel ->
            row.addView(TextView(context).apply {
                text = channel.label
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(Color.parseColor("#333333"))
                setCompoundDrawablesWithIntrinsicBounds(0, channel.icon, 0, 0)
                compoundDrawablePadding = (8 * density).toInt()
                // With no callback set, a tap only closes the sheet. With a callback, the sheet
                // stays open unless the callback dismisses it, which the one-argument
                // setOnChannelClick does.
                setOnClickListener { onClick?.invoke(this@CommonShareChannelChoiceDialog, channel) ?: dismissAllowingStateLoss() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        // The Cancel row spans the full width and is 50dp high.
        root.addView(TextView(context).apply {
            text = "取消"
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(Color.parseColor("#333333"))
            setOnClickListener { dismissAllowingStateLoss() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (50 * density).toInt()))
        return root
    }

    class Builder {
        private val channels = ArrayList<ShareChannelPolicy>()
        private var onClick: ((CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit)? = null

        /**
         * Adding the same instance twice keeps one entry, so a channel never shows twice.
         */
        fun addChannel(channel: ShareChannelPolicy) = apply { if (channel !in channels) channels.add(channel) }

        /**
         * The last setter called wins. Every overload and alias writes this same field.
         */
        fun setOnChannelClick(listener: (CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit) = apply { onClick = listener }

        /** The dialog closes itself before [listener] runs. */
        fun setOnChannelClick(listener: (ShareChannelPolicy) -> Unit) = apply {
            // Wraps the listener so the sheet is dismissed before the listener runs with the
            // chosen channel.
            onClick = { dialog, channel -> dialog.dismissAllowingStateLoss(); listener(channel) }
        }

        /**
         * These three aliases all forward to the two-argument setOnChannelClick.
         */
        fun setOnChannelClickListener(listener: (CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit) = setOnChannelClick(listener)
        fun onChannelChosen(listener: (CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit) = setOnChannelClick(listener)
        fun onChannelSelected(listener: (CommonShareChannelChoiceDialog, ShareChannelPolicy) -> Unit) = setOnChannelClick(listener)

        fun build() = CommonShareChannelChoiceDialog().also {
            // A snapshot of the list, so channels added to the Builder after build do not reach
            // this dialog.
            it.channels = channels.toList()
            it.onClick = onClick
        }
    }

    /**
     * Returns the same instances as the companion fields, so the results match them in the
     * Builder's duplicate check.
     */
    object Policies {
        fun friend() = SHARE_TO_WECHAT_CHAT
        fun moments() = SHARE_TO_WECHAT_FRIENDS_SPREAD
    }

    companion object {
        /** WeChat chat (a friend or a group). */
        @JvmField
        val SHARE_TO_WECHAT_CHAT = ShareChannelPolicy(0, "微信好友", R.drawable.post_share_weixin_ic)

        /** WeChat moments. */
        @JvmField
        val SHARE_TO_WECHAT_FRIENDS_SPREAD = ShareChannelPolicy(1, "朋友圈", R.drawable.post_share_weixin_timeline_ic)

        /**
         * Every alias below returns one of the two instances above.
         */
        val CHANNEL_WECHAT_SESSION get() = SHARE_TO_WECHAT_CHAT
        val CHANNEL_WECHAT_TIMELINE get() = SHARE_TO_WECHAT_FRIENDS_SPREAD
        val FRIEND get() = SHARE_TO_WECHAT_CHAT
        val MOMENTS get() = SHARE_TO_WECHAT_FRIENDS_SPREAD
        val policies get() = Policies
        fun chatChannel() = SHARE_TO_WECHAT_CHAT
        fun friendChannel() = SHARE_TO_WECHAT_CHAT
        fun friendPolicy() = SHARE_TO_WECHAT_CHAT
        fun wechatSession() = SHARE_TO_WECHAT_CHAT
        fun momentsChannel() = SHARE_TO_WECHAT_FRIENDS_SPREAD
        fun momentsPolicy() = SHARE_TO_WECHAT_FRIENDS_SPREAD
        fun timeline() = SHARE_TO_WECHAT_FRIENDS_SPREAD
    }
}
