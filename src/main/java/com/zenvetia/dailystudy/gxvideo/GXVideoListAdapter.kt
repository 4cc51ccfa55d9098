/*
 * Binds VideoListItem entries through GXVideoHolder and handles taps on them. Each tap first calls
 * the optional item click listener. It then either opens the course video player for a GXVideoBean
 * or asks the user to log in, depending on BrandManager's enabled state.
 */
package com.zenvetia.dailystudy.gxvideo

import android.content.Context
import android.view.ViewGroup
import account.BrandManager
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.base.bean.GXVideoBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.LoginChecker
import app.util.CourseNavigator
import com.zenvetia.dailystudy.gxvideo.VideoListItem

class GXVideoListAdapter : BaseNoHeadRecyclerAdapter<VideoListItem, GXVideoHolder>() {

    private var itemClickListener: ((VideoListItem) -> Unit)? = null

    override fun onBindViewHolder(holder: GXVideoHolder, position: Int) {
        val itemData = getItem(position)
        holder.bind(itemData)
        // The listener captures itemData for this position, so it must be set again on every bind
        // as holders are recycled.
        holder.itemView.setOnClickListener {
            AndroidUtils.guard(it)
            // The external listener fires on every tap, before the branch below, so tracking
            // happens even when login is required.
            itemClickListener?.invoke(itemData)
            // When enabled, only items that are GXVideoBean instances navigate, and any other
            // VideoListItem does nothing on tap.
            if (BrandManager.instance.isEnabled()) {
                (itemData as? GXVideoBean)?.let { videoBean ->
                    openVideo(it.context, videoBean)
                }
            } else {
                LoginChecker.requireLogin(it.context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GXVideoHolder {
        return GXVideoHolder.create(parent)
    }

    fun setItemClickListener(itemClickListener: ((VideoListItem) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Builds a course entity from the bean's liveId as a string and the status mapped from
     * videoType, attaches the bean, and hands the builder to CourseNavigator.
     */
    fun openVideo(context: Context, videoBean: GXVideoBean) {
        val builder = CourseNavigator.buildCourseEntityBuilder(
            videoBean.liveId.toString(),
            CourseNavigator.mapLiveStatus(videoBean.videoType)
        )
        builder.withGxVideoBean(videoBean)
        CourseNavigator.openCourseVideo(context, builder)
    }
}
