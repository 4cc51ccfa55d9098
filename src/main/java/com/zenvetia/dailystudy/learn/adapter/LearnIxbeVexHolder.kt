/*
 * Binds one course row of a live-lesson list from a LivePlay: status text, play icon, live
 * animation, download label, the data, evaluate, task and download tags, and the date line. The
 * room status and lock flag choose the row's look. A locked course whose start lies ahead gets a
 * countdown timer, which switches the row to the live look when it finishes. That timer is the
 * holder's only own state, and bind cancels it first so a recycled row never keeps an earlier
 * item's timer. updateDownloadStatus can also be called on its own to refresh just the download
 * label.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import appblogic.R
import com.zenvetia.appblogic.databinding.LearnIxbeVexItemBinding
import com.zenvetia.dailystudy.learn.entity.LivePlay
import download.DownloadStatus
import course.LiveStatusEntity
import tags.ViewTags
import app.util.DateUtils
import app.util.StatisticsHelper
import core.R as CoreR

open class LearnIxbeVexHolder(val binding: LearnIxbeVexItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds the timer for the item currently bound; bind cancels it, and may replace it.
     */
    private var countDownTimer: CourseCountDownTimer? = null

    /**
     * playSeconds is the watched-seconds threshold at which the evaluate entry appears;
     * requestCode is not read here.
     */
    open fun bind(livePlay: LivePlay, requestCode: Int, playSeconds: Int) {
        // Cancelling first stops a previous item's countdown from firing onFinish and repainting
        // this reused row.
        countDownTimer?.cancel()
        binding.apply {
            root.let {
                binding.courseName.text = livePlay.courseName
                // These three views are reset to defaults because the branches below change only
                // some of them.
                livingView.visibility = View.GONE
                courseStatus.visibility = View.VISIBLE
                coursePlay.visibility = View.VISIBLE
                // Open rooms are handled by status; room status 1 or a locked course falls to the
                // else branch with the lock icon.
                if (livePlay.liveRoomStatus?.roomStatus != 1 && livePlay.locked != true) {
                    when (livePlay.liveRoomStatus?.roomStatus) {
                        2 -> {
                            courseStatus.text = DateUtils.formatTime(livePlay.startTimeStamp ?: 0L)
                            coursePlay.setImageResource(R.drawable.learn_play_video_normal_btn)
                        }
                        3 -> {
                            courseStatus.visibility = View.GONE
                            coursePlay.visibility = View.GONE
                            livingView.visibility = View.VISIBLE
                            // The animation starts 100 ms after the living view has been made
                            // visible.
                            Handler().postDelayed({ binding.livingAnim.startAnim() }, 100)
                        }

                        4 -> {
                            // Multiplied by 60 so it can be compared with playSeconds in seconds,
                            // e.g. 30 gives 1800.
                            val finishTime = (livePlay.finishTime ?: 0) * 60
                            // 回看视频时间长度（秒）
                            val mPlaySeconds = livePlay.playSeconds
                            // With finishTime 1800: null means not started, 900 is not complete,
                            // and 1800 or more is complete. With finishTime 0 the middle range is
                            // empty, so 0 and every positive value count as complete. Negative
                            // values fall to else.
                            val stateText = when (mPlaySeconds) {
                                null -> {
                                    root.context.getString(R.string.al_no_start)
                                }
                                0 -> {
                                    if (finishTime == 0) {
                                        root.context.getString(R.string.al_has_complete)
                                    } else {
                                        root.context.getString(R.string.al_no_complete)
                                    }
                                }
                                in 1..(finishTime - 1) -> {
                                    root.context.getString(R.string.al_no_complete)
                                }
                                in finishTime..Int.MAX_VALUE -> {
                                    root.context.getString(R.string.al_has_complete)
                                }
                                else -> {
                                    root.context.getString(R.string.al_no_complete)
                                }
                            }
                            courseStatus.text = stateText
                            coursePlay.setImageResource(R.drawable.learn_play_video_btn)
                        }

                        5 -> {
                            courseStatus.text = DateUtils.formatTime(livePlay.startTimeStamp ?: 0L)
                            coursePlay.setImageResource(R.drawable.learn_play_video_normal_btn)
                        }
                    }
                } else {
                    courseStatus.text = DateUtils.formatTime(livePlay.startTimeStamp ?: 0L)
                    coursePlay.setImageResource(R.drawable.learn_paly_video_lock_btn)
                    // The countdown uses the m-prefixed start and system timestamps, with null
                    // read as 0.
                    var mStartTimeStamp = livePlay.mStartTimeStamp ?: 0L
                    var mSystemTime = livePlay.mSystemTime ?: 0L

                    if (DateUtils.isStartAfter(mStartTimeStamp, mSystemTime)) {
                        countDownTimer?.cancel()
                        // Remaining time in milliseconds, ticking each second; onTick does
                        // nothing, so only onFinish has an effect.
                        var remaining = (livePlay.mStartTimeStamp ?: 0L) - (livePlay.mSystemTime ?: 0L)
                        "${livePlay.courseName}======倒计时 ： $remaining"
                        countDownTimer = CourseCountDownTimer(remaining, 1000, livePlay)
                        countDownTimer?.start()
                    }
                }

                // A null download status is passed on as 0.
                val downloadStatus = livePlay.videoDownloadStatus ?: 0
                updateDownloadStatus(downloadStatus)

                lastStudy.visibility =
                    if (livePlay.lastStudyRecord == true) View.VISIBLE else View.GONE

                val isData = livePlay.isData == 1
                if (isData) {
                    binding.courseData.tag = ViewTags.dataReady()
                } else {
                    binding.courseData.tag = ViewTags.empty()
                }
                courseData.visibility = if (isData) View.VISIBLE else View.GONE


                // The entry shows only when isEvaluate is exactly false and the watched seconds
                // reach the threshold, e.g. 600 watched against 600 shows it. Null isEvaluate
                // hides it. Each bind that shows it also records a statistics action.
                val isEvaluateVisible = if (livePlay.isEvaluate == false) {
                    val mPlaySeconds = livePlay.playSeconds ?: 0
                    if (mPlaySeconds >= playSeconds) {
                        StatisticsHelper.recordAction("course_list_show", "liveplay_page")
                        courseEvaluate.tag = ViewTags.evaluated()
                        true
                    } else {
                        courseEvaluate.tag = ViewTags.empty()
                        false
                    }
                } else {
                    binding.courseEvaluate.tag = ViewTags.empty()
                    false
                }
                courseEvaluate.visibility = if (isEvaluateVisible) View.VISIBLE else View.GONE

                // Any taskType other than 0 shows the task entry with its tag.
                if (livePlay.taskType != 0) {
                    binding.courseTask.tag = ViewTags.taskTag()
                    binding.courseTask.visibility = View.VISIBLE
                } else {
                    binding.courseTask.tag = ViewTags.empty()
                    binding.courseTask.visibility = View.GONE
                }


                // Anything other than false, including null, counts as overdue or frozen here. So
                // only both being false together with room status 4 gives the ended tag; the entry
                // is made visible in every case.
                if (livePlay.overDue != false || livePlay.freezing != false) {
                    binding.courseDownload.tag = ViewTags.empty()
                } else {
                    if (livePlay.liveRoomStatus?.roomStatus == 4) {
                        binding.courseDownload.tag = ViewTags.ended()
                    } else {
                        binding.courseDownload.tag = ViewTags.empty()
                    }
                }
                courseDownload.visibility = View.VISIBLE


                // The date is written only when a start timestamp exists.
                livePlay.startTimeStamp?.let {
                    courseDate.text = DateUtils.formatDate(it)
                }
                // The divider shows only when both the status text and the date text are
                // non-empty.
                if (courseStatus.text.isNotEmpty()) {
                    statusDivider.visibility =
                        if (courseDate.text.isNotEmpty()) View.VISIBLE else View.GONE
                } else {
                    statusDivider.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 更新下载状态
     */
    fun updateDownloadStatus(downloadStatus: Int) {
        // Text color is first reset to _666666, so states that set no color don't keep one from a
        // previous status. A status that matches no branch leaves the text and icon as they were.
        itemView.let {
            binding.courseDownload.setTextColor(it.resources.getColor(R.color._666666))
            if (downloadStatus == DownloadStatus.WAIT_DOWN.ordinal) {
                binding.courseDownload.text = it.context.getString(R.string.al_wait)
                val drawable = it.resources.getDrawable(R.drawable.learn_download_status_wait_ic)
                binding.courseDownload.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                binding.courseDownload.setTextColor(it.resources.getColor(R.color.learn_wait_down))
            } else if (downloadStatus == DownloadStatus.FINISH_DOWN.ordinal) {
                binding.courseDownload.text = it.context.getString(R.string.al_has_download)
                binding.courseDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else if (downloadStatus == DownloadStatus.ON_DOWN.ordinal) {
                binding.courseDownload.text = it.context.getString(R.string.al_downloading)
                binding.courseDownload.setTextColor(it.resources.getColor(R.color.learn_on_down))
                binding.courseDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else if (downloadStatus == DownloadStatus.PAUSE_DOWN.ordinal) {
                binding.courseDownload.text = it.context.getString(CoreR.string.go_on)
                val drawable = it.resources.getDrawable(R.drawable.learn_download_status_again_ic)
                binding.courseDownload.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else if (downloadStatus == DownloadStatus.CAN_DOWNLOAD.ordinal || downloadStatus == DownloadStatus.DOWN_ERROR.ordinal) {
                binding.courseDownload.text = it.context.getString(CoreR.string.download)
                binding.courseDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * As an inner class the timer reaches the holder's binding. entity is the LivePlay object
     * given to bind, so onFinish changes that item's data directly.
     */
    inner class CourseCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long, private val entity: LiveStatusEntity
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            binding.courseStatus?.visibility = View.GONE
            binding.coursePlay?.visibility = View.GONE
            binding.livingView?.visibility = View.VISIBLE
            Handler().postDelayed({ binding.livingAnim.startAnim() }, 100)
            // Sets the entity's fields to match the live look just shown: unlock false and live
            // status 3.
            entity.unlock = false
            entity.liveStatus = 3
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }
}
