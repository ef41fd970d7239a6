/*
 * Runs one day's workout screen as a state machine over BEGIN, PLAYING, RESTING and DONE, where
 * each tap on the next button goes through advanceState to the next step. The shared exerciseIndex
 * selects both the rep count from exerciseOrder and the Exercise from exercises, and the playing,
 * resting and instruction methods read those fields. Rest is a Runnable that reposts itself once a
 * second on a main-looper Handler, fills the progress bar and then plays a notification sound.
 * After a pause, onResume replays the current video if one was loaded, and onDestroy cancels the
 * timer and releases the player.
 */
package com.calrera.pushupchallenge

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.calrera.pushupchallenge.model.Exercise
import com.calrera.pushupchallenge.util.getStringResource
import com.calrera.pushupchallenge.utils.AnalyticsHandler
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class WorkoutActivity : AppCompatActivity() {
    /**
     * Indexed in step with exerciseOrder, so position i gives the exercise whose reps are
     * exerciseOrder[i].
     */
    private val exercises = Exercise.getExercises()
    enum class State { BEGIN, PLAYING, RESTING, DONE }
    private var state = State.BEGIN

    private var videoLoaded = false
    private var paused = false
    private var workoutDay = 0
    private var exerciseIndex = 0
    /**
     * Rep counts for the selected day, loaded in onCreate; the non-null assertions further down
     * depend on that load having run.
     */
    private var exerciseOrder: IntArray? = null
    private var currentReps = 0
    private var currentExercise: Exercise? = null

    // Timer and Notification
    private var player: MediaPlayer? = null
    private var restHandler: Handler? = null
    /**
     * Counted in ticks of tickMillis, so 60 ticks of 1000 ms make one minute; it also becomes the
     * progress bar maximum.
     */
    private val restDuration = 60
    private val tickMillis = 1000L

    private var restElapsed = 0
    /**
     * Each run adds one to restElapsed and posts itself again. From 0, the runs at about 1 s
     * through 60 s fill the bar to 60, and the next run takes the else branch.
     */
    private val restTicker = object : Runnable {
        override fun run() {
            if (restElapsed < restDuration) {
                val progressBar = findViewById<ProgressBar>(R.id.workoutProgress)
                restElapsed++
                progressBar.progress = restElapsed
                restHandler?.postDelayed(this, tickMillis)
            } else {
                player?.start()
                findViewById<Button>(R.id.btnNext).setText(R.string.ready)
                showInstructionText(getStringResource(R.string.next_exercise))
                // Clearing the handler here means a later stopRestTimer call finds nothing left to
                // cancel.
                restHandler?.removeCallbacks(this)
                restHandler = null
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Created once per activity and reused after every rest; onDestroy stops and releases it.
        player = MediaPlayer.create(this, R.raw.notify)

        AnalyticsHandler.startTimerForAppOpenForTotalTime(this)

        // A missing extra gives day 0. The repository lookup uses the day plus one, so day 0 asks
        // for day values 1.
        workoutDay = intent.getIntExtra("workout_day", 0)
        exerciseOrder = WorkoutRepository.getDayValues(this, workoutDay + 1)

        findViewById<Button>(R.id.btnInstructions).setOnClickListener { showInstructionsDialog() }
        findViewById<Button>(R.id.btnNext).setOnClickListener { advanceState() }
    }

    protected override fun onDestroy() {
        super.onDestroy()

        // Drops any pending ticks so the ticker does not keep running against a destroyed
        // activity.
        stopRestTimer()
        findViewById<VideoView>(R.id.workoutVideoPlayer).stopPlayback()

        player?.run {
            stop()
            release()
        }
    }

    protected override fun onResume() {
        super.onResume()

        resumeExerciseIfPending()

        AnalyticsHandler.startTimerForCurrentScreen(this)
    }

    protected override fun onPause() {
        super.onPause()

        // Read by resumeExerciseIfPending to decide whether the video must be started again.
        paused = true
    }

    public override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun resumeExerciseIfPending() {
        // Skipped on the first resume because paused is still false. videoLoaded is only set by
        // playExerciseVideo, which always receives a non-null currentExercise.
        if (paused && videoLoaded) {
            playExerciseVideo(currentExercise!!)
            paused = false
        }
    }

    private fun showInstructionsDialog() {
        alert(buildInstructionText()) {
            positiveButton(android.R.string.ok) { it.dismiss() }
        }.show()
    }

    /**
     * Before the first exercise starts, the generic beginning instructions are shown instead.
     */
    private fun buildInstructionText() = if (currentExercise != null) {
        getStringResource(currentExercise!!.instructionRes)
    } else {
        getStringResource(R.string.instruction_begin)
    }

    /**
     * BEGIN moves to PLAYING, or straight to DONE for a single-exercise day. PLAYING moves to
     * RESTING, RESTING goes back to PLAYING or on to DONE, and DONE ends the workout.
     */
    private fun advanceState() {
        when(state) {
            State.BEGIN -> {
                startWorkout()
            }
            State.PLAYING -> {
                startRest()
            }
            State.RESTING -> {
                resumeAfterRest()
            }
            else -> {
                finishWorkout()
            }
        }
    }

    private fun finishWorkout() {
        WorkoutRepository.markDayChecked(this, workoutDay)
        startActivity<CongratsActivity>("workout_day" to workoutDay)
        finish()
    }

    private fun startWorkout() {
        // A one-exercise day has no rest step, so it shows that exercise with the finish label
        // right away.
        if (WorkoutRepository.hasSingleExercise()) {
            showLastExercise()
        } else {
            showExercise()
        }
    }

    private fun showLastExercise() {
        findViewById<Button>(R.id.btnNext).setText(R.string.finish)
        state = State.DONE

        currentReps = exerciseOrder!![exerciseIndex]
        currentExercise = exercises[exerciseIndex]

        playExerciseVideo(currentExercise!!)
        showExerciseTitle(currentExercise!!)
        val text = getString(R.string.instruction_template,
            currentReps, getStringResource(currentExercise!!.titleRes).toLowerCase())
        showInstructionText(text)
    }

    private fun showExercise() {
        findViewById<Button>(R.id.btnNext).setText(R.string.next)
        state = State.PLAYING

        currentReps = exerciseOrder!![exerciseIndex]
        currentExercise = exercises[exerciseIndex]

        playExerciseVideo(currentExercise!!)
        showExerciseTitle(currentExercise!!)
        val text = getString(R.string.instruction_template,
            currentReps, getStringResource(currentExercise!!.titleRes).toLowerCase())
        showInstructionText(text)
    }

    private fun resumeAfterRest() {
        findViewById<Button>(R.id.btnNext).setText(R.string.next)
        state = State.PLAYING

        // The user may tap before the 60 ticks finish, so any pending tick is cancelled here.
        stopRestTimer()
        resetProgressBar()

        val text = getString(R.string.instruction_template,
            currentReps, getStringResource(currentExercise!!.titleRes).toLowerCase())
        showInstructionText(text)

        // With three exercises, after two rests exerciseIndex is 2, which equals 3 - 1, so the
        // next tap finishes instead of starting a rest.
        if (exerciseIndex == Exercise.values().size - 1) {
            showCompletedState()
        }
    }

    private fun showCompletedState() {
        findViewById<Button>(R.id.btnNext).setText(R.string.finish)
        state = State.DONE
    }

    private fun startRest() {
        // The rest step already moves to the next exercise, so its video and title show while the
        // user rests.
        state = State.RESTING

        findViewById<ProgressBar>(R.id.workoutProgress).max = restDuration
        findViewById<ProgressBar>(R.id.workoutProgress).progress = 0
        restElapsed = 0

        // A fresh handler is made for each rest, and stopRestTimer and the ticker both set it back
        // to null.
        restHandler = Handler(Looper.getMainLooper())
        restHandler?.postDelayed(restTicker, tickMillis)

        nextExerciseIndex()
        showExerciseTitle(currentExercise!!)
        showInstructionText(getStringResource(R.string.rest_for_60))
    }

    private fun resetProgressBar() {
        // Puts the bar back to full so it no longer shows rest progress.
        findViewById<ProgressBar>(R.id.workoutProgress).max = 100
        findViewById<ProgressBar>(R.id.workoutProgress).progress = 100
    }

    private fun stopRestTimer() {
        // A null token removes every callback and message posted to this handler.
        restHandler?.removeCallbacksAndMessages(null)
        restHandler = null
    }

    private fun nextExerciseIndex() {
        // The index is incremented before it is read, so 0 becomes 1 and the reps for the second
        // exercise load.
        currentReps = exerciseOrder!![++exerciseIndex]
        currentExercise = exercises[exerciseIndex]

        playExerciseVideo(currentExercise!!)
    }

    private fun playExerciseVideo(exercise: Exercise) {
        // Set before playback starts so onResume knows there is a current video to restart.
        videoLoaded = true
        findViewById<VideoView>(R.id.workoutVideoPlayer).setVideoURI(WorkoutRepository.getResourceUri(this, exercise.videoRes))
        findViewById<VideoView>(R.id.workoutVideoPlayer).requestFocus()
        findViewById<VideoView>(R.id.workoutVideoPlayer).start()

        // Loop the exercise video
        findViewById<VideoView>(R.id.workoutVideoPlayer).setOnCompletionListener {
            it.start()
        }
    }

    private fun showExerciseTitle(exercise: Exercise) {
        // Takes the exercise's string resource id directly.
        supportActionBar?.setTitle(exercise.titleRes)
    }

    private fun showInstructionText(text: String) {
        findViewById<TextView>(R.id.lblInstructions).setText(text)
    }
}
