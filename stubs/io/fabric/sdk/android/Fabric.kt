// Stand-in for the crash-reporting service's setup call: it records the kits it is given and
// reports nothing anywhere.
package io.fabric.sdk.android

import android.content.Context

object Fabric {

    val kits = mutableListOf<Any>()

    fun with(context: Context, vararg kits: Any) {
        this.kits.addAll(kits)
    }
}
