/*
 * Binds one list or detail item entity to the views of an item layout: the name, address, image,
 * category icon and distance-from-user views are looked up once at construction, and bind() pushes
 * an entity into all of them. Every view reference is nullable and each setter skips a missing
 * view, so a layout may omit any of them. The setters are open so subclasses can change one piece
 * while keeping the bind() order. The photo pager is not part of bind(): a caller with a
 * FragmentManager must call setItemPhotoPager separately.
 */
package amistad.framework.pl.treespotframework.binder

import amistad.framework.pl.core.extensions.assureFactorySetOrSetDefault
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.imageManager.ImageSize

import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

import pl.norririo.library.photopager.PagerBuilder

open class BaseItemBinder<T : AbstractSimpleItem>(val itemView: View,
                                                  nameId: Int = R.id.item_name,
                                                  imageId: Int = R.id.item_image,
                                                  addressId: Int = R.id.item_address,
                                                  categoryIconId: Int = R.id.item_category_icon,
                                                  distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
                                                  distanceTextViewId: Int = R.id.item_distance_from_user,
                                                  itemDistanceIcon: Int = R.id.item_distance_from_user_icon,
                                                  private val itemPhotoContainer: Int = R.id.item_photo_pager_container) {

    /**
     * findViewById returns null when the layout has no view with that id; the nullable type is
     * what lets each setter below skip it.
     */
    val nameTextView: TextView? = itemView.findViewById<TextView>(nameId)
    val placeImageView: ImageView? = itemView.findViewById<ImageView>(imageId)
    val addressTextView: TextView? = itemView.findViewById<TextView>(addressId)
    val categoryIconImageView: ImageView? = itemView.findViewById<ImageView>(categoryIconId)
    val distanceFromUserTextViewSwitcher: TextSwitcher? = itemView.findViewById<TextSwitcher>(distanceTextSwitcherId)
    val distanceFromUserTextView: TextView? = itemView.findViewById<TextView>(distanceTextViewId)
    val distanceFromUserIcon: ImageView? = itemView.findViewById<ImageView>(itemDistanceIcon)


    /**
     * Resolved once per binder from the application context at construction; setDistanceFromUser
     * reapplies it on every bind, so changing this value takes effect from the next bind.
     */
    open var defaultDistanceFromUserTextColor = ContextCompat.getColor(TreespotApplication.application, R.color.secondAccentColor)

    open fun bind(entity: T) {
        setItemName(nameTextView, entity)
        setItemAddress(addressTextView, entity)
        setItemImage(placeImageView, entity)
        setItemCategoryIcon(categoryIconImageView, entity)
        setDistanceFromUser(distanceFromUserTextView, distanceFromUserTextViewSwitcher, entity)
    }

    /**
     * Updates both the switcher and the plain TextView when a layout has both, and sets the shared
     * icon from each block. An empty string hides them with INVISIBLE, which keeps their layout
     * space, so rows with and without a distance stay aligned.
     */
    fun rebindDistanceFromUser(distanceFromUser: String) {
        distanceFromUserTextViewSwitcher?.let {
            // Must come before setText, because TextSwitcher.setText writes into the switcher's
            // next TextView child.
            it.assureFactorySetOrSetDefault()
            when {
                distanceFromUser.isNotEmpty() -> {
                    it.setText(distanceFromUser)
                    it.visibility = View.VISIBLE
                    distanceFromUserIcon?.visibility = View.VISIBLE
                }
                else -> {
                    it.setText("")
                    it.visibility = View.INVISIBLE
                    distanceFromUserIcon?.visibility = View.INVISIBLE
                }
            }
        }
        distanceFromUserTextView?.let {
            when {
                distanceFromUser.isNotEmpty() -> {
                    it.setText(distanceFromUser)
                    it.visibility = View.VISIBLE
                    distanceFromUserIcon?.visibility = View.VISIBLE
                }
                else -> {
                    it.setText("")
                    it.visibility = View.INVISIBLE
                    distanceFromUserIcon?.visibility = View.INVISIBLE
                }
            }
        }
    }


    /**
     * Calls rebindDistanceFromUser first, so the switcher's children exist before they are read
     * below.
     */
    open fun setDistanceFromUser(distanceFromUserTextView: TextView?, distanceFromUserTextViewSwitcher: TextSwitcher?,
                                 entity: T) {

        rebindDistanceFromUser(entity.distanceFromUser)
        distanceFromUserTextView?.run { textColor = defaultDistanceFromUserTextColor }
        distanceFromUserTextViewSwitcher?.run {
            // Assumes the switcher holds exactly two TextView children at index 0 and 1; both are
            // colored because the switcher alternates between them, and coloring only one would
            // show the old color on every other change.
            val inAnimationText = getChildAt(0) as TextView
            val outAnimationText = getChildAt(1) as TextView
            inAnimationText.textColor = defaultDistanceFromUserTextColor
            outAnimationText.textColor = defaultDistanceFromUserTextColor
        }
    }

    open fun setItemCategoryIcon(categoryIconImageView: ImageView?, entity: T) {
        categoryIconImageView?.let { TreespotApplication.imageManager.loadCategoryIcon(entity.categoryId, it) }
    }

    /**
     * When the entity has no photo the image view gets the configured error drawable instead of
     * keeping a picture from an earlier bind.
     */
    open fun setItemImage(itemImageView: ImageView?, entity: AbstractSimpleItem) {
        itemImageView?.run {
            if (entity.hasPhoto) {
                TreespotApplication.imageManager.loadItemPicture(entity.photoId, this, ImageSize.MEDIUM)
            } else {
                imageResource = TreespotApplication.settings.errorDrawable
            }
        }
    }

    open fun setItemAddress(addressTextView: TextView?, entity: T) {
        addressTextView?.run { text = entity.address }
    }

    open fun setItemName(nameTextView: TextView?, entity: T) {
        nameTextView?.run { text = entity.name }
    }

    /**
     * Only AbstractItem entities get a pager; for any other type the container is left as it is.
     * Passing urls skips preparePhotoPagerUrls, and an empty list hides the container with GONE.
     * The pager fragment replaces whatever is in the container, so calling this again for a
     * recycled view swaps the old pager out.
     */
    open fun setItemPhotoPager(entity: T, fragmentManager: FragmentManager,
                               urls: List<String>? = null,
                               pagerBuilder: PagerBuilder = PagerBuilder(),
                               onItemClick: (Int) -> Unit) {

        itemView.findViewById<FrameLayout>(itemPhotoContainer)?.let { container ->
            when (entity) {
                is AbstractItem -> {
                    val photoUrls = urls ?: preparePhotoPagerUrls(entity)
                    if (photoUrls.isNotEmpty()) {
                        container.visibility = View.VISIBLE
                        pagerBuilder.load(photoUrls.toTypedArray())
                        val pager = pagerBuilder.build()
                        pager.setOnItemClick(onItemClick)
                        fragmentManager.beginTransaction()
                                .replace(itemPhotoContainer, pager)
                                .commit()
                    } else {
                        container.visibility = View.GONE
                    }
                }
            }
        }
    }

    open fun onPhotoClick(index: Int) {}

    /**
     * Keeps only entries whose isPhoto() is true, in list order, and asks each for its MEDIUM-size
     * URL; for example three entries with the middle one not a photo give two URLs.
     */
    open fun preparePhotoPagerUrls(item: AbstractItem): List<String> {
        return item.multimediaList.filter { it.isPhoto() }.map { it.getUrl(ImageSize.MEDIUM) }
    }
}
