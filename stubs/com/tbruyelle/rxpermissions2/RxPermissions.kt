/*
 * Stand-in for RxPermissions (not served here): asks the activity for runtime permissions and
 * emits whether all of them are granted.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Emits true when every permission is granted; those not yet granted are requested. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.fromCallable {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        missing.isEmpty()
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
