// Stand-in for the crash-reporting event calls that EventLogger makes: ag holds the four values
// it is given, and b_2 keeps each event logged through it.
package com.crashlytics.android.a

class ag {
    val values = mutableListOf<String>()

    fun a(value: String) = apply { values.add(value) }
    fun b(value: String) = apply { values.add(value) }
    fun c(value: String) = apply { values.add(value) }
    fun d(value: String) = apply { values.add(value) }
}

class b_2 {
    val events = mutableListOf<ag>()

    fun a(event: ag) {
        events.add(event)
    }

    companion object {
        private val logger = b_2()

        fun c() = logger
    }
}
