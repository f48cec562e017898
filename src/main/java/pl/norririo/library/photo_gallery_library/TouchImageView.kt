/*
 * Draws the image through a matrix made of the fit-and-centre base matrix followed by a zoom
 * matrix of pinches and drags. Pinches scale around the gesture focus, within 1 to 4 times. Moves
 * drag the image only while it is zoomed and no pinch is running. Each change rebuilds imageMatrix
 * from both parts, and a return to zoom 1 clears all drags.
 */
package pl.norririo.library.photo_gallery_library

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/** An image that can be pinched to zoom (up to four times) and dragged while zoomed. */
open class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {
    var zoom = 1f
        private set
    protected var zoomOn = true
    protected var dragOn = true
    private val zoomMatrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is clamped so zoom stays in range: at zoom 3.5, a scale factor of 1.5
            // asks for 5.25, which clamps to 4, so 4 / 3.5 ≈ 1.14 is applied.
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, 4f) / zoom
            zoom *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })

    private fun apply() {
        if (zoom == 1f) zoomMatrix.reset()
        scaleType = ScaleType.MATRIX
        imageMatrix = Matrix(baseMatrix()).apply { postConcat(zoomMatrix) }
    }

    /** The picture fitted to the view, centred. */
    private fun baseMatrix(): Matrix {
        val drawable = drawable ?: return Matrix()
        // The smaller of the two ratios makes the whole picture fit; coerceAtLeast(1) keeps a
        // drawable without an intrinsic size from giving a negative ratio.
        val fit = minOf(width.toFloat() / drawable.intrinsicWidth.coerceAtLeast(1), height.toFloat() / drawable.intrinsicHeight.coerceAtLeast(1))
        return Matrix().apply {
            setScale(fit, fit)
            postTranslate((width - drawable.intrinsicWidth * fit) / 2, (height - drawable.intrinsicHeight * fit) / 2)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (zoomOn) scaleDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && zoom > 1f && dragOn && !scaleDetector.isInProgress) {
            zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
            apply()
        }
        lastX = event.x
        lastY = event.y
        // Events are consumed while zooming is on, so ImageView's own handling runs only when
        // zooming is off.
        return zoomOn || super.onTouchEvent(event)
    }

    /** A zoomed image keeps horizontal drags to itself, so a pager doesn't turn the page. */
    override fun canScrollHorizontally(direction: Int) = zoom > 1f
}
