package com.calrera.pushupchallenge

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.calrera.pushupchallenge.fragments.SettingsFragment
import com.calrera.pushupchallenge.utils.AnalyticsHandler

class SettingsActivity : AppCompatActivity() {

    /**
     * Up navigation is always enabled here because this activity is entered from the home screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        AnalyticsHandler.startTimerForAppOpenForTotalTime(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Uses the framework fragment manager, not the support one, so SettingsFragment must be a
        // framework fragment; it is added on the first create only, a recreated activity keeps the
        // restored one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.settingsContainer, SettingsFragment.create()).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHandler.startTimerForCurrentScreen(this)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so no menu item reaches the default handling.
        return true
    }
}
