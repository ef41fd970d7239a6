// Stand-in for the crash-reporting event calls that EventLogger makes: ShareEvent holds the four
// values it is given, and Answers keeps each share event logged through it.
package com.crashlytics.android.answers

class ShareEvent {
    val values = mutableListOf<String>()

    fun putContentId(value: String) = apply { values.add(value) }
    fun putMethod(value: String) = apply { values.add(value) }
    fun putContentType(value: String) = apply { values.add(value) }
    fun putContentName(value: String) = apply { values.add(value) }
}

class Answers {
    val events = mutableListOf<ShareEvent>()

    /**
     * Only kept in memory here; the real Answers sends events out.
     */
    fun logShare(event: ShareEvent) {
        events.add(event)
    }

    companion object {
        private val instance = Answers()

        fun getInstance() = instance
    }
}
