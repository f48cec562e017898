package library.admistad.pl.map_library.HeightProfile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.location.Location
import android.util.AttributeSet
import android.view.View

/** The altitude along a route: distance from the start across, altitude up. */
class HeightProfile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /** Each point's distance from the start in metres, with its altitude. */
    var profile: List<Pair<Double, Double>> = emptyList()
        private set

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(46, 125, 50)
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    fun setChartData(points: ArrayList<LatLngAlt>) {
        var distance = 0.0
        val result = FloatArray(1)
        profile = points.mapIndexed { index, point ->
            if (index > 0) {
                val previous = points[index - 1]
                Location.distanceBetween(previous.latitude, previous.longitude, point.latitude, point.longitude, result)
                distance += result[0]
            }
            distance to point.altitude
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (profile.size < 2) return
        val length = profile.last().first.takeIf { it > 0 } ?: 1.0
        val low = profile.minOf { it.second }
        val range = (profile.maxOf { it.second } - low).takeIf { it > 0 } ?: 1.0
        val path = Path()
        profile.forEachIndexed { index, (distance, altitude) ->
            val x = (distance / length * width).toFloat()
            val y = (height - (altitude - low) / range * height).toFloat()
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
    }
}
