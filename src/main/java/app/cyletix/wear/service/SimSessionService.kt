/*
 * A foreground service whose only job is its ongoing notification. start passes a title and a
 * start time in the intent. onStartCommand builds the notification with a chronometer from that
 * time and promotes the service, and stop ends it. Nothing can bind to it.
 */
package app.cyletix.wear.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.cyletix.android.R
import app.cyletix.wear.MainActivity

// PM5 연결이나 시뮬이 도는 동안 앱을 살려 두는 포그라운드 서비스(진행 중 알림).
class SimSessionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Runs on every start call, so a second start replaces the title and time of the same
     * notification id.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        // Creating a channel again with an existing id does not duplicate it.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "세션", NotificationManager.IMPORTANCE_LOW))
        // Tapping the notification opens MainActivity.
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_rox)
            .setColor(getColor(R.color.rox_notif_accent))
            .setContentTitle(intent?.getStringExtra(EXTRA_LABEL) ?: "세션")
            .setWhen(intent?.getLongExtra(EXTRA_START, System.currentTimeMillis()) ?: System.currentTimeMillis())
            .setUsesChronometer(true)
            .setOngoing(true)
            .setContentIntent(open)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL = "session"
        private const val NOTIFICATION_ID = 1
        private const val EXTRA_LABEL = "label"
        private const val EXTRA_START = "start_ms"

        /**
         * startForegroundService obliges the service to call startForeground soon, which
         * onStartCommand always does.
         */
        fun start(context: Context, label: String, startMs: Long) {
            context.startForegroundService(
                Intent(context, SimSessionService::class.java).putExtra(EXTRA_LABEL, label).putExtra(EXTRA_START, startMs),
            )
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, SimSessionService::class.java))
        }
    }
}
