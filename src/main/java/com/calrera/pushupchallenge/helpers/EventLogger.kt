package com.calrera.pushupchallenge.helpers

import com.crashlytics.android.a.ag

object EventLogger {


    fun logEvent(event: ShareEvent) {
        // When this check fails, the event is dropped with no log call.
        if (a.a.a.a.c.j())
            com.crashlytics.android.a.b_2.c().a(ag()
                    .b(event.id)
                    .a(event.method)
                    .d(event.type)
                    .c(event.description))
    }


    /**
     * Each constant has a distinct id string that tells the events apart.
     */
    enum class ShareEvent constructor(val id: String,
                                      val type: String,
                                      val method: String,
                                      val description: String) {
        APP_SHARE("1001", "Share", "ActionBar", "App promotion"),
        DAY_SHARE("1002", "Share", "Day progress", "Challenge progress promotion")
    }
}
