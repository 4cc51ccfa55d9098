package app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenvetia.appttstudy.R

/** Notices to the user about their study files, shown as system notifications. */
object LearnGuideType {
    private const val CHANNEL = "study_notice"

    /**
     * Shows a notice of [type] about item [id] of user [userId]: [title], and [content] naming [fileName]
     * ([filePath] is where it came from); one notice per user, type and item, [level] its priority step.
     */
    @JvmStatic
    fun saveNotice(context: Context, userId: Int, type: Int, id: Int, title: String, content: String,
                   fileName: String?, filePath: String?, level: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(title)
            .setContentText(if (fileName.isNullOrEmpty()) content else "$content：$fileName")
            .setSubText(filePath)
            .setPriority(level)
            .setAutoCancel(true)
            .build()
        manager.notify("$userId-$type", id, notification)
    }
}
