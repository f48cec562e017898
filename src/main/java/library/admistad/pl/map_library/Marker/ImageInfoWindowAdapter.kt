/*
 * Base class for Google Maps info-window adapters whose views show an image fetched from a URL
 * with Glide, with subclasses building their views through layoutInflater. Glide loads the bitmap
 * asynchronously into the given ImageView. Because the map draws an info window as a snapshot, a
 * completed load that did not come from memory cache posts a call to marker.showInfoWindow on the
 * handler so the window is drawn again with the image.
 */
package library.admistad.pl.map_library.Marker

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

abstract class ImageInfoWindowAdapter(
    val context: Context) : GoogleMap.InfoWindowAdapter {

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    fun loadImageFromUrl(url: String, target: ImageView, marker: Marker) {
        // centerCrop scales the bitmap to fill the ImageView, and DiskCacheStrategy.ALL keeps both
        // the downloaded data and the transformed result on disk.
        val requestOptions = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)

        // Handler() binds to the calling thread's Looper and throws if that thread has none, so
        // this method must run on a looper thread such as the main thread.
        val handler = Handler()
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Reopen the info window so it redraws with the freshly loaded image
                        if (dataSource != DataSource.MEMORY_CACHE) {
                            // If the adapter loads the same URL again while the window is rebuilt,
                            // that load is a memory-cache hit and is skipped, so the window is not
                            // reopened over and over.
                            handler.post(object : Runnable {
                                override fun run() {
                                    marker.showInfoWindow()
                                }
                            })
                        }
                        // Returning false lets Glide go on and set the bitmap into the target
                        // ImageView.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        // Returning false leaves the failure to Glide's default handling for the
                        // target.
                        return false
                    }
                })
                .into(target)
    }

}
