/*
 * Holds one line's color, background color, width multiplier and dash flag.
 */
package amistad.framework.pl.treespotframework.router.style

data class SegmentStyle(val color: Int, val backgroundColor: Int, val width : Float = 1.0f,val dashed : Boolean = false)
