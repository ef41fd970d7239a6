/*
 * Keeps a launch count and an answered flag in shared preferences and shows a yes/no rating dialog
 * through Anko's alert. A yes opens the app's store page with the market scheme, and falls back to
 * the store's web page when no activity handles that link.
 */
package com.calrera.pushupchallenge.rating

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.calrera.pushupchallenge.R
import com.calrera.pushupchallenge.util.getPref
import com.calrera.pushupchallenge.util.getSharedPreferences
import com.calrera.pushupchallenge.util.getStringResource
import com.calrera.pushupchallenge.util.putPref
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

private const val LAUNCHES_BEFORE_RATING = 5

// Counts launches and, from the fifth on, asks once whether to rate the app; either answer ends it
fun Activity.showRatingViewIfRequired() {
    val prefs = getSharedPreferences("com.calrera.pushupchallenge.PREFS")
    if (prefs.getPref("ratingAnswered", false)) return

    // The count is saved before the threshold check, so launches one to four only count. Each
    // later launch shows the dialog again until a button is tapped, since cancelling it sets no
    // flag.
    val launches = prefs.getPref("ratingLaunchCount", 0) + 1
    prefs.putPref("ratingLaunchCount", launches)
    if (launches < LAUNCHES_BEFORE_RATING) return

    alert(getStringResource(R.string.msg_rate_app)) {
        yesButton {
            prefs.putPref("ratingAnswered", true)
            openStorePage()
        }
        noButton {
            prefs.putPref("ratingAnswered", true)
            it.dismiss()
        }
    }.show()
}

private fun Activity.openStorePage() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (anfe: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}
