/*
 * Stand-in for Anko commons (org.jetbrains.anko), which no registry serves here: the helpers this
 * project calls, written from its calls.
 */
package org.jetbrains.anko

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor = Executors.newCachedThreadPool()

/** Runs [task] on a background thread; an error goes to [exceptionHandler] or is printed. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (error: Throwable) {
            exceptionHandler?.invoke(error) ?: error.printStackTrace()
        }
    }
}

/**
 * Runs [f] on the main thread if the receiver is still alive when this is called (and, for an
 * activity, not finishing); the posted call holds the receiver until it has run.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (receiver is Activity && receiver.isFinishing) return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(receiver)
    else Handler(Looper.getMainLooper()).post { f(receiver) }
    return true
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)

var TextView.textColor: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setTextColor(value)
