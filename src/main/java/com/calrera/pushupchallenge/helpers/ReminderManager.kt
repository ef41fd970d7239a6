/*
 * Schedules and cancels one daily reminder broadcast to AlarmNotifyBroadcast through AlarmManager.
 * Both calls build the PendingIntent the same way, with the same request code and intent, so
 * cancelDaily matches the alarm that scheduleDaily set.
 */
package com.calrera.pushupchallenge.helpers

import android.app.AlarmManager.RTC_WAKEUP
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils.DAY_IN_MILLIS
import com.calrera.pushupchallenge.receivers.AlarmNotifyBroadcast
import com.calrera.pushupchallenge.util.getAlarmManager
import com.calrera.pushupchallenge.util.getCalendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE

object ReminderManager {

    private var requestCode = 2222

    fun scheduleDaily(ctx: Context, hour: Int, minute: Int) {
        val current = getCalendar()
        val currentInMillis = current.timeInMillis
        current.set(HOUR_OF_DAY, hour)
        current.set(MINUTE, minute)
        // Seconds and milliseconds stay as getCalendar returned them. A reminder for the current
        // minute therefore compares equal, not earlier, and keeps today's date.
        var inMillis = current.timeInMillis
        // a time already passed today is scheduled for tomorrow
        if (inMillis < currentInMillis) {
            // For example, at 10:30 a reminder for 9:00 moves to 9:00 tomorrow.
            current.add(DAY_OF_MONTH, 1)
            inMillis = current.timeInMillis
        }
        val alarmManager = ctx.getAlarmManager()
        // Inexact repeating lets the system shift each daily firing to batch alarms, and
        // RTC_WAKEUP wakes the device when it fires.
        alarmManager.setInexactRepeating(RTC_WAKEUP, inMillis, DAY_IN_MILLIS, createAlarmIntent(ctx))
    }

    fun cancelDaily(ctx: Context) {
        val alarmManager = ctx.getAlarmManager()
        alarmManager.cancel(createAlarmIntent(ctx))
    }

    private fun createAlarmIntent(context: Context): PendingIntent {
        val intent = Intent(context, AlarmNotifyBroadcast::class.java)
        return PendingIntent.getBroadcast(context, requestCode, intent, 0)
    }
}
