/*
 * Stand-in for Glide's RequestBuilder (see Glide.kt): fetches the model (a URL, a File or a
 * resource id) through the disk cache and decodes it.
 */
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

class RequestBuilder<T> internal constructor(private val context: Context, private val type: Class<T>) {
    private var model: Any? = null
    private var options = RequestOptions()
    private var listener: RequestListener<T>? = null

    fun load(model: Any?) = apply { this.model = model }

    fun apply(options: RequestOptions) = apply { this.options = this.options.merge(options) }

    /** Loads show at once: there is no cross-fade. */
    fun transition(options: DrawableTransitionOptions) = this

    fun listener(listener: RequestListener<T>) = apply { this.listener = listener }

    /** Shows the placeholder, then the loaded image, or the error image when it fails. */
    fun into(view: ImageView): Target<T> {
        options.scaleType?.let { view.scaleType = it }
        drawable(options.placeholderDrawable, options.placeholderId)?.let { view.setImageDrawable(it) }
        val target = object : Target<T> {}
        val main = Handler(Looper.getMainLooper())
        // Earlier loads into the same view are not cancelled here, unlike Glide, which clears a
        // view's earlier request, so an older result can arrive after a newer one and replace it.
        executor.submit {
            val result = runCatching { fetch() }
            main.post {
                result.onSuccess { (resource, source) ->
                    if (listener?.onResourceReady(resource, model, target, source, true) != true) {
                        if (resource is Bitmap) view.setImageBitmap(resource) else view.setImageDrawable(resource as Drawable)
                    }
                }.onFailure { error ->
                    val failure = error as? GlideException ?: GlideException(error.toString())
                    if (listener?.onLoadFailed(failure, model, target, true) != true) {
                        (drawable(options.errorDrawable, options.errorId)
                                ?: drawable(options.placeholderDrawable, options.placeholderId))?.let { view.setImageDrawable(it) }
                    }
                }
            }
        }
        return target
    }

    fun submit(): FutureTarget<T> = futureOf { fetch().first }

    /**
     * The size is ignored and the image decodes at full size, where Glide downsamples to the
     * requested width and height.
     */
    fun submit(width: Int, height: Int): FutureTarget<T> = submit()

    /** Keeps the model's file in the disk cache and gives it. */
    fun downloadOnly(width: Int, height: Int): FutureTarget<File> = futureOf { cachedFile(model.toString()).first }

    private fun <R> futureOf(work: () -> R): FutureTarget<R> {
        val future = executor.submit(Callable { work() })
        return object : FutureTarget<R>, Future<R> by future {}
    }

    private fun drawable(drawable: Drawable?, id: Int): Drawable? =
            drawable ?: if (id != 0) ContextCompat.getDrawable(context, id) else null

    @Suppress("UNCHECKED_CAST")
    private fun fetch(): Pair<T, DataSource> {
        val source = model
        val (bitmap, dataSource) = when (source) {
            is Int -> (BitmapFactory.decodeResource(context.resources, source) ?: throw GlideException("No image $source")) to DataSource.LOCAL
            is File -> decode(source) to DataSource.LOCAL
            null -> throw GlideException("No model")
            else -> cachedFile(source.toString()).let { (file, from) -> decode(file) to from }
        }
        val resource: Any = if (type == Bitmap::class.java) bitmap else BitmapDrawable(context.resources, bitmap)
        return resource as T to dataSource
    }

    private fun decode(file: File): Bitmap =
            BitmapFactory.decodeFile(file.path) ?: throw GlideException("Not an image: $file")

    /** The URL's file from the disk cache, downloaded first when it isn't there (or not cached). */
    private fun cachedFile(url: String): Pair<File, DataSource> {
        val cacheDir = Glide.get(context).diskCache
        val file = File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length)
        // NONE only skips reading this cache: the download below is still written into it, whereas
        // Glide with NONE neither reads nor writes the disk cache.
        if (options.diskCacheStrategy != DiskCacheStrategy.NONE && file.exists()) return file to DataSource.DATA_DISK_CACHE
        cacheDir.mkdirs()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) throw GlideException("HTTP ${connection.responseCode} for $url")
            val part = File(cacheDir, file.name + ".part")
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        } finally {
            connection.disconnect()
        }
        return file to DataSource.REMOTE
    }

    private companion object {
        val executor = Executors.newFixedThreadPool(4)
    }
}
