/*
 * Stand-in for Play services' LocationRequest (no Play services here): keeps the priority and the
 * intervals that ReactiveLocationProvider's stand-in reads.
 */
package com.google.android.gms.location

class LocationRequest private constructor() {
    var priority = PRIORITY_BALANCED_POWER_ACCURACY
        private set
    var interval = 60_000L
        private set
    var fastestInterval = 10_000L
        private set

    fun setPriority(priority: Int) = apply { this.priority = priority }
    fun setInterval(millis: Long) = apply { interval = millis }
    fun setFastestInterval(millis: Long) = apply { fastestInterval = millis }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105

        @JvmStatic
        fun create() = LocationRequest()
    }
}
