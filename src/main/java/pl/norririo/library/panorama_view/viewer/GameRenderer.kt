package pl.norririo.library.panorama_view.viewer

import pl.norririo.library.panorama_view.RawMarker
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * The camera in the middle of the panorama's sphere: for a view direction (yaw and pitch in
 * degrees, the north rotation added to the yaw) it works out where each marker lies on the
 * screen, as coordinates from -1 to 1, and hands the visible ones to the listener. The OpenGL
 * drawing of the sphere is not done here (a stand-in for the renderer).
 */
class GameRenderer(var northRotation: Int) {
    var yaw = 0f
    var pitch = 0f
    var fieldOfView = 75f
    var aspect = 1f
    var rawMarkers: List<RawMarker> = emptyList()
    var listener: OnUpdatePosListener? = null

    /** Screen coordinates of a point of the sphere, or null when it is behind the camera or off screen. */
    fun project(position: DoubleArray): FloatArray? {
        val yawRadians = Math.toRadians((yaw + northRotation).toDouble())
        val pitchRadians = Math.toRadians(pitch.toDouble())
        // turn the world by -yaw around the vertical axis, then by -pitch around the horizontal one
        val x1 = position[0] * cos(yawRadians) - position[2] * sin(yawRadians)
        val z1 = position[0] * sin(yawRadians) + position[2] * cos(yawRadians)
        val y2 = position[1] * cos(pitchRadians) - z1 * sin(pitchRadians)
        val z2 = position[1] * sin(pitchRadians) + z1 * cos(pitchRadians)
        if (z2 <= 0) return null
        val focal = 1 / tan(Math.toRadians(fieldOfView / 2.0))
        val screenX = (x1 / z2 * focal / aspect).toFloat()
        val screenY = (y2 / z2 * focal).toFloat()
        return if (screenX in -1f..1f && screenY in -1f..1f) floatArrayOf(screenX, screenY) else null
    }

    /** Reports the visible markers, with the zoom (the field of view at 75 degrees is 1). */
    fun onDrawFrame() {
        val target = listener ?: return
        val scale = 75f / fieldOfView
        val updates = rawMarkers.mapNotNull { marker ->
            project(marker.position)?.let { coords -> Runnable { target.updatePos(coords, marker, scale) } }
        }
        target.execute(updates)
    }

    interface OnUpdatePosListener {
        fun updatePos(coords: FloatArray, marker: RawMarker, scale: Float)
        fun execute(runnables: List<@JvmSuppressWildcards Runnable>)
    }
}
