/*
 * Drives the workout and exercise screens from HomeActivity with button and row clicks, and builds
 * WorkoutActivity and CongratsActivity directly with a day extra. Checks read row views, started
 * intents and the CHECKED preferences. Those keys use a zero-based day index, so day 3 is
 * CHECKED2. The last tests call WorkoutRepository directly.
 */
package com.calrera.pushupchallenge

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.crashlytics.android.answers.Answers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutTest {

    private fun open(home: HomeActivity, button: Int): RecyclerView {
        home.findViewById<Button>(button).performClick()
        idle()
        // Each button opens a fragment with its own list id, which exists only after idle() has
        // committed it.
        return home.findViewById(if (button == R.id.btnWorkout) R.id.workoutDayList else R.id.exerciseList)
    }

    private fun RecyclerView.row(position: Int): View {
        // A RecyclerView binds only rows near the visible window, so the row is scrolled into view
        // and laid out first; without this a far row such as Day 30 would have no view holder.
        scrollToPosition(position)
        idle()
        return findViewHolderForAdapterPosition(position).itemView
    }

    private fun back(home: HomeActivity) {
        home.onBackPressed()
        idle()
    }

    @Test
    fun workoutListsThirtyDaysAndKeepsTheirChecks() {
        val home = startHome()
        var days = open(home, R.id.btnWorkout)
        assertEquals(30, days.adapter.itemCount)
        assertEquals("Day 1", days.row(0).findViewById<TextView>(R.id.lblWorkoutDay).text)
        assertEquals("Day 30", days.row(29).findViewById<TextView>(R.id.lblWorkoutDay).text)

        // Reopening the list after checking day 3 shows the check is stored, not just kept in a
        // recycled view.
        days.row(2).findViewById<CheckBox>(R.id.dayIsChecked).performClick()
        back(home)
        days = open(home, R.id.btnWorkout)
        assertTrue(days.row(2).findViewById<CheckBox>(R.id.dayIsChecked).isChecked)
        assertFalse(days.row(1).findViewById<CheckBox>(R.id.dayIsChecked).isChecked)
    }

    @Test
    fun dayShowsItsPushUpsAndARestDayIsMarkedDone() {
        val home = startHome()
        val days = open(home, R.id.btnWorkout)
        days.row(0).performClick()
        idle()
        assertEquals("Day 1", home.title)
        assertEquals(home.resources.getIntArray(R.array.day_1)[0].toString(), home.findViewById<TextView>(R.id.reps_row_1).text)

        home.findViewById<Button>(R.id.btnStartWorkout).performClick()
        val start = nextStarted()
        assertEquals(WorkoutActivity::class.java.name, start.component!!.className)
        // The extra is zero-based: Day 1 sends 0.
        assertEquals(0, start.getIntExtra("workout_day", -1))

        back(home)
        // Position 7 is Day 8, a rest day. Its start button marks the day checked and pops the
        // whole back stack instead of starting a workout.
        days.row(7).performClick()
        idle()
        assertEquals("Day 8", home.title)
        home.findViewById<Button>(R.id.btnStartWorkout).performClick()
        idle()
        assertTrue(prefs().getBoolean("com.calrera.pushupchallenge.CHECKED7", false))
        assertEquals(0, home.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun workoutShowsTheRepsAndFinishMarksTheDayDone() {
        val intent = Intent(app, WorkoutActivity::class.java).putExtra("workout_day", 1)
        val workout = Robolectric.buildActivity(WorkoutActivity::class.java, intent).setup().get()
        val next = workout.findViewById<Button>(R.id.btnNext)

        // The first tap reaches the push-up step, whose count comes from day_2 because extra 1 is
        // the second day.
        next.performClick()
        assertEquals("Push-up", workout.supportActionBar!!.title)
        val reps = workout.resources.getIntArray(R.array.day_2)[0]
        assertEquals("Do $reps push-ups", workout.findViewById<TextView>(R.id.lblInstructions).text)
        assertEquals("Finish", next.text)

        // The second tap, now labelled Finish, stores the day as CHECKED1, starts CongratsActivity
        // with the same extra and closes the workout.
        next.performClick()
        assertTrue(prefs().getBoolean("com.calrera.pushupchallenge.CHECKED1", false))
        val congrats = nextStarted()
        assertEquals(CongratsActivity::class.java.name, congrats.component!!.className)
        assertEquals(1, congrats.getIntExtra("workout_day", -1))
        assertTrue(workout.isFinishing)
    }

    @Test
    fun congratsSharesTheDayAndLogsDayShare() {
        val intent = Intent(app, CongratsActivity::class.java).putExtra("workout_day", 2)
        val congrats = Robolectric.buildActivity(CongratsActivity::class.java, intent).setup().get()
        assertEquals("Day 3 is done!", congrats.findViewById<TextView>(R.id.lblDayDone).text)

        congrats.findViewById<Button>(R.id.btnShare).performClick()
        val shared = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Extra 2 becomes day 3 both on screen and, in lowercase, in the shared text.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("day 3"))
        assertTrue("1002" in Answers.getInstance().events.last().values)
    }

    @Test
    fun exercisesOpenTheVideoAndEveryThirdListOpeningShowsAnInterstitial() {
        Appodeal.shown.clear()
        val home = startHome()
        // Two openings must not call show with 3; the third opening must.
        repeat(2) {
            open(home, R.id.btnExercises)
            back(home)
        }
        assertFalse(3 in Appodeal.shown)

        val list = open(home, R.id.btnExercises)
        assertTrue(3 in Appodeal.shown)
        val row = list.row(0) as TextView
        assertEquals("Push-up", row.text)
        row.performClick()
        idle()
        assertEquals("Push-up", home.title)
        assertTrue(home.findViewById<View>(R.id.exerciseVideo).isShown)
    }

    @Test
    fun restDaysAndDaysOutsideTheMonthHaveNoPushUps() {
        // Each listed day must give null, not an empty array, so callers have to handle null.
        listOf(0, 8, 15, 22, 31).forEach { assertNull(WorkoutRepository.getDayValues(app, it)) }
    }

    @Test
    fun challengeIsCompleteOnlyWhenAllThirtyDaysAreChecked() {
        (0..28).forEach { WorkoutRepository.markDayChecked(app, it) }
        assertFalse(WorkoutRepository.allDaysChecked(app))
        WorkoutRepository.markDayChecked(app, 29)
        assertTrue(WorkoutRepository.allDaysChecked(app))
    }
}
