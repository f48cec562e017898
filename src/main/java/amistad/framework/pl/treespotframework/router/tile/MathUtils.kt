/*
 * Computes a polyline shifted sideways by a fixed distance, used to draw parallel lines beside a
 * route. createOffsetPoints moves every edge of the input along its unit normal. It then uses
 * intersection to trim neighbouring shifted edges that cross, so inner corners meet at one point.
 * Points created here are mutated in place during trimming and then flattened into the returned
 * list.
 */
package amistad.framework.pl.treespotframework.router.tile

import android.util.Pair
import kotlin.math.sqrt

class MathUtils{

    companion object {

        /**
         * Returns an empty list for fewer than two input points. Example: (0,0),(10,0) with
         * leftOffset 2 gives the normal (0,1) and the edge (0,2),(10,2); a negative offset shifts
         * to the other side.
         */
        fun createOffsetPoints(points: List<Point>, leftOffset: Double): List<Point> {
            val sourceDestinationsArray: ArrayList<Pair<Point, Point>> = ArrayList()


            for (i in 0 until points.size - 1) {
                val dx = (points[i + 1].x - points[i].x)
                val dy = (points[i + 1].y - points[i].y)
                val length = sqrt(dx * dx + dy * dy)
                // Unit normal (-dy, dx); a zero-length edge gets a zero normal and is left
                // unshifted.
                val x2 = if (length != 0.0) ((-dy) / length) else 0.0
                val y2 = if (length != 0.0) ((dx) / length) else 0.0
                val offsetX = x2 * leftOffset
                val offsetY = y2 * leftOffset

                val sourcePoint = Point(points[i].x + offsetX, points[i].y + offsetY)
                val destinationPoint = Point(points[i + 1].x + offsetX, points[i + 1].y + offsetY)

                sourceDestinationsArray.add(Pair(sourcePoint, destinationPoint))
            }

            // Only neighbouring shifted edges are tested. Where they cross, as on the inner side
            // of a bend, the end of one edge and the start of the next are both moved to the
            // crossing.
            for (i in 0 until sourceDestinationsArray.size - 1) {
                val intersection: Point? = intersection(
                        relXY1 = sourceDestinationsArray[i].first,
                        relXY2 = sourceDestinationsArray[i].second,
                        relXY3 = sourceDestinationsArray[i + 1].first,
                        relXY4 = sourceDestinationsArray[i + 1].second
                )
                if (intersection != null) {
                    val dc = intersection.x - sourceDestinationsArray[i].second.x
                    val dr = intersection.y - sourceDestinationsArray[i].second.y
                    val distance = dc * dc + dr * dr
                    // Snaps only when the crossing lies within sqrt(40) times the offset of the
                    // first edge's end, compared squared: an offset of 3 allows a squared distance
                    // below 360, about 19 units.
                    if (distance < leftOffset * leftOffset * 40) {
                        sourceDestinationsArray[i].second.x = intersection.x
                        sourceDestinationsArray[i].second.y = intersection.y
                        sourceDestinationsArray[i + 1].first.x = intersection.x
                        sourceDestinationsArray[i + 1].first.y = intersection.y
                    }
                }
            }
            val points = ArrayList<Point>()
            for (i in sourceDestinationsArray.indices) {
                // Skips an edge's start when it equals the previous end, as after a snap.
                // Otherwise, as at an outer bend, both points are kept and the gap is bridged by a
                // straight step.
                if (points.isEmpty() || points[points.size - 1] != sourceDestinationsArray[i].first) {
                    points.add(sourceDestinationsArray[i].first)
                }
                points.add(sourceDestinationsArray[i].second)
            }
            return points
        }

        /**
         * Writes each line as dy·x − dx·y = c and solves the pair with Cramer's rule. Returns null
         * when the lines are parallel (cross product 0), when the point falls outside either
         * segment's bounding box, or when the segments share an endpoint.
         */
        private fun intersection(relXY1: Point, relXY2: Point, relXY3: Point, relXY4: Point): Point? {
            var p: Point?
            val d1x = relXY2.x - relXY1.x
            val d1y = relXY2.y - relXY1.y
            val c1 = relXY1.x * d1y + relXY1.y * -d1x


            val d2x = relXY4.x - relXY3.x
            val d2y = relXY4.y - relXY3.y
            val c2 = relXY3.x * d2y + relXY3.y * -d2x

            val cross = d1x * d2y - d2x * d1y
            p = null
            if (cross != 0.0) {
                val x: Double = (d1x * c2 - d2x * c1) / cross
                val y: Double = (d1y * c2 - d2y * c1) / cross

                val minX1 = Math.min(relXY1.x, relXY2.x)
                val maxX1 = Math.max(relXY1.x, relXY2.x)
                val maxY1 = Math.max(relXY1.y, relXY2.y)
                val minY1 = Math.min(relXY1.y, relXY2.y)

                val minX2 = Math.min(relXY3.x, relXY4.x)
                val maxX2 = Math.max(relXY3.x, relXY4.x)
                val maxY2 = Math.max(relXY3.y, relXY4.y)
                val minY2 = Math.min(relXY3.y, relXY4.y)

                // The bounding-box tests keep only crossings that lie on both segments, not on
                // their extensions; endpoints count as inside.
                if (x >= minX1 && x <= maxX1 &&
                        y >= minY1 && y <= maxY1) {
                    if (x >= minX2 && x <= maxX2 &&
                            y >= minY2 && y <= maxY2) {
                        if (relXY1 != relXY3 && relXY1 != relXY4 &&
                                relXY2 != relXY3 && relXY2 != relXY4) {
                            p = Point(x, y)
                        }
                    }
                }
            }
            return p
        }
    }
}
