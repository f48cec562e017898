package pl.norririo.bieszczadzki_park

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part under Robolectric: opens activities, starts the services and activities the
 * app starts, runs the main looper with its clock, draws frames and tells WebView clients that
 * their page finished (Robolectric's WebView loads nothing).
 */
object AppHost {
    private val loadedPages = mutableSetOf<WebView>()

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun open(type: Class<out Activity>): Activity = open(Intent(RuntimeEnvironment.getApplication(), type))

    /** Follows the app from the given screen for up to the given seconds, or until [until] holds; returns the last screen. */
    fun follow(first: Activity, seconds: Long, until: (Activity) -> Boolean = { false }): Activity {
        var activity = first
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline && !until(activity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val application = shadowOf(RuntimeEnvironment.getApplication())
            application.nextStartedService?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val service = Class.forName(intent.component!!.className) as Class<Service>
                Robolectric.buildService(service, intent).create().startCommand(0, 1)
            }
            finishPageLoads(activity.window.decorView)
            // The display's part: a frame is drawn, which also moves the views' scroll animations on.
            activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
            val next = application.nextStartedActivity
            if (next?.component != null) activity = open(next) else Thread.sleep(50)
        }
        return activity
    }

    private fun finishPageLoads(view: View) {
        if (view is WebView && loadedPages.add(view)) shadowOf(view).webViewClient?.onPageFinished(view, view.url)
        if (view is ViewGroup) (0 until view.childCount).forEach { finishPageLoads(view.getChildAt(it)) }
    }

    /** The texts a user sees on the screen. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
