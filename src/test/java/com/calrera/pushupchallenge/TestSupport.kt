/*
 * Gives the tests one route to the application, the app's preferences file, the main looper,
 * started activities and scheduled alarms, through Robolectric shadows.
 */
package com.calrera.pushupchallenge

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

val app: Application get() = RuntimeEnvironment.getApplication()

fun prefs(): SharedPreferences = app.getSharedPreferences("com.calrera.pushupchallenge.PREFS", Context.MODE_PRIVATE)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs work posted during setup, such as dialogs and fragment commits, before the caller inspects
 * the activity.
 */
fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }

/**
 * Each call consumes the oldest start not yet read, so checks take started activities in order.
 */
fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

/** Hour and minute of the next reminder alarm. */
fun alarmTime(): Pair<Int, Int> = Calendar.getInstance()
        .apply { timeInMillis = alarms().single().triggerAtMs }
        .let { it[Calendar.HOUR_OF_DAY] to it[Calendar.MINUTE] }
