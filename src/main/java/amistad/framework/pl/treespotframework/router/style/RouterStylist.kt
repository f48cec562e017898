/*
 * Turns a list of route segments into a map from segment id to the styles to draw for it. Each
 * style becomes one parallel line. Each subclass picks colors in its own way. All of them write
 * into the shared map field and return that same map, so entries from earlier calls on the same
 * instance stay alongside the new ones, and a repeated id is overwritten.
 */
package amistad.framework.pl.treespotframework.router.style

import amistad.framework.pl.treespotframework.router.RouteSegment

import android.graphics.Color

sealed class RouterStylist {

    val map: MutableMap<Int, List<SegmentStyle>> = HashMap()

    abstract fun generateSegmentStyles(segments:List<RouteSegment>):Map<Int, List<SegmentStyle>>


    class BasicStyling : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                val colorString = String.format("#%06X", 0xFFFFFF and segment.color)
                val color = Color.parseColor(colorString)
                // Background color is 0, and width keeps its default of 1.0.
                val style = SegmentStyle(color, 0)
                map[segment.id] = listOf(style)
            }
            return map
        }
    }

    /**
     * Gives every segment one line in selectedColor, with width 2.5 unless another width is
     * passed.
     */
    class SelectedStyling(private val selectedColor : Int, private val width: Float = 2.5f) : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                val style = SegmentStyle(selectedColor, 0, width)
                map[segment.id] = listOf(style)
            }

            return map
        }
    }

    class TestStyling : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                val red = (Math.random() * 256).toInt()
                val green = (Math.random() * 256).toInt()
                val blue = (Math.random() * 256).toInt()
                val style1 = SegmentStyle(Color.rgb(red, green, blue), 0)
                val style2 = SegmentStyle(Color.rgb(green, green, blue), 0)
                // Two styles make the tile provider draw two parallel lines for this segment.
                val styles = listOf(style1, style2)
                map[segment.id] = styles
            }
            return map
        }
    }

    /**
     * paramMap supplies, per segment id, the colors of its parallel lines in style order; ids it
     * lacks get one gray line.
     */
    class ParamStyling(private val paramMap : HashMap<Int, IntArray>) : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                if (paramMap[segment.id] != null) {
                    val result = ArrayList<SegmentStyle>()
                    paramMap[segment.id]?.let {
                        // Each color is made opaque the same way as in BasicStyling; an empty
                        // array leaves the segment with an empty style list, so nothing is drawn
                        // for it.
                        it.forEach { color ->
                            result.add(SegmentStyle(Color.parseColor(String.format("#%06X", 0xFFFFFF and color)), 0))
                        }
                    }
                    map[segment.id] = result
                } else {
                    map[segment.id] = arrayListOf(SegmentStyle(Color.GRAY, 0))
                }
            }
            return map
        }

    }

}
