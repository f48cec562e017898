package pl.norririo.bieszczadzki_park

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.norririo.bieszczadzki_park.screen.splash.SplashActivity
import java.io.File
import java.time.Duration

/**
 * The host's part of a start under Robolectric: boots App and SplashActivity, starts what the app
 * starts and follows it for -Dseconds; then, if given, opens -Dactivity with -Dextras=key=value,...
 * and follows that. Prints that activity and its visible texts and saves a
 * screenshot to target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val seconds = (System.getProperty("seconds") ?: "8").toLong()
        var activity = follow(open(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)), seconds)
        System.getProperty("activity")?.let {
            activity = follow(open(Intent().setClassName(RuntimeEnvironment.getApplication(), it).apply { if (System.getProperty("extras") != null) putExtras(extras()) }), seconds)
        }
        println("Screen: " + activity.javaClass.name)
        texts(activity.window.decorView).forEach { println("  " + it) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Runs the main looper and what the app starts for the given seconds; returns the last screen. */
    private fun follow(first: Activity, seconds: Long): Activity {
        var activity = first
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val application = shadowOf(RuntimeEnvironment.getApplication())
            application.nextStartedService?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val service = Class.forName(intent.component!!.className) as Class<Service>
                Robolectric.buildService(service, intent).create().startCommand(0, 1)
            }
            finishPageLoads(activity.window.decorView)
            val next = application.nextStartedActivity
            if (next?.component != null) activity = open(next) else Thread.sleep(100)
        }
        return activity
    }

    /** Robolectric's WebView loads nothing, so the host tells each client once that its page finished. */
    private fun finishPageLoads(view: View) {
        if (view is WebView && loadedPages.add(view)) shadowOf(view).webViewClient?.onPageFinished(view, view.url)
        if (view is ViewGroup) (0 until view.childCount).forEach { finishPageLoads(view.getChildAt(it)) }
    }

    private val loadedPages = mutableSetOf<WebView>()

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun extras() = Bundle().apply {
        System.getProperty("extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            value.toIntOrNull()?.let { number -> putInt(key, number) } ?: putString(key, value)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
