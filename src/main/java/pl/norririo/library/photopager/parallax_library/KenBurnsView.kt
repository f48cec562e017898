/*
 * Draws its image through a matrix that follows one transition from the generator after another.
 * On each draw, the elapsed uptime since the transition started gives its progress. The image is
 * scaled to cover the view, times the interpolated zoom, and shifted within the overflow left
 * around the view by the interpolated offsets. Once a transition's duration has passed, the next
 * one is fetched and timed from that frame. Each animated draw asks for another frame, so the
 * motion keeps going for as long as there is a generator and an image.
 */
package pl.norririo.library.photopager.parallax_library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.ImageView

/** A picture that slowly zooms and pans, one transition of its generator after another. */
class KenBurnsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {
    private var generator: RandomTransitionGenerator? = null
    /**
     * Null until the first draw after a generator is set, which makes that draw fetch a fresh
     * transition.
     */
    private var transition: Transition? = null
    private var startTime = 0L
    private val drawMatrix = Matrix()

    init {
        // ImageView applies imageMatrix only under the MATRIX scale type, so onDraw's matrix would
        // have no effect under any other type.
        scaleType = ScaleType.MATRIX
    }

    fun setTransitionGenerator(generator: RandomTransitionGenerator) {
        this.generator = generator
        // Dropping the running transition makes the next draw start the new generator's first
        // transition from time zero.
        transition = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val generator = generator
        val drawable = drawable
        // A drawable without an intrinsic size reports a width of -1, and a width of 0 would
        // divide by zero in the cover factor; in both cases the image is drawn as the base view
        // draws it.
        if (generator != null && drawable != null && width > 0 && drawable.intrinsicWidth > 0) {
            val now = SystemClock.uptimeMillis()
            var current = transition
            if (current == null || now - startTime >= current.duration) {
                current = generator.generateNextTransition()
                transition = current
                startTime = now
            }
            // The elapsed fraction is clamped to 0..1 before interpolation, so a late frame ends
            // at the transition's final zoom and offset rather than past it.
            val progress = current.interpolator.getInterpolation(((now - startTime).toFloat() / current.duration).coerceIn(0f, 1f))
            val scale = current.fromScale + (current.toScale - current.fromScale) * progress
            // cover the view, then zoom and move within the room left around it
            val cover = maxOf(width.toFloat() / drawable.intrinsicWidth, height.toFloat() / drawable.intrinsicHeight) * scale
            val roomX = drawable.intrinsicWidth * cover - width
            val roomY = drawable.intrinsicHeight * cover - height
            val offsetX = current.fromX + (current.toX - current.fromX) * progress
            val offsetY = current.fromY + (current.toY - current.fromY) * progress
            drawMatrix.setScale(cover, cover)
            // An offset of -1 aligns the image's left or top edge with the view, 0 centres it and
            // 1 aligns the far edge. Example: a 100×100 view, a 200×100 image and a zoom of 1.2
            // give a cover of max(0.5, 1) × 1.2 = 1.2 and roomX = 240 − 100 = 140, so offset 0
            // shifts the image by −70.
            drawMatrix.postTranslate(-roomX / 2 * (1 + offsetX), -roomY / 2 * (1 + offsetY))
            imageMatrix = drawMatrix
            postInvalidateOnAnimation()
        }
        super.onDraw(canvas)
    }
}
