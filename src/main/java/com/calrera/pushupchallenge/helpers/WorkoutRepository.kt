/*
 * Keeps the challenge state: per-day checked flags and a completed flag in the PREFS shared
 * preferences file, plus each day's workout numbers from integer-array resources. resetChallenge
 * clears those flags and switches the notification preference on. It then reschedules the daily
 * reminder through ReminderManager at the stored reminder time. Checked flags use day numbers 0 to
 * 29, while getDayValues takes 1 to 30.
 */
package com.calrera.pushupchallenge.helpers

import android.content.Context
import android.net.Uri
import android.support.annotation.VisibleForTesting
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.model.Exercise
import com.calrera.pushupchallenge.util.getDefaultPreferences
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.getSharedPreferences
import com.calrera.pushupchallenge.util.getStringResource
import com.calrera.pushupchallenge.util.putPref

object WorkoutRepository {

    /**
     * No billing stands behind this purchase check: it answers unpaid unless a test sets it.
     */
    @VisibleForTesting
    var purchasedPreferenceCard = false

    fun isUserPurchasedPreferenceCard(): Boolean = purchasedPreferenceCard

    /**
     * True while Exercise declares a single constant, as it does with only PUSH_UP.
     */
    fun hasSingleExercise(): Boolean = Exercise.values().size == 1

    fun getResourceUri(ctx: Context, resId: Int): Uri {
        return Uri.parse("android.resource://" + ctx.packageName + "/" + resId)
    }

    fun markDayChecked(ctx: Context,day: Int){
        val store = ctx.getSharedPreferences("com.calrera.pushupchallenge.PREFS")
        // The key is the prefix plus the day number, e.g. CHECKED5 for day 5; isDayChecked reads
        // the same key and resetChallenge clears it.
        store.putPref("com.calrera.pushupchallenge.CHECKED$day",true)
    }

    fun allDaysChecked(ctx: Context): Boolean{
        // Checks days 0 to 29 and stops at the first unchecked one; a day never marked counts as
        // unchecked through the false default.
        for( i in 0..29){
            if(!isDayChecked(ctx,i))
                return false
        }
        return true
    }

    private fun isDayChecked(context: Context, day: Int): Boolean{
        val store = context.getSharedPreferences("com.calrera.pushupchallenge.PREFS")
        return store.getPref("com.calrera.pushupchallenge.CHECKED$day", false)
    }

    fun resetChallenge(ctx: Context){
        for(day in 0..29){
            val store = ctx.getSharedPreferences("com.calrera.pushupchallenge.PREFS")
            store.putPref("com.calrera.pushupchallenge.CHECKED$day", false)
        }
        val preferences = ctx.getSharedPreferences("com.calrera.pushupchallenge.PREFS")
        preferences.putPref("workoutChallengeCompleted", false)
        // The notification preference goes into the default preferences file, not PREFS, under the
        // key held in the prefKeyNotification string.
        ctx.getDefaultPreferences().edit().putBoolean(ctx.getStringResource(R.string.prefKeyNotification), true).apply()
        val sharedPreferences = ctx.getSharedPreferences("com.calrera.pushupchallenge.PREFS")
        // Falls back to 9:00 when no reminder time is stored.
        val hour = sharedPreferences.getPref("reminder-hourOfDay", 9)
        val minute = sharedPreferences.getPref("reminder-minute", 0)
        // Cancels and then schedules, leaving one daily alarm at the stored time.
        ReminderManager.cancelDaily(ctx)
        ReminderManager.scheduleDaily(ctx,hour,minute)
    }

    /**
     * Returns the integer array for days 1 to 30. Days 8, 15 and 22, and any number outside that
     * range, give null, which callers must handle.
     */
    fun getDayValues(ctx: Context,day: Int): IntArray?{
        return when(day){
            1 -> ctx.resources.getIntArray(R.array.day_1)
            2 -> ctx.resources.getIntArray(R.array.day_2)
            3 -> ctx.resources.getIntArray(R.array.day_3)
            4 -> ctx.resources.getIntArray(R.array.day_4)
            5 -> ctx.resources.getIntArray(R.array.day_5)
            6 -> ctx.resources.getIntArray(R.array.day_6)
            7 -> ctx.resources.getIntArray(R.array.day_7)

            9 -> ctx.resources.getIntArray(R.array.day_9)
            10 -> ctx.resources.getIntArray(R.array.day_10)
            11 -> ctx.resources.getIntArray(R.array.day_11)
            12 -> ctx.resources.getIntArray(R.array.day_12)
            13 -> ctx.resources.getIntArray(R.array.day_13)
            14 -> ctx.resources.getIntArray(R.array.day_14)

            16 -> ctx.resources.getIntArray(R.array.day_16)
            17 -> ctx.resources.getIntArray(R.array.day_17)
            18 -> ctx.resources.getIntArray(R.array.day_18)
            19 -> ctx.resources.getIntArray(R.array.day_19)
            20 -> ctx.resources.getIntArray(R.array.day_20)
            21 -> ctx.resources.getIntArray(R.array.day_21)

            23 -> ctx.resources.getIntArray(R.array.day_23)
            24 -> ctx.resources.getIntArray(R.array.day_24)
            25 -> ctx.resources.getIntArray(R.array.day_25)
            26 -> ctx.resources.getIntArray(R.array.day_26)
            27 -> ctx.resources.getIntArray(R.array.day_27)
            28 -> ctx.resources.getIntArray(R.array.day_28)

            29 -> ctx.resources.getIntArray(R.array.day_29)
            30 -> ctx.resources.getIntArray(R.array.day_30)
            else -> null
        }
    }

}
