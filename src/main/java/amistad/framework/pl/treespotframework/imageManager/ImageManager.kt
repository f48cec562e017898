/*
 * Loads remote images into views and map markers through Glide, building request URLs from a base
 * URL read lazily from the database manager. The URL builders feed the private load helpers. When
 * the caller passes no options, those helpers pick a cropped option set with placeholder and error
 * images for photos, or a fit-center set for icons. Every view path ends in the public load, which
 * adds a cross-fade and uses the application context. Registered contexts are held weakly in a
 * list, added on register and removed when their lifecycle reaches ON_STOP. The marker bitmap
 * variant blocks on a Glide future, while downloadOnly does its blocking wait on the RxJava io
 * scheduler.
 */
package amistad.framework.pl.treespotframework.imageManager

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.Multimedia

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException

import pl.norririo.framework.database.databaseManager.DatabaseManager

class ImageManager(placeholderDrawable: Int, errorDrawable: Int = -1) : LifecycleObserver {

    /**
     * Weak references let registered contexts still be garbage collected; entries are dropped
     * again in unregister.
     */
    private val contextList = mutableListOf<WeakReference<Context>>()
    /**
     * Lazy, so the database manager is first read when a URL is first built, not when the manager
     * is constructed.
     */
    private val baseUrl by lazy {
        DatabaseManager.preparedInstance.baseUrl
    }
    private val options =  with(RequestOptions()) {
        // -1 means no error drawable was given, so the placeholder doubles as the error image.
        var error = if (errorDrawable == -1) placeholderDrawable else errorDrawable
        centerCrop()
            .placeholder(placeholderDrawable)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(error)
    }
    private val iconOptions =  with(RequestOptions()) {
        fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * Applies requestOptions only when non-null, so a null here loads with Glide defaults and no
     * placeholder; loadImage and loadIcon substitute their own options before calling this.
     */
    fun load(url: String, view: ImageView, requestOptions: RequestOptions?) {
        var builder = Glide.with(TreespotApplication.application)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
        if (requestOptions != null) builder = builder.apply(requestOptions)
        builder.into(view)
    }

    /**
     * Blocks the calling thread until a 100x100 bitmap of the marker is ready; an interruption or
     * failed load yields null, and any other exception is rethrown.
     */
    fun loadCategoryMarker(
        categoryId: Int,
        size: ImageSize = ImageSize.SMALL,
        requestOptions: RequestOptions? = null) : BitmapDescriptor? {
        val options = requestOptions ?: iconOptions
        val categoryUrl = getCategoryMarkerUrl(categoryId, size)
        return try{
                BitmapDescriptorFactory.fromBitmap(
                    Glide.with(TreespotApplication.application)
                        .asBitmap()
                        .load(categoryUrl)
                        .apply(options)
                        .submit(100,100)
                        .get()
            )
        } catch (e: Exception){
            when (e){
                is InterruptedException, is ExecutionException -> null
                else -> throw e
            }
        }



    }



    private fun loadImage(url: String, view: ImageView, requestOptions: RequestOptions? = null) {
        load(
            url,
            view, requestOptions ?: options
        )
    }

    private fun loadIcon(url: String, view: ImageView, requestOptions: RequestOptions? = null) {
        load(
            url, view,
            requestOptions ?: iconOptions
        )
    }


    /**
     * Loads only if isPhoto runs its block with a photo; that photo's URL for the size goes to
     * load with requestOptions as given, so no default options are substituted.
     */
    fun loadMultimedia(
        multimedia: Multimedia,
        view: ImageView,
        size: ImageSize = ImageSize.MEDIUM,
        requestOptions: RequestOptions?
    ) {
        multimedia.isPhoto { photo ->
            val url = photo.getUrl(size)
            load(
                url,
                view,
                requestOptions
            )
        }
    }

    /**
     * Example: id 7 with MEDIUM gives baseUrl followed by "media/photo/7?size=" and MEDIUM's text.
     */
    fun getItemPictureUrl(
        id: Int,
        size: ImageSize = ImageSize.MEDIUM
    ) : String = "${baseUrl}$MEDIA_SEGMENT/$PHOTO_SEGMENT/$id?size=${size.text}"

    fun loadItemPicture(
        imageId: Int,
        view: ImageView,
        size: ImageSize = ImageSize.MEDIUM,
        requestOptions: RequestOptions? = null
    ) {
            loadImage(
             getItemPictureUrl(imageId, size),
            view,
            requestOptions
        )
    }

    /**
     * The size query joins the marker segment and the size text with a hyphen plus a .jpg suffix,
     * as in "marker-" then the text then ".jpg".
     */
    fun getCategoryMarkerUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL) =
        "${baseUrl}$MEDIA_SEGMENT/$CATEGORY_SEGMENT/$categoryId?size=$MARKER_SEGMENT-${size.text}.jpg"


    fun loadCategoryMarker(
        categoryId: Int, view: ImageView,
        size: ImageSize = ImageSize.SMALL,
        requestOptions: RequestOptions? = null
    ) {
        loadIcon(
            getCategoryMarkerUrl(categoryId, size),
            view,
            requestOptions
        )
    }

    fun getCategoryIconUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL) =
        "${baseUrl}$MEDIA_SEGMENT/$CATEGORY_SEGMENT/$categoryId?size=$ICON_SEGMENT-${size.text}.jpg"

    fun loadCategoryIcon(
        categoryId: Int, view: ImageView,
        size: ImageSize = ImageSize.SMALL,
        requestOptions: RequestOptions? = null
    ) {
        loadIcon(
            getCategoryIconUrl(categoryId, size),
            view,
            requestOptions
        )
    }


    /**
     * The context must be a LifecycleOwner or the cast throws; observing its lifecycle is what
     * makes ON_STOP call unregister.
     */
    fun register(context: Context) {
        (context as LifecycleOwner).lifecycle.addObserver(this)
        contextList.add(WeakReference(context))
        println("REGISTERING ${context} listSize ${contextList.size}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister(lifeCycleOwner: LifecycleOwner) {
        // Removes only the first entry whose referent is this owner; entries whose context has
        // been collected stay in the list.
        contextList.firstOrNull { it.get() == lifeCycleOwner }?.let { contextList.remove(it) }
        println("UNREGISTERING ${lifeCycleOwner} listSize ${contextList.size}")
    }

    /**
     * On subscription on the io scheduler, waits for Glide to cache the file at 500x500, then
     * emits the url; an interruption is printed and the url is emitted anyway.
     */
    fun downloadOnly(url: String): Single<String> {
        return Single.create<String> { emit ->
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

            Glide.with(TreespotApplication.application).load(url).apply(options)
                .downloadOnly(500, 500).let {
                    try {
                        it.get()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }

            emit.onSuccess(url)

        }.subscribeOn(Schedulers.io())
    }

    /**
     * Path and size segments used when building the media URLs above.
     */
    companion object {

        const val PHOTO_SEGMENT = "photo"
        const val MEDIA_SEGMENT = "media"
        const val CATEGORY_SEGMENT = "category"
        const val THUMB_SEGMENT = "thumb"
        const val MARKER_SEGMENT = "marker"
        const val ICON_SEGMENT = "icon"
    }

}
