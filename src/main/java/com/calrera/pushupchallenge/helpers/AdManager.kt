/*
 * Sets up the Appodeal SDK in initAds, with banners drawn into the view with id bottomAdBanner.
 * The other calls then show banners and interstitials and resume banners for the given activity.
 */
package com.calrera.pushupchallenge.helpers

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.calrera.pushupchallenge.R

object AdManager {

    fun initAds(ctx: Activity) {
        Appodeal.setTesting(false)
        Appodeal.setSmartBanners(true)
        Appodeal.setBannerViewId(R.id.bottomAdBanner)
        Appodeal.disableWriteExternalStoragePermissionCheck()
        Appodeal.initialize(ctx, "YOUR_APPODEAL_APP_KEY", 7)
    }

    fun showBanner(ctx: Activity) {
        Appodeal.show(ctx, 64)
    }

    fun resumeBanner(ctx: Activity) {
        Appodeal.onResume(ctx, 64)
    }

    fun showInterstitial(ctx: Activity) {
        // The interstitial is shown only once it is loaded; otherwise the call does nothing.
        if(Appodeal.isLoaded(3))
        Appodeal.show(ctx, 3)
    }
}
