/*
 * Plays an exercise's demonstration video in a loop, with a back button and an instructions
 * button. newInstance stores the Exercise name in the arguments, and onViewCreated turns it back
 * into the enum to pick the title, video and instruction text. The activity title shows the
 * exercise while this view exists and goes back to the general exercise title in onDestroyView.
 */
package com.calrera.pushupchallenge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.calrera.pushupchallenge.model.Exercise
import com.calrera.pushupchallenge.util.getStringRes
import kotlinx.android.synthetic.main.fragment_video.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class VideoFragment : Fragment() {

    companion object VideoFragmentFactory {

        fun newInstance(exercise: Exercise): VideoFragment {
            return VideoFragment().apply {
                // Only the enum name is stored, as a plain string in the Bundle, and onViewCreated
                // reverses it with valueOf.
                arguments = Bundle().apply { putString("exercise", exercise.name) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater!!.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // valueOf throws if the string is not an Exercise name, and the cast fails if the argument
        // is absent, so instances must come from newInstance.
        val exercise: Exercise = Exercise.valueOf(arguments["exercise"] as String)

        activity.setTitle(exercise.titleRes)

        with(context) {

            exerciseVideo.apply {
                setVideoURI(WorkoutRepository.getResourceUri(this@with, exercise.videoRes))
                requestFocus()
                start()
                // Restarting when playback completes makes the video loop.
                setOnCompletionListener { start() }
            }
        }

        btnBack.setOnClickListener { activity.onBackPressed() }

        btnInstructions.setOnClickListener {

            context.alert(getStringRes(exercise.instructionRes)) {

                okButton { it.dismiss() }
            }.show()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        activity.setTitle(R.string.exercise)
    }
}
