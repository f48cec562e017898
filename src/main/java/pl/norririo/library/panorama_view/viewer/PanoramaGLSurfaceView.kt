package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import pl.norririo.library.panorama_view.RawMarker

/**
 * The panorama's surface: while it is attached it renders a frame every [FRAME_MILLIS], as a GL
 * surface that renders continuously does, and each frame places the marker clouds through the
 * renderer; dragging turns the view direction. It shows the photo flat; the sphere's OpenGL
 * drawing is left out (a stand-in for the renderer).
 */
class PanoramaGLSurfaceView(context: Context, objectResource: Int, private val drawable: Drawable, northRotation: Int) : View(context) {
    val renderer = GameRenderer(northRotation)
    private var views: HashMap<Int, View> = HashMap()
    private var lastX = 0f
    private var lastY = 0f
    private val frame = object : Runnable {
        override fun run() {
            render()
            postDelayed(this, FRAME_MILLIS)
        }
    }

    init {
        // the mesh must be readable, as for the real renderer
        Mesh.getMesh(objectResource, resources, drawable)
    }

    fun setRawMarkers(rawMarkers: List<RawMarker>) {
        renderer.rawMarkers = rawMarkers
    }

    fun setNorthRotation(northRotation: Int) {
        renderer.northRotation = northRotation
    }

    fun setViews(views: HashMap<Int, View>) {
        this.views = views
    }

    /** The clouds in the layout are placed by the update listener. */
    fun setMarkerLayout(markerLayout: FrameLayout) {}

    fun setUpdatePosListener(listener: GameRenderer.OnUpdatePosListener) {
        renderer.listener = listener
    }

    /** Turns the view direction to the given yaw and pitch in degrees. */
    fun lookAt(yaw: Float, pitch: Float) {
        renderer.yaw = yaw
        renderer.pitch = pitch.coerceIn(-85f, 85f)
        render()
    }

    private fun render() {
        if (width > 0) renderer.aspect = width.toFloat() / height.coerceAtLeast(1)
        // clouds of markers out of sight are hidden until they come back; the cloud creator hides
        // the covered ones among the others
        val visible = renderer.rawMarkers.filter { renderer.project(it.position) != null }.map { it.id }.toSet()
        views.forEach { (id, view) ->
            if (id !in visible) view.visibility = View.GONE
            else if (view.visibility == View.GONE) view.visibility = View.VISIBLE
        }
        renderer.onDrawFrame()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(frame)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(frame)
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> Unit
            MotionEvent.ACTION_MOVE -> {
                val degreesPerPixel = renderer.fieldOfView / width.coerceAtLeast(1)
                lookAt(renderer.yaw - (event.x - lastX) * degreesPerPixel, renderer.pitch + (event.y - lastY) * degreesPerPixel)
            }
        }
        lastX = event.x
        lastY = event.y
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
    }

    private companion object {
        const val FRAME_MILLIS = 16L
    }
}
