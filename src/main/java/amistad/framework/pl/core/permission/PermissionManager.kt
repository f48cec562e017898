/*
 * Wraps RxPermissions for a single FragmentActivity and exposes location, storage and camera
 * permission requests as Observable<Boolean> streams.
 */
package amistad.framework.pl.core.permission

import android.Manifest
import android.support.v4.app.FragmentActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable

class PermissionManager(private val activity: FragmentActivity) {

    /**
     * This is created on first access and then reused.
     */
    val rxPermissions : RxPermissions by lazy { RxPermissions(activity) }

    /**
     * Every read starts a new request, and it emits true only if both location permissions are
     * granted.
     */
    val locationPermission : Observable<Boolean>
        get() = rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)

    val externalStoragePermission : Observable<Boolean>
        get() = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val cameraPermission : Observable<Boolean>
        get() = rxPermissions.request(Manifest.permission.CAMERA)

}
