package pl.norririo.library.android_weather_library.weather_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import pl.norririo.library.android_weather_library.model.global.Weather

/**
 * The day's weather as a picture: the sun, or a cloud, and falling rain drops or snow flakes, as
 * many a second as the emission rate.
 */
class WeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    var weather: Weather? = null
        private set
    var emissionRate = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setWeather(weather: Weather) {
        this.weather = weather
        invalidate()
    }

    fun setEmissionRate(emissionRate: Int) {
        this.emissionRate = emissionRate
        invalidate()
    }

    /** Drops or flakes fall when there is rain or snow. */
    val isFalling: Boolean
        get() = weather.let { it != null && (it.rain > 0.001 || it.snow > 0.001) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val weather = weather ?: return
        val size = minOf(width, height) / 4f
        if (weather.condition == Weather.Condition.CLEAR) {
            paint.color = Color.rgb(255, 193, 7)
            canvas.drawCircle(width / 2f, height / 3f, size, paint)
        } else {
            paint.color = Color.rgb(158, 158, 158)
            canvas.drawOval(width / 2f - 1.5f * size, height / 3f - size / 2, width / 2f + 1.5f * size, height / 3f + size / 2, paint)
        }
        if (!isFalling) return
        // each particle falls once a second, starting at its own time and place
        val snow = weather.snow > weather.rain
        paint.color = if (snow) Color.WHITE else Color.rgb(33, 150, 243)
        val now = SystemClock.uptimeMillis() % 1000 / 1000f
        for (i in 0 until emissionRate) {
            val x = (i * 7919 % 1000) / 1000f * width
            val y = ((now + i.toFloat() / emissionRate) % 1f) * height
            if (snow) canvas.drawCircle(x, y, 3f, paint) else canvas.drawRect(x, y, x + 2f, y + 12f, paint)
        }
        postInvalidateOnAnimation()
    }
}
