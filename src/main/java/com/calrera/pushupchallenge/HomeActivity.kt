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
import com.calrera.pushupchallenge.extensions.calendar
import com.calrera.pushupchallenge.extensions.defaultSharedPreference
import com.calrera.pushupchallenge.extensions.get
import com.calrera.pushupchallenge.extensions.getDefaultSharedPreferences
import com.calrera.pushupchallenge.extensions.getStringRes
import com.calrera.pushupchallenge.extensions.notificationManager
import com.calrera.pushupchallenge.extensions.set
import com.calrera.pushupchallenge.fragments.ExercisesFragment
import com.calrera.pushupchallenge.fragments.FollowUsFragment
import com.calrera.pushupchallenge.fragments.WorkoutFragment
import com.calrera.pushupchallenge.rating.showRatingViewIfRequired
import com.calrera.pushupchallenge.utils.AlarmHelper
import com.calrera.pushupchallenge.utils.AnalyticsHandler
import com.calrera.pushupchallenge.utils.WorkoutRepository
import com.calrera.pushupchallenge.utils.analytics.AnalyticsEvent
import com.calrera.pushupchallenge.utils.analytics.logEvent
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

        // Timers start before the Crashlytics setup, so that setup time counts toward app-open
        // time.
        AnalyticsHandler.startTimerForAppOpen(this)
        AnalyticsHandler.startTimerForAppOpenForTotalTime(this)

        Fabric.with(this, Crashlytics())

        // dismiss any shown notifications
        notificationManager.cancelAll()

        supportFragmentManager.addOnBackStackChangedListener { updateUpButton() }

        btnFollowUs.setOnClickListener {
            replaceFragment(FollowUsFragment.newInstance())
        }

        btnWorkout.setOnClickListener {
            replaceFragment(WorkoutFragment.newInstance())
        }

        btnExercises.setOnClickListener {
            // When isUserPurchasedPreferenceCard() is true the button opens the store listing
            // instead of the exercises screen.
            if (WorkoutRepository.isUserPurchasedPreferenceCard()) {
                openPlayStore()
            } else {
                replaceFragment(ExercisesFragment.newInstance())
            }
        }

        btnSettings.setOnClickListener {
            startActivity<SettingsActivity>()
        }

        showChallengeCompletedDialog()

        syncReminderPreferences()

        showRatingViewIfRequired()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHandler.startTimerForCurrentScreen(this)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == R.id.action_share -> {
                share(getStringRes(R.string.msg_share) +
                        "https://play.google.com/store/apps/details?id=com.calrera.pushupchallenge&hl=en")
                logEvent(AnalyticsEvent.APP_SHARE)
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
        // there is something to pop; the name reads the other way.
        val isStackEmpty = supportFragmentManager.backStackEntryCount > 0
        supportActionBar?.setDisplayHomeAsUpEnabled(isStackEmpty)
    }

    override fun onSupportNavigateUp(): Boolean {
        supportFragmentManager.popBackStack()
        return true
    }

    private fun openPlayStore() {
        try {
            // The market scheme needs a store app; without one ActivityNotFoundException falls
            // back to the web URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Developer")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Developer")))
        }
    }

    //show dialog if workout completed and ask to reset achievement
    private fun showChallengeCompletedDialog() {
        val isChallengeCompleted =
                getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").get("workoutChallengeCompleted", false)
        if (isChallengeCompleted) {
            // Yes resets the achievement; no only closes the dialog, so it shows again on every
            // launch while the flag stays true.
            alert(getStringRes(R.string.msg_challenge_completed)) {
                yesButton {
                    WorkoutRepository.resetAchievement(ctx)
                }
                noButton {
                    it.dismiss()
                }
            }.show()
        }
    }

    //replace fragment into framelayout and add into backstack
    private fun replaceFragment(fragment: Fragment) {
        // A null back-stack name means entries can only be popped in order, one per back or up
        // press.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }

    // one-time migration of the reminder settings, guarded by the isAppUpdated flag
    private fun syncReminderPreferences() {

        val isAppUpdated: Boolean = getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").get("isAppUpdated", false)
        if (!isAppUpdated) {

            try {

                val isAlarmSet: Boolean = getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS")
                        .get("com.calrera.pushupchallenge.SHW_CANCEL_BTN", true)
                defaultSharedPreference.edit().putBoolean(getStringRes(R.string.prefKeyNotification), isAlarmSet).apply()

                val reminderTimeinTxt = getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS")
                        .get("com.calrera.pushupchallenge.TXTV_MSG", null)
                // Parses a 12-hour text such as "07:30 PM" in the device locale; a null or
                // unparseable value throws and drops into the catch below.
                val date = SimpleDateFormat("hh:mm a", Locale.getDefault()).parse(reminderTimeinTxt)
                val dateCal = calendar.apply { time = date }
                // HOUR_OF_DAY converts to 24-hour form, so "07:30 PM" is stored as 19 and 30.
                val hourOfDay = dateCal.get(Calendar.HOUR_OF_DAY)
                val minute = dateCal.get(Calendar.MINUTE)
                getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").set("reminder-hourOfDay", hourOfDay)
                getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").set("reminder-minute", minute)

                //reschedule the reminder at the stored time
                if (isAlarmSet) {
                    AlarmHelper.cancelReminder(this)
                    AlarmHelper.setReminder(this, hourOfDay, minute)
                }

            } catch (ex: Exception) {

                // fall back to the stored reminder time
                val hourOfDay = getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").get("reminder-hourOfDay", 9)
                val minute = getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").get("reminder-minute", 0)
                AlarmHelper.cancelReminder(this)
                AlarmHelper.setReminder(this, hourOfDay, minute)
            }

            //store completion state and cancel the reminder once the challenge is completed
            val isChallengeCompleted = WorkoutRepository.isChallengeCompleted(this)
            getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").set("workoutChallengeCompleted", isChallengeCompleted)
            if (isChallengeCompleted) {
                AlarmHelper.cancelReminder(this)
            }

            // Set last, so if anything above throws outside the catch the migration runs again on
            // the next launch.
            getDefaultSharedPreferences("com.calrera.pushupchallenge.PREFS").set("isAppUpdated", true)
        }
    }

}
