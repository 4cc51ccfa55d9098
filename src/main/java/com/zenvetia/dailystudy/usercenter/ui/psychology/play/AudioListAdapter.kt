/*
 * Lists the playlist rows and applies showPausedState only to the row at the position given at
 * construction, with showPlayingState on every other row. Taps go to the base adapter's listener
 * with the row position.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList

class AudioListAdapter(
    private val playingPosition: Int
): BaseNoHeadRecyclerAdapter<MuseDetailList, AudioItemHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemHolder = AudioItemHolder(parent)

    override fun onBindViewHolder(holder: AudioItemHolder, position: Int) {
        holder.bind(getItem(position), position)
        // playingPosition never changes, so the marked row moves only when a new adapter is built.
        if (playingPosition == position) {
            // show paused state
            holder.showPausedState()
        } else {
            holder.showPlayingState()
        }
        holder.itemView.setOnClickListener {
            getListener()?.onItemClick(holder.itemView, position)
        }
    }
}
