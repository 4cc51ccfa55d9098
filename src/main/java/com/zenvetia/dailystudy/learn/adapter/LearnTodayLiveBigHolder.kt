/*
 * Shows one live lesson in the large card layout, choosing from liveStatus among a start time with
 * a countdown, a live indicator, or a finished view. bindEntity first hides every state view and
 * cancels any running countdown, so a recycled holder does not keep the previous entity's timer or
 * views. When the countdown ends, LiveCountdownTimer switches the card to the live state, changes
 * the entity in place and broadcasts its id so other components can react.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.LearnTadayIxbeVexItemBigBinding
import app.util.DateUtils
import course.LiveStatusEntity

open class LearnTodayLiveBigHolder(private var parent: ViewGroup, private val allowPreview: Boolean, val mViewBinding: LearnTadayIxbeVexItemBigBinding =
    LearnTadayIxbeVexItemBigBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
    RecyclerView.ViewHolder(mViewBinding.root) {

    /**
     * Called from the delayed post in bindEntity; the timer's restartIndicator does the same for
     * its own finish.
     */
    private fun restartIndicatorAnimation(holder: LearnTodayLiveBigHolder) {
        holder.mViewBinding.livingAnimView.playAnimation()
    }


    open fun bindEntity(entity: LiveStatusEntity) {
        mViewBinding.tvLabel.setText(entity.labelName)

        mViewBinding.tvLabel.visibility =
            if (!entity.labelName.isNullOrEmpty()) View.VISIBLE else View.GONE

        mViewBinding.tvClassName.text = entity.classNameByCourseName
        mViewBinding.ivAvatar.setImageURI(entity.tAvatar)


        // Every state view is reset before one is chosen; a status outside 1 to 5 that does not
        // meet the preview condition leaves all four hidden.
        mViewBinding.tvStartTime.visibility = View.GONE
        mViewBinding.tvCountdown.visibility = View.GONE
        mViewBinding.livingView.visibility = View.GONE
        mViewBinding.finishedView.visibility = View.GONE
        countDownTimer?.cancel()
        countDownTimer = null

        //展示开始时间
        if (entity.liveStatus == 1 || entity.liveStatus == 2 || (!allowPreview && entity.isUnlock == true)) {
            mViewBinding.tvStartTime.visibility = View.VISIBLE
            mViewBinding.tvCountdown.visibility = View.VISIBLE
            mViewBinding.tvStartTime.text = itemView.context.getString(R.string.al_start_time, DateUtils.formatStartTime(entity.mStartTimeStamp?:0L))
            mViewBinding.tvLabel.visibility = View.GONE

            countDownTimer?.cancel()
            // The duration is start time minus system time, each defaulting to 0: a start of
            // 1,000,000 and a system time of 940,000 give a 60,000 ms countdown that ticks every
            // second. A start not after the system time finishes at once and flips the card to
            // live.
            countDownTimer = LiveCountdownTimer((entity.mStartTimeStamp?:0L) - (entity.mSystemTime?:0L), 1000L, entity).also {
                it.start()
            }
        } else if (entity.liveStatus == 3) {
            mViewBinding.livingView.visibility = View.VISIBLE

            // The animation restart is posted 100 ms later through a Handler on the current
            // thread's Looper.
            Handler().postDelayed({
                restartIndicatorAnimation(this)
            }, 100)



        } else if (entity.liveStatus == 4 || entity.liveStatus == 5) {
            mViewBinding.finishedView.visibility = View.VISIBLE
        }

    }

    /**
     * Holds at most one timer per holder; bindEntity cancels and replaces it on every bind.
     */
    private var countDownTimer: LiveCountdownTimer? = null

    /**
     * Inner so it can reach the holder's binding; it also keeps the entity it changes on finish.
     */
    inner class LiveCountdownTimer(millisInFuture: Long, countDownInterval: Long, private val entity: LiveStatusEntity) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            mViewBinding.tvStartTime.visibility = View.GONE
            mViewBinding.tvCountdown.visibility = View.GONE
            mViewBinding.livingView.visibility = View.VISIBLE

            Handler().postDelayed({
                restartIndicator(this@LearnTodayLiveBigHolder)
            }, 100)

            mViewBinding.tvLabel.visibility = if (!entity.labelName.isNullOrEmpty()) View.VISIBLE else View.GONE


            // This changes the shared entity itself, so binding the same object again takes the
            // live branch instead of restarting a countdown.
            entity.isUnlock = false
            entity.liveStatus = 3

            // Sends the entity's mId in the "bundleData" extra under this action.
            val intent = Intent("com.freestudy.app.ACTION_VIDEO_CHANGE_STATUS")
            intent.putExtra("bundleData", entity.mId)
            itemView.context.sendBroadcast(intent)
        }

        private fun restartIndicator(holder: LearnTodayLiveBigHolder) {
            holder.mViewBinding.livingAnimView.playAnimation()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Called about once a second with the remaining milliseconds.
            mViewBinding.tvCountdown.text = DateUtils.formatCountdown(millisUntilFinished)
        }
    }

}
