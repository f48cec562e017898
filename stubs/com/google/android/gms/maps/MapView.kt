/*
 * Stand-in for Play services' MapView, OnMapReadyCallback and MapsInitializer (no Play services
 * here): an empty view that hands its GoogleMap to the callbacks once it is laid out.
 */
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

open class MapView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attributeSet, defStyleAttr) {

    private val map by lazy { GoogleMap(this) }

    open fun getMapAsync(callback: OnMapReadyCallback?) {
        post { callback?.onMapReady(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}
    fun onSaveInstanceState(outState: Bundle) {}
}

object MapsInitializer {
    @JvmStatic
    fun initialize(context: Context): Int = 0
}
