package com.zenvetia.dailystudy.quality.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.LearnTrialAdHolderBinding
import com.zenvetia.appblogic.databinding.LearnTrialMoreHolderBinding
import com.zenvetia.dailystudy.gxvideo.bean.GXVideoTabBean
import com.zenvetia.dailystudy.quality.view.LearnGXVideoView

private fun inflater(parent: ViewGroup) = LayoutInflater.from(parent.context)

/** The title over the recommended trial courses. */
class BFHeaderTitleHolder(view: TextView) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup) = BFHeaderTitleHolder(TextView(parent.context).apply {
            text = "推荐体验课"
            textSize = 17f
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad / 2)
        })
    }
}

/** No trial course to recommend: a link to the course center. */
class NoDataHolder(val binding: LearnTrialMoreHolderBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup) = NoDataHolder(LearnTrialMoreHolderBinding.inflate(inflater(parent), parent, false))
    }
}

/** The header of the trial courses on the address page: a link to the course center. */
class AddressHeaderHolder(val binding: LearnTrialMoreHolderBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup) = AddressHeaderHolder(LearnTrialMoreHolderBinding.inflate(inflater(parent), parent, false))
    }
}

/** An ad under the trial courses. */
class ADHolder(val binding: LearnTrialAdHolderBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup) = ADHolder(LearnTrialAdHolderBinding.inflate(inflater(parent), parent, false))
    }
}

/** The wonderful videos under the trial courses, by category tab. */
class LearnGXVideoHolder(val view: LearnGXVideoView) : RecyclerView.ViewHolder(view) {
    /** [list] holds the video category tabs; each tab carries its videos. */
    fun setData(list: List<*>) {
        val tabs = view.binding.videoTabs
        tabs.removeAllTabs()
        list.filterIsInstance<GXVideoTabBean>().forEach { tabs.addTab(tabs.newTab().setText(it.videoCategory).setTag(it.list)) }
        view.binding.root.visibility = if (tabs.tabCount == 0) android.view.View.GONE else android.view.View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup) = LearnGXVideoHolder(LearnGXVideoView(parent.context))
    }
}
