/*
 * Stand-in for Play services' GoogleApiClient (no Play services here): connects at once, since
 * the location stand-ins need no service.
 */
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

class Api(val name: String)

class GoogleApiClient private constructor(val context: Context, private val callbacks: List<ConnectionCallbacks>) {
    var isConnected = false
        private set

    fun connect() {
        // Connects on the next main-thread turn, always with success and a null hint; failure
        // listeners are never kept or called, unlike Play services.
        Handler(Looper.getMainLooper()).post {
            isConnected = true
            callbacks.forEach { it.onConnected(null) }
        }
    }

    fun disconnect() {
        isConnected = false
    }

    interface ConnectionCallbacks {
        fun onConnected(connectionHint: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(private val context: Context) {
        private val callbacks = mutableListOf<ConnectionCallbacks>()

        fun addConnectionCallbacks(callbacks: ConnectionCallbacks) = apply { this.callbacks.add(callbacks) }
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this
        fun addApi(api: Api) = this
        fun build() = GoogleApiClient(context, callbacks)
    }
}
