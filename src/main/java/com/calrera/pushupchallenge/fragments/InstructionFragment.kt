/*
 * Shows the routine for one workout day, whose index arrives in the arguments bundle under
 * workout_day. onViewCreated fetches that day's reps from WorkoutRepository and fills a four-row
 * table of exercise names and reps. When there is no routine, the screen becomes a rest day whose
 * button marks the day done and pops the back stack. The row lists are filled in onViewCreated and
 * emptied in onDestroyView.
 */
package com.calrera.pushupchallenge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.WorkoutActivity
import com.calrera.pushupchallenge.helpers.WorkoutRepository
import com.calrera.pushupchallenge.model.Exercise
import com.calrera.pushupchallenge.util.getStringRes
import com.calrera.pushupchallenge.util.hide
import kotlinx.android.synthetic.main.fragment_instruction.*
import org.jetbrains.anko.startActivity

class InstructionFragment : Fragment() {

    private val exerciseRows: ArrayList<TextView> = ArrayList()
    private val repsRows: ArrayList<TextView> = ArrayList()

    companion object {
        fun newInstance(workoutDay: Int): InstructionFragment {
            val fragment = InstructionFragment()

            val bundle = Bundle()
            bundle.putInt("workout_day", workoutDay)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_instruction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The index is passed unchanged to markDayChecked and WorkoutActivity. It is shown and
        // looked up one higher, so 0 gives the title with 1 and repository day 1.
        val day = arguments.get("workout_day") as Int

        activity.setTitle(getStringRes(R.string.day) + " " + (day + 1))

        val routine = WorkoutRepository.getDayValues(context, day + 1)

        view.apply {
            exerciseRows.add(findViewById(R.id.exercise_row_1) as TextView)
            exerciseRows.add(findViewById(R.id.exercise_row_2) as TextView)
            exerciseRows.add(findViewById(R.id.exercise_row_3) as TextView)
            exerciseRows.add(findViewById(R.id.exercise_row_4) as TextView)

            repsRows.add(findViewById(R.id.reps_row_1) as TextView)
            repsRows.add(findViewById(R.id.reps_row_2) as TextView)
            repsRows.add(findViewById(R.id.reps_row_3) as TextView)
            repsRows.add(findViewById(R.id.reps_row_4) as TextView)
        }

        if (routine == null) {
            //rest day
            routineTable.hide()
            btnStartWorkout.setText(R.string.rest)
            btnStartWorkout.setOnClickListener {
                WorkoutRepository.markDayChecked(context, day)
                // A null name with POP_BACK_STACK_INCLUSIVE removes all back-stack entries, not
                // just this fragment.
                activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            instructions.setText(R.string.daily_ins_rest)
        } else {
            populateRows(routine)

            btnStartWorkout.setOnClickListener { context.startActivity<WorkoutActivity>("workout_day" to day) }
        }
    }

    private fun populateRows(routine: IntArray) {
        // Rows are matched to Exercise constants by position, so the routine array and both row
        // lists need at least as many entries as there are constants.
        Exercise.values().forEachIndexed { i, exercise ->
            exerciseRows[i].setText(exercise.titleRes)
            repsRows[i].text = routine[i].toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity.setTitle(R.string.launcher_name)
        // Clearing stops a recreated view from appending four more rows after stale ones, which
        // would leave indices 0 to 3 pointing at detached views.
        exerciseRows.clear()
        repsRows.clear()
    }
}
