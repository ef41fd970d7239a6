/*
 * Home screen that swaps fragments into one container, pushing each swap onto the back stack and
 * showing the up arrow only while that stack is non-empty. On create it starts analytics timers,
 * clears notifications, wires the four buttons, then shows the completion dialog, runs a one-time
 * reminder migration and sets up banner ads. The migration reads old-format keys from the shared
 * preferences file, writes the notification flag and the reminder hour and minute under new keys,
 * reschedules the daily reminder and stores a completion flag that the dialog reads on later
 * creates. The menu offers app sharing and back navigation.
 */
package com.calrera.pushupchallenge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.crashlytics.android.Crashlytics
import com.calrera.pushupchallenge.fragments.DayListFragment
import com.calrera.pushupchallenge.fragments.ExerciseListFragment
import com.calrera.pushupchallenge.fragments.FollowFragment
import com.calrera.pushupchallenge.helpers.AdManager
import com.calrera.pushupchallenge.helpers.EventLogger
import com.calrera.pushupchallenge.helpers.ReminderManager
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.calrera.pushupchallenge.rating.showRatingViewIfRequired
import com.calrera.pushupchallenge.util.getCalendar
import com.calrera.pushupchallenge.util.getDefaultPreferences
import com.calrera.pushupchallenge.util.getNotificationManager
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.getSharedPreferences
import com.calrera.pushupchallenge.util.getStringResource
import com.calrera.pushupchallenge.util.putPref
import com.calrera.pushupchallenge.utils.AnalyticsHandler
import io.fabric.sdk.android.Fabric
import kotlinx.android.synthetic.main.activity_home.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Both app-open timers start only on create, while onResume starts only the per-screen
        // timer, so coming back to this screen restarts screen timing alone.
        AnalyticsHandler.startTimerForAppOpen(this)
        AnalyticsHandler.startTimerForAppOpenForTotalTime(this)

        Fabric.with(this, Crashlytics())

        // dismiss any shown notifications
        getNotificationManager().cancelAll()

        // Each replace and each pop changes the back stack, so this listener keeps the up arrow in
        // step with it.
        supportFragmentManager.addOnBackStackChangedListener { updateUpButton() }

        btnFollowUs.setOnClickListener {
            replaceFragment(FollowFragment.newInstance())
        }

        btnWorkout.setOnClickListener {
            replaceFragment(DayListFragment.newInstance())
        }

        btnExercises.setOnClickListener {
            // When the repository reports this purchase flag as true, the button opens the store
            // search instead of the exercise list.
            if (WorkoutRepository.isUserPurchasedPreferenceCard()) {
                openPlayStore()
            } else {
                replaceFragment(ExerciseListFragment.newInstance())
            }
        }

        btnSettings.setOnClickListener {
            startActivity<SettingsActivity>()
        }

        // Runs before syncReminderPreferences, so on the create that performs the migration it
        // reads whatever completion flag was stored before.
        showChallengeCompletedDialog()

        syncReminderPreferences()

        showRatingViewIfRequired()

        AdManager.initAds(this)
        AdManager.showBanner(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHandler.startTimerForCurrentScreen(this)
        AdManager.resumeBanner(this)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == R.id.action_share -> {
                // The share text is the string resource followed directly by the store link, with
                // no separator added here.
                share(getStringResource(R.string.msg_share) +
                        "https://play.google.com/store/apps/details?id=com.calrera.pushupchallenge&hl=en")
                EventLogger.logEvent(EventLogger.ShareEvent.APP_SHARE)
                true
            }
            item?.itemId == R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun updateUpButton() {
        // True when at least one fragment is on the back stack, so the up arrow shows only while
        // there is something to pop.
        val hasBackStack = supportFragmentManager.backStackEntryCount > 0
        supportActionBar?.setDisplayHomeAsUpEnabled(hasBackStack)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pops one fragment, and the back-stack listener hides the arrow once the count reaches
        // zero; returning true stops any further up handling.
        supportFragmentManager.popBackStack()
        return true
    }

    private fun openPlayStore() {
        try {
            // The market scheme needs a store app to handle it, and if none can,
            // ActivityNotFoundException leads to the same search over http.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Developer")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Developer")))
        }
    }

    //show dialog if workout completed and ask to reset achievement
    private fun showChallengeCompletedDialog() {
        val isChallengeCompleted =
                getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("workoutChallengeCompleted", false)
        if (isChallengeCompleted) {
            alert(getStringResource(R.string.msg_challenge_completed)) {
                yesButton {
                    // Only the yes path resets through the repository, while no just dismisses, so
                    // the flag stays set and the dialog returns on the next create.
                    WorkoutRepository.resetChallenge(ctx)
                }
                noButton {
                    it.dismiss()
                }
            }.show()
        }
    }

    //replace fragment into framelayout and add into backstack
    private fun replaceFragment(fragment: Fragment) {
        // Replacing with a null back-stack name pushes one entry per press, so pressing the same
        // button twice stacks two entries and back pops them one at a time.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }

    // one-time migration of the reminder settings, guarded by the isAppUpdated flag
    private fun syncReminderPreferences() {

        val isAppUpdated: Boolean = getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("isAppUpdated", false)
        // Runs at most once, because isAppUpdated is written true after both the try and the catch
        // paths, so a failed parse is never retried.
        if (!isAppUpdated) {

            try {

                // The old key defaults to true, so a missing value counts as the reminder being
                // on, and that value is copied into the default preferences under the notification
                // key.
                val isAlarmSet: Boolean = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
                        .getPref("com.calrera.pushupchallenge.SHW_CANCEL_BTN", true)
                getDefaultPreferences().edit().putBoolean(getStringResource(R.string.prefKeyNotification), isAlarmSet).apply()

                val reminderTimeinTxt = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
                        .getString("com.calrera.pushupchallenge.TXTV_MSG", null)
                // Text such as "07:30 PM" parses in 12-hour form with an AM/PM marker and reads
                // back as hour of day 19 and minute 30, given that the calendar shares the
                // parser's time zone; null or unparseable text throws and goes to the catch.
                val date = SimpleDateFormat("hh:mm a", Locale.getDefault()).parse(reminderTimeinTxt)
                val dateCal = getCalendar().apply { time = date }
                val hourOfDay = dateCal.get(Calendar.HOUR_OF_DAY)
                val minute = dateCal.get(Calendar.MINUTE)
                getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("reminder-hourOfDay", hourOfDay)
                getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("reminder-minute", minute)

                //reschedule the reminder at the stored time
                if (isAlarmSet) {
                    // Cancelling before scheduling leaves a single daily reminder at the new time
                    // rather than two.
                    ReminderManager.cancelDaily(this)
                    ReminderManager.scheduleDaily(this, hourOfDay, minute)
                }

            } catch (ex: Exception) {

                // fall back to the stored reminder time
                val hourOfDay = getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("reminder-hourOfDay", 9)
                // This path schedules without checking the old enabled flag, using the stored hour
                // and minute or 09:00 when neither was stored.
                val minute = getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("reminder-minute", 0)
                ReminderManager.cancelDaily(this)
                ReminderManager.scheduleDaily(this, hourOfDay, minute)
            }

            //store completion state and cancel the reminder once the challenge is completed
            val isChallengeCompleted = WorkoutRepository.allDaysChecked(this)
            // Computed from the repository's day checks and stored so that
            // showChallengeCompletedDialog can read it on later creates.
            getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("workoutChallengeCompleted", isChallengeCompleted)
            if (isChallengeCompleted) {
                ReminderManager.cancelDaily(this)
            }

            getSharedPreferences("com.calrera.pushupchallenge.PREFS").putPref("isAppUpdated", true)
        }
    }

}
