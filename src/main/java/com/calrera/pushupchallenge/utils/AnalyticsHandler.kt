package com.calrera.pushupchallenge.utils

import android.app.Activity
import android.os.SystemClock

/**
 * Records when each analytics timer started, keyed by the timer and the activity that started it.
 */
object AnalyticsHandler {

    private val timerStarts = HashMap<String, Long>()

    fun startTimerForAppOpen(activity: Activity) = startTimer("appOpen", activity)

    fun startTimerForAppOpenForTotalTime(activity: Activity) = startTimer("appOpenTotal", activity)

    fun startTimerForCurrentScreen(activity: Activity) = startTimer("currentScreen", activity)

    private fun startTimer(timer: String, activity: Activity) {
        // The key pairs timer and activity, e.g. "appOpen:HomeActivity". Starting the same timer
        // again overwrites the earlier start.
        timerStarts["$timer:${activity.localClassName}"] = SystemClock.elapsedRealtime()
    }
}
