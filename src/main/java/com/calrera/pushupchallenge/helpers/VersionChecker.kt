/*
 * Reports whether the device runs Android KitKat, API level 19, or newer.
 */
package com.calrera.pushupchallenge.helpers

import android.os.Build

object VersionChecker {

    fun isAtLeastKitKat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }
}
