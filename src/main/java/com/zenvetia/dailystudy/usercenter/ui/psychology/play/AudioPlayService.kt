/*
 * Foreground service that hands each start request's audio list and chosen id to
 * AudioPlayerManager, and releases the manager when destroyed. The static running flag is true
 * between onCreate and onDestroy. newIntent builds the start intent with the extras that
 * onStartCommand reads.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList

/** Keeps the psychology audio playing in the foreground; [AudioPlayerManager] does the playing. */
class AudioPlayService : Service() {

    companion object {
        private const val KEY_LIST = "audioList"
        private const val KEY_CURRENT_ID = "currentAudioId"
        private const val CHANNEL = "audio_play"

        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning() = running

        fun newIntent(context: Context, audioList: ArrayList<MuseDetailList>, currentAudioId: Int): Intent =
            Intent(context, AudioPlayService::class.java)
                .putParcelableArrayListExtra(KEY_LIST, audioList)
                .putExtra(KEY_CURRENT_ID, currentAudioId)
    }

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Enters the foreground on every start command, before handing over the list.
        startForeground(1, notification())
        // A null intent gives an empty list and id 0, and start() then keeps its old list. Items
        // read back here have isShowShareDialog false, since it is not parceled.
        val list = intent?.getParcelableArrayListExtra<MuseDetailList>(KEY_LIST).orEmpty()
        AudioPlayerManager.getInstance().start(list, intent?.getIntExtra(KEY_CURRENT_ID, 0) ?: 0)
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        AudioPlayerManager.getInstance().release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun notification(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id is allowed, so this runs again on each start.
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.find_audio_channel), NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        return builder.setSmallIcon(R.drawable.app_icon)
            .setContentTitle(AudioPlayerManager.getInstance().currentDetail()?.title ?: getString(R.string.find_audio_channel))
            .build()
    }
}
