/*
 * Fills one video grid cell from a VideoListItem: the companion factory inflates the item layout,
 * and bind copies the preview, label, formatted hot count, watcher text, title and watcher avatars
 * into the bound views.
 */
package com.zenvetia.dailystudy.gxvideo

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemGxvideoListBinding
import com.zenvetia.calligraphy.utils.AmountFormatter
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.dailystudy.gxvideo.VideoListItem

class GXVideoHolder(private val binding: ItemGxvideoListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: VideoListItem) {
        binding.ivPreview.setImageURI(item.videoPreview())
        binding.tvLabel.text = item.videoLabel()
        binding.tvHotNum.text = AmountFormatter.format(item.hotNum()).toString()
        // A null watch count is shown as 0 before the suffix is appended.
        binding.tvWatchNum.text = (item.watchNum() ?: 0).toString() + "人在看"
        binding.tvTitle.text = item.videoTitle()
        // Avatar size is 18 density units in pixels, for example 54 at density 3.
        binding.avatarOverlay.setAvatars(
            item.watchAvatarList(), avatarSize = (DensityUtils.density() * 18).toInt()
        )
    }

    companion object {
        fun create(parent: ViewGroup): GXVideoHolder {
            val binding = ItemGxvideoListBinding.inflate(parent.getLayoutInflate(), parent, false)
            return GXVideoHolder(binding)
        }
    }
}
