/*
 * Stand-in for Play services' LatLng (no Play services here): a point in degrees.
 */
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Stores degrees unchanged; Play services clamps latitude to ±90 and wraps longitude.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel) = LatLng(source.readDouble(), source.readDouble())
            override fun newArray(size: Int) = arrayOfNulls<LatLng>(size)
        }
    }
}
