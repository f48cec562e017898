/*
 * Starts one-shot view animations. Each function builds an animation from the defaults or the
 * given duration, fill and interpolator, and then starts it on the receiver at once.
 */
package amistad.framework.pl.core.extensions

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation

/**
 * When open is true, the view turns from 0 to -90 degrees about its centre, and otherwise it turns
 * back from -90 to 0. Both cases use the same settings.
 */
fun View.halfRotateAnimation(open: Boolean, duration: Long = 500L, fillAfter: Boolean = true, interpolator: Interpolator = OvershootInterpolator()) {
    (if (open) RotateAnimation(
        0f, -90f, Animation.RELATIVE_TO_SELF,
        0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    ) else RotateAnimation(
        -90f, 0f, Animation.RELATIVE_TO_SELF,
        0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )).apply {
        this.duration = duration
        // With fillAfter true, the view keeps the final angle after the animation instead of
        // jumping back.
        this.fillAfter = fillAfter
        this.interpolator = interpolator
    }.also { this.startAnimation(it) }
}

/**
 * Animates alpha from fully transparent to opaque, and by default the result stays visible after
 * it ends.
 */
fun View.fadeIn(duration: Long = 200L, fillAfter: Boolean = true, interpolator: Interpolator = AccelerateInterpolator()) {
    AlphaAnimation(0.0f, 1.0f)
        .apply {
            this.interpolator = interpolator
            this.duration = duration
            this.fillAfter = fillAfter
        }
        .also { this.startAnimation(it) }
}

/**
 * Mirrors fadeIn from opaque to transparent. With fillAfter, the view stays invisible, but its
 * visibility flag is not changed.
 */
fun View.fadeOut(duration: Long = 200L, fillAfter: Boolean = true, interpolator: Interpolator = AccelerateInterpolator()) {
    AlphaAnimation(1.0f, 0.0f)
        .apply {
            this.interpolator = interpolator
            this.duration = duration
            this.fillAfter = fillAfter
        }
        .also { this.startAnimation(it) }
}
