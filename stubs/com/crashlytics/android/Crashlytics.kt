// Stand-in for the crash-reporting kit that HomeActivity hands to Fabric.with.
package com.crashlytics.android

class Crashlytics
