/*
 * Plays one looping audio track from a URI in a foreground service and mirrors its state in a
 * notification. A bound client gets the service through MusicBinder and calls playSong. The
 * notification's pause/play and stop buttons send intents back to this service, which
 * onStartCommand routes to the same pause, resume and stop methods. The only shared state is the
 * single nullable player, replaced on each playSong.
 */
package com.pritero.robinsones.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.R

class MusicService : Service() {
    private var mediaPlayer: MediaPlayer? = null
    private val binder = MusicBinder()

    inner class MusicBinder : Binder() {
        fun getService(): MusicService = this@MusicService
    }

    /**
     * Every bind returns the same binder, and it hands out this service instance directly.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PLAY -> resumeSong()
            ACTION_PAUSE -> pauseSong()
            ACTION_STOP -> stopSong()
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // may then be null, which the when ignores.
        return START_STICKY
    }

    companion object {
        const val ACTION_PLAY = "com.pritero.robinsones.PLAY"
        const val ACTION_PAUSE = "com.pritero.robinsones.PAUSE"
        const val ACTION_STOP = "com.pritero.robinsones.STOP"
    }

    fun playSong(uri: Uri) {
        // The previous player is stopped and released before a new one is created, so only one
        // track plays at a time.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        
        try {
            mediaPlayer = MediaPlayer.create(this, uri)
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
            // Foreground starts only after playback starts, using notification id 1, the same id
            // updateNotification reuses to replace it.
            startForeground(1, createNotification(true))
        } catch (e: Exception) {
            // The failed player is dropped and the user is told, as with the ambient sounds.
            mediaPlayer?.release()
            mediaPlayer = null
            // On failure the player is null, so later pause, resume and stop calls do nothing.
            Toast.makeText(this, "Fonógrafo fallido: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    fun pauseSong() {
        mediaPlayer?.pause()
        updateNotification(false)
    }

    fun resumeSong() {
        mediaPlayer?.start()
        updateNotification(true)
    }

    fun stopSong() {
        mediaPlayer?.stop()
        stopForeground(STOP_FOREGROUND_REMOVE)
        // The player is stopped here but released only in onDestroy, which follows stopSelf.
        stopSelf()
    }

    private fun updateNotification(isPlaying: Boolean) {
        val manager = getSystemService(NotificationManager::class.java)
        // Posting may be refused when the notification permission is missing
        try {
            manager.notify(1, createNotification(isPlaying))
        } catch (e: SecurityException) {
        }
    }

    /**
     * Rebuilt for each state change: isPlaying picks the text, the toggle button's icon, label and
     * action, and whether the notification is ongoing.
     */
    private fun createNotification(isPlaying: Boolean): android.app.Notification {
        val channelId = "music_channel"
        val channel = NotificationChannel(
            channelId,
            "Robinson Music",
            NotificationManager.IMPORTANCE_LOW
        )
        // Creating the channel every time is harmless, because creating a channel with an existing
        // id does not add a second one.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)

        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val pauseIntent = Intent(this, MusicService::class.java).apply {
            action = if (isPlaying) ACTION_PAUSE else ACTION_PLAY
        }
        // Both service PendingIntents use request code 0 but stay distinct, because their intents
        // carry different actions.
        val pPauseIntent = PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE)

        val stopIntent = Intent(this, MusicService::class.java).apply {
            action = ACTION_STOP
        }
        val pStopIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE)

        return NotificationCompat.Builder(this, channelId)
            .setContentTitle("Música del Refugio")
            .setContentText(if (isPlaying) "Escuchando ecos de la isla..." else "Música en pausa")
            .setSmallIcon(R.drawable.ic_phonograph)
            .setOngoing(isPlaying)
            .setContentIntent(pendingIntent)
            .addAction(
                if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (isPlaying) "PAUSA" else "SONAR",
                pPauseIntent
            )
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                "DETENER",
                pStopIntent
            )
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
    }
}
