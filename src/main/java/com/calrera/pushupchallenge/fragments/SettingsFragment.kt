/*
 * Builds the settings screen from a preference XML and keeps a daily reminder alarm in step with a
 * reminder time stored as separate hour and minute fields in a named SharedPreferences file. On
 * creation it reads the saved time (9:00 if nothing is stored), runs a first-setup step, then
 * cancels and reschedules the alarm and refreshes the time summary. A new time chosen in
 * TimePickerHelper comes back through onTimeChosen, which saves it and reschedules, while the
 * notification switch schedules or cancels the alarm directly. Resetting the challenge asks for
 * confirmation, clears progress through WorkoutRepository and relaunches SettingsActivity.
 */
package com.calrera.pushupchallenge.fragments

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.widget.Toast
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.SettingsActivity
import com.calrera.pushupchallenge.dialogs.TimePickerHelper
import com.calrera.pushupchallenge.helpers.ReminderManager
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.calrera.pushupchallenge.util.getCalendar
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.getSharedPreferences
import com.calrera.pushupchallenge.util.getStringRes
import com.calrera.pushupchallenge.util.putPref
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.properties.Delegates

class SettingsFragment : PreferenceFragment(), TimePickerHelper.TimeSetListener {

    /**
     * Delegates.notNull throws if this is read before onCreate assigns it, so updateSummary must
     * not run before that assignment.
     */
    private var mTimePreference: Preference by Delegates.notNull()

    /**
     * "hh:mm a" is a 12-hour clock with an AM/PM marker, so in an English locale 14:05 shows as
     * "02:05 PM".
     */
    private val mFormatter: SimpleDateFormat by lazy {
        SimpleDateFormat("hh:mm a", Locale.getDefault())
    }

    companion object SettingsFragmentFactory {

        fun create() = SettingsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to come before every findPreference call, because those look up preferences defined
        // in this XML.
        addPreferencesFromResource(R.xml.pref_settings)

        mTimePreference = findPreference(getStringRes(R.string.prefKeyReminderTime))

        // Returning true marks the click as handled, and the reset itself runs only when the user
        // confirms.
        findPreference(getStringRes(R.string.prefKeyResetWorkout)).setOnPreferenceClickListener {
            activity.alert(getText(R.string.msg_reset_challenge)) {
                yesButton { resetWorkout() }
                noButton { it.dismiss() }
            }.show()
            true
        }

        // The defaults of 9 and 0 mean a first launch both shows and schedules 9:00 AM.
        val (hour, minute) = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
                .let { it.getPref("reminder-hourOfDay", 9) to it.getPref("reminder-minute", 0) }

        applyInitialReminder(hour, minute)
        // Cancels and, while notifications are on, reschedules on every creation, so opening
        // settings resets the alarm to the saved time and refreshes the summary.
        scheduleReminder(hour, minute)

        findPreference(getStringRes(R.string.prefKeyReminderTime)).setOnPreferenceClickListener {
            // Start the picker at the currently saved time, not the one read at creation
            val (savedHour, savedMinute) = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
                    .let { it.getPref("reminder-hourOfDay", hour) to it.getPref("reminder-minute", minute) }
            // This fragment implements TimeSetListener, so the chosen time returns through
            // onTimeChosen.
            TimePickerHelper(activity, this).showAt(savedHour, savedMinute)
            true
        }

        findPreference(getStringRes(R.string.prefKeyNotification)).let {
            // This listener runs before the switch stores its new value, so isChecked would still
            // hold the old state and newValue is used instead. Returning true lets the switch save
            // the change.
            it.setOnPreferenceChangeListener { preference, newValue ->
                if (newValue.toString().toBoolean()) {
                    // Reschedule at the currently saved time, not the one read at creation
                    val (savedHour, savedMinute) = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
                            .let { it.getPref("reminder-hourOfDay", hour) to it.getPref("reminder-minute", minute) }
                    ReminderManager.cancelDaily(preference.context)
                    ReminderManager.scheduleDaily(preference.context, savedHour, savedMinute)
                } else {
                    ReminderManager.cancelDaily(preference.context)
                }
                true
            }
        }
    }

    /**
     * Both fields are saved before rescheduling, so a later creation or switch toggle reads the
     * new time.
     */
    override fun onTimeChosen(hourOfDay: Int, minute: Int) {
        getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("reminder-hourOfDay", hourOfDay)
        getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("reminder-minute", minute)
        scheduleReminder(hourOfDay, minute)
    }

    /**
     * Cancelling first stops an old alarm from staying alongside the new one. With the switch off,
     * the alarm stays cancelled but the summary still shows the time.
     */
    private fun scheduleReminder(hourOfDay: Int, minute: Int) {
        ReminderManager.cancelDaily(activity)
        if ((findPreference(getStringRes(R.string.prefKeyNotification)) as SwitchPreference).isChecked) {
            ReminderManager.scheduleDaily(activity, hourOfDay, minute)
        }
        updateSummary(hourOfDay, minute)
    }

    // Runs only until the settings have been initialised once
    private fun applyInitialReminder(hourOfDay: Int, minute: Int) {
        // The flag is set at the end of this block, so the block runs on the first creation only,
        // for as long as the preference file keeps that flag.
        if (!getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("isSettingsUpdated", false)) {

            val isShowCancel = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
                    .getPref("com.calrera.pushupchallenge.SHW_CANCEL_BTN", true)

            // The switch's enabled state follows the stored flag, which defaults to true.
            findPreference(getStringRes(R.string.prefKeyNotification)).isEnabled = isShowCancel

            updateSummary(hourOfDay, minute)

            getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("isSettingsUpdated", true)
        }
    }

    /**
     * Only the hour and minute reach the summary. For example, (9, 0) gives "09:00 AM" and (21,
     * 30) gives "09:30 PM".
     */
    private fun updateSummary(hourOfDay: Int, minute: Int) {
        val cal = getCalendar()
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        mTimePreference.summary = mFormatter.format(cal.time)
    }

    private fun resetWorkout() {
        WorkoutRepository.resetChallenge(activity)
        restartSettings()
        Toast.makeText(activity, R.string.msg_reset_done, Toast.LENGTH_LONG).show()
    }

    /**
     * Finishing and restarting the activity rebuilds the preference screen from storage after the
     * reset.
     */
    private fun restartSettings() {
        activity.finish()
        activity.startActivity<SettingsActivity>()
    }
}
