/*
 * Renders one playlist row. bind fills the title, the one-based number and the duration, and a
 * state method then sets the text colours and the play-state icon. bind leaves the colours and
 * icon alone, so one state method must follow every bind, or a recycled row keeps its previous
 * look.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.MuseDetailItemBinding
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList
import java.util.Formatter

class AudioItemHolder(
    private val parentGroup: ViewGroup,
    private  val binding: MuseDetailItemBinding = MuseDetailItemBinding.inflate(
        LayoutInflater.from(parentGroup.context), parentGroup, false)
): RecyclerView.ViewHolder(binding.root) {

    fun bind(entity: MuseDetailList, playingPosition: Int) {
        binding.titleText.text = entity.title
        binding.titleText.ellipsize = TextUtils.TruncateAt.END
        binding.titleText.maxLines = 1
        binding.indexText.text = (playingPosition + 1).toString()
        // The duration is multiplied by 1000 before formatting, so it is read as seconds; a null
        // duration shows as 00:00.
        binding.durationText.text = formatDuration(entity.duration?.times(1000) ?: 0)
    }

    fun formatDuration(millions: Int): String {
        val second = (millions / 1000) % 60
        val minute = (millions / 1000) / 60 % 60
        val hour = (millions / 1000) / 60 / 60
        // Hours are folded back into minutes, so minutes can pass 59: 3725 seconds gives second 5,
        // minute 2 and hour 1, printed as 62:05.
        return Formatter().format("%02d:%02d", hour * 60 + minute, second).toString()
    }

    fun showPlayingState() {
        binding.titleText.setTextColor(Color.parseColor("#333333"))
        binding.indexText.setTextColor(Color.parseColor("#D3D3D3"))
        binding.playStateIcon.setImageResource(R.drawable.muse_detail_list_pause_icon)
    }

    fun showPausedState() {
        binding.titleText.setTextColor(Color.parseColor("#FD8B28"))
        binding.indexText.setTextColor(Color.parseColor("#FFCB9D"))
        binding.playStateIcon.setImageResource(R.drawable.muse__detail_list_play_icon)
    }
}
