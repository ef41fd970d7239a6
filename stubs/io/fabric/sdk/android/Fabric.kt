// Stand-in for the crash-reporting service's setup calls: it records the kits it is given, counts
// as initialized once it has one, and reports nothing anywhere.
package io.fabric.sdk.android

import android.content.Context

object Fabric {

    private val kits = mutableListOf<Any>()

    fun with(context: Context, vararg kits: Any) {
        this.kits.addAll(kits)
    }

    fun isInitialized(): Boolean = kits.isNotEmpty()
}
