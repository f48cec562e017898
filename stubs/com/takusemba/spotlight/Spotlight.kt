/*
 * Stand-in for Spotlight 1.x (not served here): shows its targets one after another over the
 * activity, each a dimmed screen with a clear circle at its point and the target's view on top.
 * closeTarget() ends the current target and shows the next; after the last the overlay goes.
 */
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

interface OnTargetStateChangedListener<T> {
    fun onStarted(target: T)
    fun onEnded(target: T)
}

class CustomTarget private constructor(val view: View?, val radius: Float, val x: Float, val y: Float,
                                       private val listener: OnTargetStateChangedListener<CustomTarget>?) {
    internal var spotlight: Spotlight? = null

    internal fun started() = listener?.onStarted(this)
    internal fun ended() = listener?.onEnded(this)

    /** Ends this target; the spotlight goes on to the next one. */
    fun closeTarget() {
        spotlight?.next(this)
    }

    class Builder(private val activity: Activity) {
        private var view: View? = null
        private var radius = 100f
        private var x = 0f
        private var y = 0f
        private var listener: OnTargetStateChangedListener<CustomTarget>? = null

        fun setView(view: View) = apply { this.view = view }
        fun setRadius(radius: Float) = apply { this.radius = radius }
        fun setPoint(x: Float, y: Float) = apply { this.x = x; this.y = y }
        fun setOnSpotlightStartedListener(listener: OnTargetStateChangedListener<CustomTarget>) = apply { this.listener = listener }
        fun build() = CustomTarget(view, radius, x, y, listener)
    }
}

class Spotlight private constructor(private val activity: Activity) {
    private var targets: List<CustomTarget> = emptyList()
    private var duration = 0L
    private var overlay: Overlay? = null

    /**
     * Kept but never read, since nothing animates; Spotlight 1.x times each target's opening and
     * closing with it.
     */
    fun setDuration(duration: Long) = apply { this.duration = duration }
    /**
     * Ignores the interpolator: targets appear at once, where Spotlight 1.x animates each circle
     * in and out.
     */
    fun setAnimation(interpolator: TimeInterpolator) = this
    fun setTargets(vararg targets: CustomTarget) = apply { this.targets = targets.toList() }

    fun start() {
        val decor = activity.window.decorView as ViewGroup
        overlay = Overlay(activity).also { decor.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        targets.firstOrNull()?.let { show(it) }
    }

    private fun show(target: CustomTarget) {
        target.spotlight = this
        overlay?.show(target)
        target.started()
    }

    internal fun next(target: CustomTarget) {
        val index = targets.indexOf(target)
        if (index == -1 || overlay?.target != target) return
        target.ended()
        val next = targets.getOrNull(index + 1)
        if (next != null) show(next) else {
            (overlay?.parent as? ViewGroup)?.removeView(overlay)
            overlay = null
        }
    }

    private class Overlay(context: Context) : FrameLayout(context) {
        var target: CustomTarget? = null
        private val shade = Paint().apply { color = Color.argb(200, 0, 0, 0) }
        private val hole = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            isClickable = true
        }

        fun show(target: CustomTarget) {
            this.target = target
            removeAllViews()
            target.view?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shade)
            target?.let { canvas.drawCircle(it.x, it.y, it.radius, hole) }
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Spotlight(activity)
    }
}
