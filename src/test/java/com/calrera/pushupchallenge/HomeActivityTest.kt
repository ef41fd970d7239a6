package com.calrera.pushupchallenge

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.ActionBar
import android.widget.Button
import com.appodeal.ads.Appodeal
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.crashlytics.android.answers.Answers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun startShowsTheHomeButtonsAndTheBanner() {
        Appodeal.shown.clear()
        val home = startHome()

        val buttons = listOf(R.id.btnWorkout, R.id.btnExercises, R.id.btnFollowUs, R.id.btnSettings)
                .map { home.findViewById<Button>(it).text.toString() }
        assertEquals(listOf("Workout", "Exercises", "Follow us", "Settings"), buttons)
        assertTrue(64 in Appodeal.shown)
        // A fresh start must show no dialog, because the rating prompt needs five launches and no
        // completed challenge is stored.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun shareMenuItemSharesTheStoreLinkAndLogsAppShare() {
        val home = startHome()
        shadowOf(home).clickMenuItem(R.id.action_share)

        // share() wraps the send intent in a chooser, so the intent actually shared is unwrapped
        // from EXTRA_INTENT.
        val shared = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.calrera.pushupchallenge"))
        assertTrue("1001" in Answers.getInstance().events.last().values)
    }

    @Test
    fun followUsButtonsOpenTheirPages() {
        val home = startHome()
        home.findViewById<Button>(R.id.btnFollowUs).performClick()
        idle()

        home.findViewById<Button>(R.id.btnFacebook).performClick()
        val facebook = nextStarted()
        assertEquals(Intent.ACTION_VIEW, facebook.action)
        assertEquals("https://www.facebook.com/ExampleFitnessPage", facebook.dataString)
        home.findViewById<Button>(R.id.btnTwitter).performClick()
        assertEquals("https://twitter.com/examplefitness", nextStarted().dataString)
    }

    @Test
    fun upArrowShowsWhileAScreenIsOpenAndGoesBack() {
        val home = startHome()
        fun upShown() = home.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0
        assertFalse(upShown())

        home.findViewById<Button>(R.id.btnWorkout).performClick()
        idle()
        assertTrue(upShown())

        // android.R.id.home is the id the up arrow sends, so this acts as a tap on it; going back
        // must empty the back stack and hide the arrow again.
        shadowOf(home).clickMenuItem(android.R.id.home)
        idle()
        assertEquals(0, home.supportFragmentManager.backStackEntryCount)
        assertFalse(upShown())
    }

    @Test
    fun exercisesButtonOpensTheStoreOncePurchased() {
        // The flag is global, so finally restores it even if an assertion fails, which keeps later
        // tests on the unpurchased path.
        WorkoutRepository.purchasedPreferenceCard = true
        try {
            val home = startHome()
            home.findViewById<Button>(R.id.btnExercises).performClick()
            idle()
            assertTrue(nextStarted().dataString!!.startsWith("market://"))
            assertEquals(0, home.supportFragmentManager.backStackEntryCount)
        } finally {
            WorkoutRepository.purchasedPreferenceCard = false
        }
    }

    @Test
    fun completedChallengeDialogResetsTheChallengeOnYes() {
        // Seeds a completed challenge with the first day checked, so the dialog appears on start
        // and the reset has a key to clear.
        prefs().edit().putBoolean("workoutChallengeCompleted", true)
                .putBoolean("com.calrera.pushupchallenge.CHECKED0", true).apply()
        val home = startHome()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(home.getString(R.string.msg_challenge_completed), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Defaults of true mean both keys must be written false, not merely removed, for these
        // checks to pass.
        assertFalse(prefs().getBoolean("com.calrera.pushupchallenge.CHECKED0", true))
        assertFalse(prefs().getBoolean("workoutChallengeCompleted", true))
    }

    @Test
    fun oldReminderTextMovesToTheNewSettingsOnce() {
        // The old setting was 12-hour text, so "07:30 PM" must become hour 19 and minute 30 in the
        // int keys and in the scheduled alarm.
        prefs().edit().putString("com.calrera.pushupchallenge.TXTV_MSG", "07:30 PM").apply()
        startHome()
        assertEquals(19 to 30, prefs().getInt("reminder-hourOfDay", 0) to prefs().getInt("reminder-minute", 0))
        assertEquals(19 to 30, alarmTime())

        // the move has run: a later text is not read again
        prefs().edit().putString("com.calrera.pushupchallenge.TXTV_MSG", "06:00 AM").apply()
        startHome()
        assertEquals(19, prefs().getInt("reminder-hourOfDay", 0))
    }

    @Test
    fun unreadableOldReminderTextFallsBackToTheStoredTime() {
        // Text that is not a time must leave the stored 6:15 in place, and the alarm is then
        // scheduled from it.
        prefs().edit().putString("com.calrera.pushupchallenge.TXTV_MSG", "soon")
                .putInt("reminder-hourOfDay", 6).putInt("reminder-minute", 15).apply()
        startHome()
        assertEquals(6 to 15, alarmTime())
    }

    @Test
    fun ratingPromptAppearsOnceAfterFiveLaunches() {
        repeat(4) { startHome() }
        assertNull(ShadowDialog.getLatestDialog())

        startHome()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.msg_rate_app), shadowOf(prompt).message)
        // Tapping no sets the answered flag, so a sixth start adds no dialog and the shown list
        // holds only this prompt.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()

        startHome()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
