/*
 * Turns an alarm broadcast into a reminder notification titled with the app name; the received
 * intent's contents are not read.
 */
package com.calrera.pushupchallenge.receivers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.calrera.pushupchallenge.HomeActivity
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.util.getNotificationManager
import com.calrera.pushupchallenge.util.getStringResource

/**
 * Fired by the daily alarm of ReminderManager; posts the reminder, whose tap opens the home screen.
 */
class AlarmNotifyBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // With request code 0 and no flags, a later call finds and reuses the matching
        // PendingIntent rather than making a new one.
        val openHome = PendingIntent.getActivity(context, 0, Intent(context, HomeActivity::class.java), 0)
        val notification = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getStringResource(R.string.app_name))
                .setContentText(context.getStringResource(R.string.msg_reminder))
                .setContentIntent(openHome)
                .setAutoCancel(true)
                .build()
        // The fixed id 1 makes each new reminder replace one still showing instead of stacking;
        // auto-cancel removes it once tapped.
        context.getNotificationManager().notify(1, notification)
    }
}
