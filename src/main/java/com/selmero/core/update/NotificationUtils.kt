/*
 * Creates the low-importance channel that download notifications post into; API 26 or later.
 */
package com.selmero.core.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationUtils {
    fun createNotificationChannel(channelId: String, name: String, context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not create a second one.
        manager.createNotificationChannel(NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW))
    }
}
