/*
 * Lists the exercises with dividers, setting the activity title while the view exists and
 * restoring the app name when it is destroyed. Tapping an item adds a VideoFragment for it on top
 * via fragmentContainer with a back-stack entry. Each time the view is created, a counter kept in
 * shared preferences is read, may trigger an interstitial ad, and is then incremented.
 */
package com.calrera.pushupchallenge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.adapter.ExerciseAdapter
import com.calrera.pushupchallenge.helpers.AdManager
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.getSharedPreferences
import com.calrera.pushupchallenge.util.putPref
import kotlinx.android.synthetic.main.fragment_exercises.*

class ExerciseListFragment : Fragment() {

    companion object {
        fun newInstance(): ExerciseListFragment {
            return ExerciseListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_exercises, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        activity.setTitle(R.string.exercise)

        exerciseList.setHasFixedSize(true)
        exerciseList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        exerciseList.adapter = ExerciseAdapter {
            activity.supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, VideoFragment.newInstance(it)).addToBackStack(null).commit()
        }
        updateResumeCounter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity.setTitle(R.string.app_name)
    }

    // Shows an interstitial on every third opening of the exercise list
    private fun updateResumeCounter() {
        // The counter defaults to 1 when nothing is stored. The first opening sees 1, the second 2
        // and the third 3, which is the first to show the ad; after that the ad shows on 6, 9 and
        // so on.
        var openCount = context.getSharedPreferences("com.calrera.pushupchallenge.PREFS").getPref("exerciseVideoResumeCount", 1)

        if (openCount % 3 == 0) AdManager.showInterstitial(activity)

        val prefs = context.getSharedPreferences("com.calrera.pushupchallenge.PREFS")
        // The prefix increment stores the next value whether or not an ad was shown, so the
        // following opening reads a count one higher.
        prefs.putPref("exerciseVideoResumeCount", ++openCount)

    }
}
