/*
 * Stand-in for Glide's RequestOptions (see Glide.kt).
 */
package com.bumptech.glide.request

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy

class RequestOptions {
    internal var placeholderId = 0
    internal var placeholderDrawable: Drawable? = null
    internal var errorId = 0
    internal var errorDrawable: Drawable? = null
    internal var scaleType: ImageView.ScaleType? = null
    internal var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC

    fun placeholder(resourceId: Int) = apply { placeholderId = resourceId }
    fun placeholder(drawable: Drawable?) = apply { placeholderDrawable = drawable }
    fun error(resourceId: Int) = apply { errorId = resourceId }
    fun error(drawable: Drawable?) = apply { errorDrawable = drawable }
    /**
     * This and fitCenter only set the ImageView's scale type, read by into; Glide transforms the
     * image itself, so submit results here keep their full shape.
     */
    fun centerCrop() = apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    fun fitCenter() = apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply { diskCacheStrategy = strategy }

    /** These options with the ones [other] sets on top. */
    internal fun merge(other: RequestOptions) = RequestOptions().also {
        it.placeholderId = if (other.placeholderId != 0) other.placeholderId else placeholderId
        it.placeholderDrawable = other.placeholderDrawable ?: placeholderDrawable
        it.errorId = if (other.errorId != 0) other.errorId else errorId
        it.errorDrawable = other.errorDrawable ?: errorDrawable
        it.scaleType = other.scaleType ?: scaleType
        it.diskCacheStrategy = if (other.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) other.diskCacheStrategy else diskCacheStrategy
    }
}
