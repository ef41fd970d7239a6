/*
 * Each test gets a fresh SettingsActivity and taps its preference rows by list position. It then
 * checks the saved reminder keys, the alarms held by the alarm manager shadow, dialogs, toasts and
 * started activities. The last test calls the putPref and getPref helpers directly.
 */
package com.calrera.pushupchallenge

import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.ListView
import com.calrera.pushupchallenge.fragments.SettingsFragment
import com.calrera.pushupchallenge.helpers.ReminderManager
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.putPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Built in field initializers, once per test instance, so each test starts with the screen
     * open and, as the switch test checks, one alarm already scheduled.
     */
    private val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val fragment = settings.fragmentManager.findFragmentById(R.id.settingsContainer) as SettingsFragment

    // rows of pref_settings: the notification switch, the reminder time, the reset
    private fun clickRow(row: Int) {
        // Taps go through the list itself, so reordering rows in pref_settings breaks every
        // caller.
        fragment.view.findViewById<ListView>(android.R.id.list).performItemClick(null, row, 0)
        idle()
    }

    private fun pickTime(hour: Int, minute: Int, button: Int) {
        clickRow(1)
        // updateTime sets the dial as a user would, and the button passed in decides whether the
        // time is kept.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(button).performClick()
        idle()
    }

    @Test
    fun pickedReminderTimeIsSavedShownAndScheduled() {
        pickTime(7, 45, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(prefs().contains("reminder-hourOfDay"))

        pickTime(7, 45, DialogInterface.BUTTON_POSITIVE)
        assertEquals(7 to 45, prefs().getInt("reminder-hourOfDay", 0) to prefs().getInt("reminder-minute", 0))
        assertEquals("07:45 AM", fragment.findPreference("prefKeyReminderTime").summary)
        assertEquals(7 to 45, alarmTime())
    }

    @Test
    fun notificationSwitchOffCancelsTheReminderForGood() {
        assertEquals(1, alarms().size)
        clickRow(0)
        // The switch starts on, so a tap on row 0 turns it off and must remove the one alarm.
        assertTrue(alarms().isEmpty())

        // a new reminder time or reopened settings schedule nothing while the switch is off
        pickTime(7, 45, DialogInterface.BUTTON_POSITIVE)
        // A second settings activity checks that merely opening the screen does not reschedule
        // while the switch is off.
        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        assertTrue(alarms().isEmpty())
    }

    @Test
    fun recreatedSettingsHoldOneFragment() {
        val recreated = Robolectric.buildActivity(SettingsActivity::class.java).setup().recreate().get()
        assertEquals(1, recreated.fragmentManager.fragments.count { it is SettingsFragment })
    }

    @Test
    fun confirmedResetUnchecksAllDaysAndReopensSettings() {
        // The default of true in the check below means the key must be written false, not just
        // removed.
        prefs().edit().putBoolean("com.calrera.pushupchallenge.CHECKED3", true).apply()
        clickRow(2)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertFalse(prefs().getBoolean("com.calrera.pushupchallenge.CHECKED3", true))
        assertTrue(settings.isFinishing)
        assertEquals(SettingsActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(app.getString(R.string.msg_reset_done), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firedReminderPostsANotificationThatOpensHome() {
        // Firing the single alarm delivers its broadcast, and the notification's content intent is
        // unwrapped to see which screen it opens.
        shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).fireAlarm(alarms().single())
        idle()

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun reminderTimeAlreadyPastTodayIsScheduledForTomorrow() {
        // Midnight has already passed today when the test runs, so a future trigger shows the
        // alarm was moved to tomorrow.
        ReminderManager.scheduleDaily(app, 0, 0)
        val trigger = alarms().single().triggerAtMs
        assertTrue(trigger > System.currentTimeMillis())
    }

    @Test
    fun prefsComeBackAsTheTypePutAndRejectOtherTypes() {
        val prefs = prefs()
        prefs.putPref("s", "text")
        prefs.putPref("i", 3)
        prefs.putPref("b", true)
        prefs.putPref("f", 1.5f)
        prefs.putPref("l", 7L)
        // Each value returns in its own type, so 3 stays an Int and 7L a Long rather than being
        // widened.
        assertEquals(listOf<Any>("text", 3, true, 1.5f, 7L),
                listOf(prefs.getPref("s", ""), prefs.getPref("i", 0), prefs.getPref("b", false), prefs.getPref("f", 0f), prefs.getPref("l", 0L)))

        // Both calls must throw IllegalArgumentException; reaching the AssertionError means a
        // Double got through.
        listOf({ prefs.putPref("d", 1.0) }, { prefs.getPref("d", 1.0) }).forEach {
            try {
                it()
                throw AssertionError("a Double was accepted")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
