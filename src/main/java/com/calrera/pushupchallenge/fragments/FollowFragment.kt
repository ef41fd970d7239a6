/*
 * Shows two buttons that open social media pages in a browser through Anko's browse. The activity
 * title is the follow string while the view exists, and the app name is restored when the view is
 * destroyed.
 */
package com.calrera.pushupchallenge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrera.pushupchallenge.R
import kotlinx.android.synthetic.main.fragment_follow.*
import org.jetbrains.anko.browse

class FollowFragment : Fragment() {

    companion object {
        fun newInstance(): FollowFragment {
            return FollowFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_follow, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        activity.setTitle(R.string.follow)
        // Each click only starts a browser through the fragment's context; nothing is stored.
        btnFacebook.setOnClickListener { context.browse("https://www.facebook.com/ExampleFitnessPage") }
        btnTwitter.setOnClickListener { context.browse("https://twitter.com/examplefitness") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity.setTitle(R.string.app_name)
    }
}
