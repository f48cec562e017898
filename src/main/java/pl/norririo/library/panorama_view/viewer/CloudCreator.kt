package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import pl.norririo.library.panorama_view.RawMarker

/** The clouds with the markers' names, by marker id; a cloud that another one covers is hidden. */
class CloudCreator(private val context: Context) {
    private val viewHashMap = HashMap<Int, View>()
    private var scale = 1f

    fun getViewHashMap(): HashMap<Int, View> = viewHashMap

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun createCloud(marker: RawMarker): View {
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val cloud = TextView(context).apply {
            text = marker.name
            setTextColor(Color.BLACK)
            textSize = 16 * scale
            setPadding(padding, padding / 2, padding, padding / 2)
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = padding.toFloat() }
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        viewHashMap[marker.id] = cloud
        return cloud
    }

    /** Hides each cloud whose centre lies on a cloud shown before it; clouds out of sight (gone) stay so. */
    fun checkIfContains() {
        val shown = mutableListOf<Rect>()
        viewHashMap.values.filter { it.visibility != View.GONE }.forEach { cloud ->
            val bounds = Rect().also { cloud.getHitRect(it) }
            val covered = shown.any { it.contains(bounds.centerX(), bounds.centerY()) }
            cloud.visibility = if (covered) View.INVISIBLE else View.VISIBLE
            if (!covered) shown.add(bounds)
        }
    }
}
