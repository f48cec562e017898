package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Color

/** Colours and size of the cluster icons. */
class IconStyle private constructor(val clusterBackgroundColor: Int, val clusterStrokeColor: Int,
                                    val clusterTextColor: Int, val clusterIconSize: Int) {

    class Builder(context: Context) {
        private var backgroundColor = Color.DKGRAY
        private var strokeColor = Color.WHITE
        private var textColor = Color.WHITE
        private val iconSize = (40 * context.resources.displayMetrics.density).toInt()

        fun setClusterBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setClusterStrokeColor(color: Int) = apply { strokeColor = color }
        fun build() = IconStyle(backgroundColor, strokeColor, textColor, iconSize)
    }
}
