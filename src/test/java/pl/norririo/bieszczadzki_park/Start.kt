package pl.norririo.bieszczadzki_park

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import pl.norririo.bieszczadzki_park.screen.splash.SplashActivity
import java.io.File

/**
 * The start under Robolectric: boots App and SplashActivity, follows the app for -Dseconds; then,
 * if given, opens -Dactivity with -Dextras=key=value,... and follows that. Prints the screen
 * reached and its visible texts and saves a screenshot to target/screenshot.png. Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val seconds = (System.getProperty("seconds") ?: "8").toLong()
        var activity = AppHost.follow(AppHost.open(SplashActivity::class.java), seconds)
        System.getProperty("activity")?.let {
            val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), it)
            if (System.getProperty("extras") != null) intent.putExtras(extras())
            activity = AppHost.follow(AppHost.open(intent), seconds)
        }
        println("Screen: " + activity.javaClass.name)
        AppHost.texts(activity).forEach { println("  " + it) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun extras() = Bundle().apply {
        System.getProperty("extras")!!.split(',').filter { it.contains('=') }.forEach {
            val (key, value) = it.split('=', limit = 2)
            value.toIntOrNull()?.let { number -> putInt(key, number) } ?: putString(key, value)
        }
    }
}
