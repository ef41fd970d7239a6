/*
 * Logs each ShareEvent constant as an Answers share event, and does nothing while Fabric is not
 * initialized.
 */
package com.calrera.pushupchallenge.helpers

import com.crashlytics.android.answers.Answers
import io.fabric.sdk.android.Fabric

object EventLogger {


    fun logEvent(event: ShareEvent) {
        if (Fabric.isInitialized())
            // Fully qualified because the nested enum ShareEvent hides the Answers class of the
            // same name here.
            Answers.getInstance().logShare(com.crashlytics.android.answers.ShareEvent()
                    .putContentId(event.id)
                    .putMethod(event.method)
                    .putContentType(event.type)
                    .putContentName(event.description))
    }


    /**
     * id, method and type map onto the matching Answers attributes, and description becomes the
     * content name.
     */
    enum class ShareEvent constructor(val id: String,
                                      val type: String,
                                      val method: String,
                                      val description: String) {
        APP_SHARE("1001", "Share", "ActionBar", "App promotion"),
        DAY_SHARE("1002", "Share", "Day progress", "Challenge progress promotion")
    }
}
