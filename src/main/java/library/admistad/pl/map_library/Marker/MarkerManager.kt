/*
 * Supplies marker icons for categories in a fixed order of preference. It first uses an icon
 * cached in BitmapMarkerCache, then one built from the bitmap returned by the caller's loader, and
 * finally the default drawable scaled to the default width and height.
 */
package library.admistad.pl.map_library.Marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

open class MarkerManager @JvmOverloads constructor(
        protected val context: Context,
        private val defaultMarkerId : Int,
        cacheSize : Int = (Runtime.getRuntime().maxMemory() / 1024).toInt()
) {

    private val cache = BitmapMarkerCache(cacheSize)

    /**
     * These are pixel sizes, read each time defaultMarker is built, so a change affects every
     * later fallback icon.
     */
    var defaultMarkerHeight : Int = 100
    var defaultMarkerWidth : Int = 100


    /**
     * This has no backing field, so the drawable is decoded and scaled again on every access.
     */
    private val defaultMarker: BitmapDescriptor
        get() = getSmallMarker(defaultMarkerId)

    /**
     * Get cached marker icon for category, or an icon made from the bitmap
     * returned by [loader], or the default marker icon. DON'T PASS ASYNC FUNCTIONS TO [loader].
     */
    fun getMarker(id: Long, loader: () -> Bitmap?): BitmapDescriptor {
        var descriptor: BitmapDescriptor? = cache.getCategoryMarker(id)
        if (null == descriptor) {
            // The loader runs synchronously on the caller's thread, and a null result falls
            // through to the default marker.
            val bmp: Bitmap? = loader.invoke()
            if (null != bmp)
                descriptor = BitmapDescriptorFactory.fromBitmap(bmp)
            if (null == descriptor)
                descriptor = defaultMarker;
        }
        return descriptor;
    }

    private fun getSmallMarker(resourceId: Int): BitmapDescriptor {
        // The cast throws ClassCastException when the resource is not a BitmapDrawable, for
        // example a vector drawable.
        val drawable = context.resources.getDrawable(resourceId) as BitmapDrawable
        val bitmap = drawable.bitmap
        // Passing false for filter means the scaling uses nearest-neighbour sampling.
        val descriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, defaultMarkerWidth, defaultMarkerHeight, false))
        return descriptor
    }


}
