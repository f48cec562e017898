package library.admistad.pl.map_library.Marker

import android.graphics.Bitmap
import android.support.v4.util.LruCache

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Hold cached bitmaps in [LruCache]
 */
class BitmapMarkerCache(cacheSize: Int) {

    private val cache: LruCache<Long, BitmapDescriptor>

    init {
        // LruCache counts each entry as 1 unless sizeOf is overridden, so cacheSize is a number of
        // descriptors, not bytes.
        this.cache = LruCache(cacheSize)
    }

    /**
     * Add [bitmap] icon for category with specific [id]
     */
    fun addBitmapToMemoryCache(id: Long, bitmap: Bitmap) {
        // The lock makes the check and the put one step, so concurrent adds for the same id keep
        // the first descriptor and never replace it.
        synchronized(cache) {
            if (cache.get(id) == null) {
                cache.put(id, BitmapDescriptorFactory.fromBitmap(bitmap))
            }
        }
    }

    /**
     * Try to get icon for category with specific [id]
     */
    internal fun getCategoryMarker(id: Long): BitmapDescriptor? {
        return cache.get(id)
    }
}
