/*
 * Formats map positions for display. The coordinate formatter turns each signed decimal axis into
 * a hemisphere letter and a degrees, minutes and seconds text.
 */
package amistad.framework.pl.core.extensions

import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs

val GoogleMap.zoom: Float
    get() = cameraPosition.zoom

/**
 * Zero latitude counts as N and zero longitude as E, because only negative values switch the
 * hemisphere letter.
 */
fun LatLng.formatToString(): String {
    val positionBuilder = StringBuilder()
    if (this.latitude < 0) {
        positionBuilder.append("S ")
    } else {
        positionBuilder.append("N ")
    }

    // The value is made absolute because the hemisphere letter already carries the sign.
    // Location.convert in seconds format gives degrees:minutes:seconds, which the split turns into
    // three parts. For example, -33.5 gives "S 33°30'" followed by the seconds.
    val latitudeComponents = Location.convert(
        abs(this.latitude),
        Location.FORMAT_SECONDS
    ).split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    positionBuilder.append(latitudeComponents[0]).append("°").append(latitudeComponents[1]).append("'").append(latitudeComponents[2])
        .append("\"")
        .append(" ")

    if (this.longitude < 0) {
        positionBuilder.append("W ")
    } else {
        positionBuilder.append("E ")
    }

    val longitudeComponents =
        Location.convert(abs(this.longitude), Location.FORMAT_SECONDS).split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    return positionBuilder.append(longitudeComponents[0]).append("°").append(longitudeComponents[1]).append("'").append(
        longitudeComponents[2]
    ).append("\"").toString()
}
