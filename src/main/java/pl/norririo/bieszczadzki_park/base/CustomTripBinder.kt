/*
 * Sets the thumbnail for trip rows. If the entity has a photo, the image manager loads it at
 * medium size with center crop and full disk caching. Otherwise the category's fallback drawable
 * is shown at once. The fallback lookup is private here, so this binder keeps its own copy.
 */
package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.treespotframework.binder.BaseTripBinder
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import pl.norririo.bieszczadzki_park.R

class CustomTripBinder<T : AbstractSimpleItem>(itemView: View) : BaseTripBinder<T>(itemView) {

    override fun setItemImage(itemImageView: ImageView?, entity: AbstractSimpleItem) {
        val errorDrawable = getErrorDrawable(entity.categoryId)
        itemImageView?.apply {
            // Without a photo no load is started at all, so no request is made for entities that
            // have none.
            if (entity.hasPhoto) {
                val options = RequestOptions()
                        .centerCrop()
                        .placeholder(errorDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(errorDrawable)
                TreespotApplication.imageManager.loadItemPicture(entity.photoId, this, ImageSize.MEDIUM, options)
            } else {
                setImageDrawable(errorDrawable)
            }
        }
    }

    // Category-specific "nophoto<id>" drawable, or the generic no_photo one if it is missing
    private fun getErrorDrawable(categoryId: Int): Drawable {
        val context = TreespotApplication.application
        // The name is built from the id, e.g. category 12 maps to "nophoto12"; an unknown name
        // yields id 0.
        val drawableId = context.resources.getIdentifier("nophoto" + categoryId, "drawable", context.packageName)
        return try {
            // An id of 0 makes this throw, so control falls through to the generic no_photo
            // drawable.
            context.getDrawable(drawableId)
        } catch (e: Exception) {
            context.getDrawable(R.drawable.no_photo)
        }
    }
}
