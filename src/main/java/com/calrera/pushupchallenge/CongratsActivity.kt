/*
 * Shows the challenge day the user just finished, offers to share it with a store link and logs
 * each share; the up arrow only finishes this screen and opens nothing else.
 */
package com.calrera.pushupchallenge

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.calrera.pushupchallenge.helpers.EventLogger
import kotlinx.android.synthetic.main.activity_congrats.*
import org.jetbrains.anko.share

class CongratsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congrats)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // WorkoutActivity passes the zero-based day
        val day = intent.getIntExtra("workout_day", 0) + 1
        lblDayDone.text = getString(R.string.msg_day_done, day)

        btnShare.setOnClickListener {
            share(getString(R.string.msg_share_day, day) +
                    "https://play.google.com/store/apps/details?id=com.calrera.pushupchallenge&hl=en")
            EventLogger.logEvent(EventLogger.ShareEvent.DAY_SHARE)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
