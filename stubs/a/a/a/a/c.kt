// Stand-in for the crash-reporting check that EventLogger makes before it logs an event:
// true once a kit was set up through Fabric.with.
package a.a.a.a

import io.fabric.sdk.android.Fabric

object c {
    fun j(): Boolean = Fabric.kits.isNotEmpty()
}
