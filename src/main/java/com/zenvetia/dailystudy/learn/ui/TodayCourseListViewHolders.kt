/*
 * Holds the view holders for the two row kinds of today's course list, plus two shared helpers
 * that format the start time and the room status. The normal holder shows or hides each action
 * view. It tags a shown view with its clickable tag and a hidden one with ViewTags.empty(), so a
 * click handler can tell from the tag whether the action applies. The trial holder labels its
 * learn button from the room status and schedules a one-shot callback at the start time. That
 * callback passes the row position to onChanged so the owner can redraw the row.
 */
package com.zenvetia.dailystudy.learn.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemTodayCourseNormalBinding
import com.zenvetia.appblogic.databinding.ItemTodayCourseTrailBinding
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.entity.VideoEntity
import download.DownloadStatus
import tags.ViewTags
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Takes epoch milliseconds and gives month-day and 24-hour time; null gives an empty string.
 */
private fun startText(time: Long?) =
    time?.let { SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(it)) }.orEmpty()

/**
 * Statuses 1 and 2 both read as not started; any other value, or null, gives empty text.
 */
private fun roomText(status: Int?) = when (status) {
    1, 2 -> "未开始"
    3 -> "直播中"
    4 -> "可回放"
    5 -> "已结束"
    else -> ""
}

/** A lesson of today: its buttons carry their clickable tag only when they apply. */
class TodayCourseListNormalViewHolder(private val binding: ItemTodayCourseNormalBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun binding() = binding

    /**
     * The evaluation view needs isEvaluate false, playSeconds at least highlightedPosition, and
     * highlightedPosition above 0. Example: highlightedPosition 600 with playSeconds 650 shows it;
     * highlightedPosition 0 always hides it.
     */
    fun bind(play: LivePlay, position: Int, highlightedPosition: Int) {
        binding.courseName.text = play.courseName
        binding.courseTime.text = startText(play.startTimeStamp)
        binding.courseStatus.text = roomText(play.liveRoomStatus?.roomStatus)
        binding.packageName.text = play.packageClassName
        // Homework shows for any taskType that is neither null nor 0.
        binding.homeWorkView.show(play.taskType != null && play.taskType != 0, ViewTags.homeWorkClickableTag())
        binding.courseDataView.show(play.isData == 1, ViewTags.courseDataClickableTag())
        // The evaluation shows once the lesson was watched for the evaluation time.
        binding.evaluationView.show(play.isEvaluate == false && (play.playSeconds ?: 0) >= highlightedPosition && highlightedPosition > 0,
            ViewTags.evaluationClickableTag())
        // Download applies only to replayable lessons (status 4) that are explicitly not over due
        // and not frozen; null flags count as false.
        val canDownload = play.overDue == false && play.freezing == false && play.liveRoomStatus?.roomStatus == 4
        binding.downloadView.show(canDownload, ViewTags.downloadClickableTag())
        // Compared against DownloadStatus ordinals; any other value, including null, shows "下载".
        binding.downloadView.text = when (play.videoDownloadStatus) {
            DownloadStatus.WAIT_DOWN.ordinal -> "等待中"
            DownloadStatus.ON_DOWN.ordinal -> "下载中"
            DownloadStatus.FINISH_DOWN.ordinal -> "已下载"
            DownloadStatus.PAUSE_DOWN.ordinal -> "继续"
            else -> "下载"
        }
    }

    /**
     * Hidden views get the empty tag as well, so a recycled row does not keep the tag from its
     * earlier bind.
     */
    private fun View.show(on: Boolean, clickable: String) {
        visibility = if (on) View.VISIBLE else View.GONE
        tag = if (on) clickable else ViewTags.empty()
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup?) =
            TodayCourseListNormalViewHolder(ItemTodayCourseNormalBinding.inflate(inflater, parent, false))
    }
}

/** A trial video of today; its countdown asks for the row to be redrawn when the live starts. */
class TodayCourseListTrailViewHolder(
    private val binding: ItemTodayCourseTrailBinding,
    private val onChanged: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private var countdown: Runnable? = null

    fun learnView(): View = binding.learnView
    fun homeWorkView(): View = binding.homeWorkView

    fun bind(video: VideoEntity, position: Int) {
        binding.courseName.text = video.courseName
        binding.courseTime.text = startText(video.startTimeStamp)
        binding.courseStatus.text = roomText(video.liveRoomStatus?.roomStatus)
        binding.homeWorkView.visibility = if (video.isWork == true) View.VISIBLE else View.GONE
        binding.learnView.text = when (video.liveRoomStatus?.roomStatus) {
            3 -> "进入直播"
            4 -> "看回放"
            else -> if (video.isRemind == true) "已预约" else "预约"
        }
        // A recycled holder first cancels the previous item's callback, so it cannot fire
        // onChanged for a row that is no longer bound.
        countdown?.let { binding.root.removeCallbacks(it) }
        countdown = null
        val start = video.startTimeStamp ?: 0L
        // Only a future start is scheduled, and the delay is measured on each bind. Example: a
        // start 60 000 ms ahead fires after about 60 s with the position captured at bind time.
        if (start > System.currentTimeMillis()) {
            val task = Runnable { onChanged(position) }
            countdown = task
            binding.root.postDelayed(task, start - System.currentTimeMillis())
        }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup?, onChanged: (Int) -> Unit) =
            TodayCourseListTrailViewHolder(ItemTodayCourseTrailBinding.inflate(inflater, parent, false), onChanged)
    }
}
