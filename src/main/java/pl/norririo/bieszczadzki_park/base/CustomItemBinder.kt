/*
 * Shows an item's thumbnail. If the entity has a photo, the image manager loads it at medium size
 * with Glide options; if not, a fallback drawable for its category is set directly. That same
 * fallback is the placeholder and error image, so the view is never left blank. The class is open
 * and the lookup is protected, so subclasses can reuse it.
 */
package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import pl.norririo.bieszczadzki_park.R

open class CustomItemBinder<T : AbstractSimpleItem>(itemView: View) : BaseItemBinder<T>(itemView) {

    override fun setItemImage(itemImageView: ImageView?, entity: AbstractSimpleItem) {
        // Resolved before the null check, so even a null ImageView costs one resource lookup.
        val errorDrawable = getErrorDrawable(entity.categoryId)
        itemImageView?.apply {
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
    protected fun getErrorDrawable(categoryId: Int): Drawable {
        val context = TreespotApplication.application
        // For categoryId 5 this asks for "nophoto5"; getIdentifier returns 0 when no such drawable
        // exists.
        val drawableId = context.resources.getIdentifier("nophoto" + categoryId, "drawable", context.packageName)
        return try {
            // getDrawable(0) throws Resources.NotFoundException, which the catch turns into
            // no_photo.
            context.getDrawable(drawableId)
        } catch (e: Exception) {
            context.getDrawable(R.drawable.no_photo)
        }
    }
}
