/*
 * FileDownloader calls show() on each status change to repost this notification with
 * BaseNotificationItem's title, description and progress.
 */
package com.selmero.core.update

import android.app.Notification
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.selmero.core.extension.Environment

/**
 * The download's notification in channelId: title, description and progress.
 */
class NotificationItem(id: Int, title: String, desc: String, private val channelId: String) :
    BaseNotificationItem(id, title, desc) {

    override fun show(statusChanged: Boolean, status: Int, isShowProgress: Boolean) {
        // Notification.Builder with a channel needs API 26 or later.
        val builder = Notification.Builder(Environment.APP_CONTEXT, channelId)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(desc)
            .setOngoing(status != FileDownloadStatus.completed.toInt() && status != FileDownloadStatus.error.toInt())
        // When total is 0 or less the bar is indeterminate; posting under the same id replaces the
        // previous notification.
        if (isShowProgress) {
            builder.setProgress(total, sofar, total <= 0)
        }
        manager.notify(id, builder.build())
    }
}
