/*
 * Turns raw numbers into short text for distances and durations, and turns seconds into
 * milliseconds. The Int and Double versions round or convert the value and then hand it to the
 * Long or Double version.
 */
package amistad.framework.pl.core.extensions

import java.text.DecimalFormat

fun Long.toDistanceStringFormat(): String {
    return when {
        // Zero or negative distances give an empty string, so callers can show nothing.
        this <= 0L -> ""
        this < 1000 -> String.format("%d m", this)
        // Integer division drops the remainder, so 1500 gives "1 km".
        this < 10000 -> String.format("%d km", this / 1000)
        else -> String.format("%d km", this / 1000)
    }
}

fun Double.toDistanceStringFormat(): String = Math.round(this).toDistanceStringFormat()

fun Int.toDistanceStringFormat(): String = this.toDouble().toDistanceStringFormat()

fun Int.toDurationStringFormat(): String = this.toDouble().toDurationStringFormat()

fun Double.toDurationStringFormat(): String {
    val decimalFormat = DecimalFormat("#.##")
    // Exactly 60.0 takes the else branch and gives "60.0 min". For 90.0, hours is 1 and minutes is
    // 30.0, which gives "1 h 30.0 min".
    return if (this > 60.0) {
        val hours = (this / 60).toLong()
        val minutes = this - 60 * hours

        var endPhrase = decimalFormat.format(hours) + " h"

        if (minutes > 0) endPhrase += " $minutes min"

        return endPhrase
    } else this.toString() + " min"
}

fun Int.toMilis(): Int = this * 1000

fun Long.toMilis(): Long = this * 1000L
