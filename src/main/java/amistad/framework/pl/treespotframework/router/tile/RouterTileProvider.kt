/*
 * Renders route segments into 256-pixel tiles for a Google Maps tile overlay. Styles are computed
 * once in the constructor. Each getTile call projects the tile, takes this thread's reusable
 * bitmap, clears it, draws every visible segment with fresh paints and returns it PNG-encoded. A
 * segment with several styles is drawn as that many parallel lines, offset with
 * MathUtils.createOffsetPoints and narrowed by lineWidthWithCorrection.
 */
package amistad.framework.pl.treespotframework.router.tile

import amistad.framework.pl.treespotframework.router.RouteSegment
import amistad.framework.pl.treespotframework.router.style.RouterStylist
import amistad.framework.pl.treespotframework.router.style.SegmentStyle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.ByteArrayOutputStream

class RouterTileProvider (
        private val segments : List<RouteSegment>,
        routerStylist: RouterStylist) : TileProvider{

    private val styleMap : Map<Int, List<SegmentStyle>>
    /**
     * Segments and points are drawn from two zoom levels below their own zoom value: a segment
     * with zoom 14 appears from tile zoom 12.
     */
    private val ZOOM_OFFSET = 2
    private val tileSize = 256

    /**
     * Each thread gets its own bitmap, so concurrent getTile calls do not draw on the same one; it
     * is reused across tiles on that thread.
     */
    private var tlBitmap: BitMapThreadLocal = BitMapThreadLocal()

    init {
        styleMap = routerStylist.generateSegmentStyles(segments)
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val projection = TileProjection(tileSize, x, y, zoom)
        val newBitmap = getNewBitmap()
        val canvas = Canvas(newBitmap)
        onDraw(canvas, projection, initPaints())
        // The bitmap is encoded before returning, so reusing it for the next tile does not change
        // this tile's bytes.
        val byteArray = bitmapToByteArray(newBitmap)
        return Tile(tileSize, tileSize, byteArray)
    }

    /**
     * Returns the dashed paint first and the solid one second. Creating new paints per tile keeps
     * the color, width and dash settings made while drawing one tile out of any other call.
     */
    private fun initPaints(): Pair<Paint, Paint> {
        val dashedPaint = Paint()
        val solidPaint = Paint()
        dashedPaint.isAntiAlias = true
        dashedPaint.style = Paint.Style.STROKE
        solidPaint.isAntiAlias = true
        solidPaint.style = Paint.Style.STROKE
        dashedPaint.strokeJoin = Paint.Join.ROUND
        solidPaint.strokeJoin = Paint.Join.ROUND
        dashedPaint.strokeCap = Paint.Cap.ROUND
        solidPaint.strokeCap = Paint.Cap.ROUND
        return dashedPaint to solidPaint
    }

    private fun getNewBitmap() : Bitmap{
        val resource = tlBitmap.get()
        // Clearing is needed because the bitmap still holds the previous tile drawn on this
        // thread.
        resource.eraseColor(Color.TRANSPARENT)
        return resource
    }

    private fun onDraw(canvas: Canvas, projection: TileProjection, paints: Pair<Paint, Paint>) {
        val dashedPaint = paints.first
        val solidPaint = paints.second

        // Below zoom 8 no dash effect is set, so dashed styles draw as solid lines there.
        when {
            projection.zoom >= 15 -> {
                dashedPaint.pathEffect = DashPathEffect(floatArrayOf(14f, 14f), 0f)
            }
            projection.zoom >= 12 -> {
                dashedPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            }
            projection.zoom >= 8 -> {
                dashedPaint.pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 0f)
            }
        }

        segments.forEach { segment ->
            if (segment.zoom <= projection.zoom + ZOOM_OFFSET && segment.points.size >= 2 && segment.intersectsCoordinateRegion()) {
                val segmentStyles = styleMap[segment.id]
                if (segmentStyles != null) {

                    val offsetPoints = ArrayList<List<Point>>(segmentStyles.size)

                    val notOffsetPoint = mutableListOf<Point>()
                    segment.points.forEach { pointInSegment ->
                        pointInSegment.let {
                            // Points are filtered by zoom too, so lower zooms draw a coarser line
                            // through fewer points.
                            if (it.zoom <= projection.zoom + ZOOM_OFFSET) {

                                val tmpPoint = Point()
                                projection.latLngToPoint(LatLng(it.latitude, it.longitude), tmpPoint)
                                notOffsetPoint.add(tmpPoint)
                            }
                        }
                    }

                    if (segmentStyles.size > 1) {
                        if (segmentStyles.size % 2 == 0) {
                            var i = 0
                            var side = 1 // 1 - right, -1 - left
                            segmentStyles.forEach { style ->
                                offsetPoints.add(i, MathUtils.createOffsetPoints(notOffsetPoint, lineWidthWithCorrection(segmentStyles.size, projection.zoom, style.width) * (((if(side == 0) i.toDouble() else (i+1).toDouble())/2F).toInt().toDouble() * side)))
                                side *= -1
                                i++
                            }
                        } else {
                            // With an odd count, style 0 is the unshifted line and the rest
                            // alternate outward at +1, −1, +2, −2 widths. Each shift uses the
                            // width of the style before it.
                            offsetPoints.add(0, notOffsetPoint)
                            var i = 1
                            while (i < segmentStyles.size) {
                                val side = if ((i + 1) % 2 == 0) 1 else -1
                                offsetPoints.add(i , MathUtils.createOffsetPoints(notOffsetPoint, lineWidthWithCorrection(segmentStyles.size, projection.zoom, segmentStyles[i - 1].width) * (((if(side == 0) i.toDouble() else (i+1).toDouble())/2F).toInt().toDouble() * side)))
                                i++
                            }
                        }

                    } else {
                        offsetPoints.add(0, notOffsetPoint)
                    }

                    // Drawn from last to first so style 0 ends up on top of the others.
                    for (i in segmentStyles.size - 1 downTo 0) {
                        val color = segmentStyles[i].color
                        val width = segmentStyles[i].width

                        val path = buildPath(offsetPoints[i])
                        dashedPaint.color = color
                        solidPaint.color = color
                        var lineWidth : Float
                        // Multiple lines are narrowed so they fit side by side; a single line
                        // keeps the full zoom width.
                        if(segmentStyles.size > 1) {
                            lineWidth = lineWidthWithCorrection(segmentStyles.size, projection.zoom, width)
                        } else {
                            lineWidth = lineWidthForZoom(projection.zoom, width)
                        }

                        dashedPaint.strokeWidth = lineWidth
                        solidPaint.strokeWidth = lineWidth

                        if (segmentStyles[i].dashed) {
                            canvas.drawPath(path, dashedPaint)
                        } else {
                            canvas.drawPath(path, solidPaint)
                        }
                    }
                }
            }
        }
    }


    private fun bitmapToByteArray(bm: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Connects the points in order; an empty list gives an empty path, and a single point gives
     * only a move.
     */
    private fun buildPath(points : List<Point>) : Path {
        val path = Path()
        var isFirst = true
        points.forEach { point ->
            if (isFirst) {
                isFirst = false
                path.moveTo(point.x.toFloat(),point.y.toFloat())
            } else {
                path.lineTo(point.x.toFloat(), point.y.toFloat())
            }
        }
        return path
    }

    /**
     * Narrows each line by 10% per style, down to half from five styles: 3 styles give 0.7 of the
     * zoom width.
     */
    private fun lineWidthWithCorrection(segments: Int, zoom: Int, styleWidth : Float) : Float{
        val multiplier = if (segments >= 5) 0.5 else (1 - (segments * 0.1))
        return ((lineWidthForZoom(zoom, styleWidth) * multiplier).toFloat())
    }

    /**
     * Grows the width by one per zoom level from 9 to 14: zoom 12 with styleWidth 2.5 gives 4 ×
     * 2.5 = 10 pixels. Zoom 8 or below gives 1×, and zoom 15 and above gives 8×.
     */
    private fun lineWidthForZoom(zoom: Int, styleWidth : Float) : Float{
        return (when{
            zoom <= 8 -> {
                1.0f
            }
            zoom < 15 -> {
                zoom - 8.0f
            }
            else -> {
                8.0f
            }
        } * styleWidth)
    }

    /**
     * This is an inner class so initialValue can read tileSize; the bitmap is created on a
     * thread's first get.
     */
    inner class BitMapThreadLocal : ThreadLocal<Bitmap>(){
        override fun initialValue(): Bitmap {
            return Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
        }
    }

}
