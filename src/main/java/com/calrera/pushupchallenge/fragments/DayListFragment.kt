/*
 * Shows a divider-separated list of thirty day labels built from the day string resource. Tapping
 * an item adds an InstructionFragment for it on top inside fragmentContainer. The list is wired up
 * in onViewCreated, after onCreateView has inflated the layout that holds it.
 */
package com.calrera.pushupchallenge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.adapter.DayAdapter
import com.calrera.pushupchallenge.util.getStringRes
import kotlinx.android.synthetic.main.fragment_day_list.*

class DayListFragment : Fragment() {

    companion object {
        fun newInstance(): DayListFragment {
            return DayListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_day_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        workoutDayList.setHasFixedSize(true)
        workoutDayList.addItemDecoration(DividerItemDecoration(workoutDayList.context, DividerItemDecoration.VERTICAL))

        val title = getStringRes(R.string.day)
        // Labels run from 1 to 30, so the first item reads as the day string followed by 1.
        val data = (1..30).map {
            "$title $it"
        }
        workoutDayList.adapter = DayAdapter(data) {
            // Using add rather than replace keeps this list under the instruction screen, and the
            // back-stack entry lets Back remove the added fragment.
            activity.supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, InstructionFragment.newInstance(it)).addToBackStack(null).commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
