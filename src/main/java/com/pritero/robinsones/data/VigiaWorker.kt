/*
 * A WorkManager background job that asks WebManager for a bottle and, when one comes back, posts a
 * notification naming its sender and location. When getBottle returns null, nothing is shown.
 */
package com.pritero.robinsones.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pritero.robinsones.R

class VigiaWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The destructuring keeps the first two components as sender and location and ignores the
        // third.
        WebManager.getBottle(applicationContext)?.let { (sender, location, _) ->
            showNotification("Una botella en la orilla", "$sender te escribe desde $location.")
        }
        // Success is returned whether or not a bottle arrived, so WorkManager never retries this
        // work.
        return Result.success()
    }

    private fun showNotification(title: String, message: String) {
        val channelId = "vigia_channel"
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        val channel = NotificationChannel(channelId, "Vigía del Aurora", NotificationManager.IMPORTANCE_DEFAULT)
        // Creating a channel that already exists has no effect, so doing it on every run costs
        // nothing.
        notificationManager.createNotificationChannel(channel)

        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .build()

        // The fixed id 101 makes each new bottle replace the previous notification instead of
        // adding another.
        notificationManager.notify(101, notification)
    }
}
