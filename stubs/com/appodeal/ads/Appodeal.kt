// Stand-in for the ad service that AdManager drives: it remembers the ad types that initialize
// set up and records what show asked for; it loads and shows no ads.
package com.appodeal.ads

import android.app.Activity

object Appodeal {

    private var initializedTypes = 0
    val shown = mutableListOf<Int>()

    fun setTesting(testing: Boolean) {}

    fun setSmartBanners(enabled: Boolean) {}

    fun setBannerViewId(viewId: Int) {}

    fun disableWriteExternalStoragePermissionCheck() {}

    fun initialize(activity: Activity, appKey: String, adTypes: Int) {
        initializedTypes = initializedTypes or adTypes
    }

    fun isLoaded(adTypes: Int): Boolean = initializedTypes and adTypes == adTypes

    /**
     * Always true and shows nothing, unlike Appodeal, which returns false without an ad.
     */
    fun show(activity: Activity, adTypes: Int): Boolean = shown.add(adTypes)

    fun onResume(activity: Activity, adTypes: Int) {}
}
