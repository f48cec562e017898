package pl.norririo.library.photopager.parallax_library

import android.view.animation.Interpolator
import java.util.Random

/** One slow move of a picture: from a zoom and offset to another, over the duration. */
class Transition(val fromScale: Float, val toScale: Float, val fromX: Float, val fromY: Float,
                 val toX: Float, val toY: Float, val duration: Long, val interpolator: Interpolator)

/** Each transition starts where the last one ended and goes to a random zoom and offset. */
class RandomTransitionGenerator(private val duration: Long, private val interpolator: Interpolator) {
    private val random = Random()
    private var last = Triple(1f, 0f, 0f)

    /** Offsets are fractions of the free room around the zoomed picture, from -1 to 1. */
    fun generateNextTransition(): Transition {
        val next = Triple(1.1f + random.nextFloat() * 0.3f, random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1)
        return Transition(last.first, next.first, last.second, last.third, next.second, next.third, duration, interpolator)
                .also { last = next }
    }
}
