/*
 * Stand-in for RxPermissions (not served here): asks the activity for the runtime permissions
 * that are not granted yet, through a headless fragment that gets the user's answer, and emits
 * whether all of them are granted once the user has answered (at once when all already are).
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    private fun isGranted(permission: String): Boolean =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Emits true when every permission is granted; those not yet granted are requested first. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) Observable.just(true)
        else Observable.defer { answersFragment().request(missing) }.subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun answersFragment(): AnswersFragment {
        val fragments = activity.supportFragmentManager
        return fragments.findFragmentByTag(TAG) as AnswersFragment?
                ?: AnswersFragment().also { fragments.beginTransaction().add(it, TAG).commitNow() }
    }

    /** Requests permissions of the activity and hands on the answers; a permission asked again while it waits shares the answer. */
    class AnswersFragment : Fragment() {
        private val answers = HashMap<String, PublishSubject<Boolean>>()

        fun request(permissions: List<String>): Observable<Boolean> {
            val asked = permissions.filterNot { answers.containsKey(it) }
            val waiting = permissions.map { answers.getOrPut(it) { PublishSubject.create() } }
            if (asked.isNotEmpty()) requestPermissions(asked.toTypedArray(), REQUEST_CODE)
            return Observable.merge(waiting).all { it }.toObservable()
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            permissions.forEachIndexed { index, permission ->
                answers.remove(permission)?.apply {
                    onNext(grantResults[index] == PackageManager.PERMISSION_GRANTED)
                    onComplete()
                }
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
