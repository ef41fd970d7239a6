/*
 * Small helpers that read the clock, fetch system services and strings, hide views and open named
 * SharedPreferences from a Context, Fragment, PreferenceFragment or View. The View and
 * PreferenceFragment versions reach a Context through the view's context or the fragment's
 * activity. They default the mode to MODE_PRIVATE, and DayAdapter's row views use the View
 * version.
 */
package com.calrera.pushupchallenge.util

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceFragment
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.View
import java.util.Calendar

fun getCalendar(): Calendar = Calendar.getInstance()

/**
 * HOUR_OF_DAY is the 24-hour field, so 3 PM gives 15.
 */
fun Calendar.getHour(): Int = this[Calendar.HOUR_OF_DAY]

fun Calendar.getMinute(): Int = this[Calendar.MINUTE]

fun Context.getAlarmManager(): AlarmManager = (this.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

fun Context.getNotificationManager(): NotificationManager = (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

fun Context.getStringResource(@StringRes resId: Int): String = this.getString(resId)

fun Fragment.getStringRes(@StringRes resId: Int): String = this.context.getString(resId)

fun PreferenceFragment.getSharedPreferences(name: String, mode: Int = Context.MODE_PRIVATE): SharedPreferences = this.activity.getSharedPreferences(name, mode)

/**
 * A Kotlin member beats an extension with the same signature, so this body calls the platform
 * method instead of itself; the extension only adds the default mode.
 */
fun Context.getSharedPreferences(name: String, mode: Int = Context.MODE_PRIVATE): SharedPreferences = this.getSharedPreferences(name, mode)

fun PreferenceFragment.getStringRes(@StringRes resId: Int): String = this.getString(resId)

fun View.hide() {
    // GONE also removes the view from layout, unlike INVISIBLE.
    this.visibility = View.GONE
}

fun View.getSharedPreferences(name: String, mode: Int = Context.MODE_PRIVATE): SharedPreferences = this.context.getSharedPreferences(name, mode)
