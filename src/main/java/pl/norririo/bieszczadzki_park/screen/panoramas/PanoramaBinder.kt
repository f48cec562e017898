package pl.norririo.bieszczadzki_park.screen.panoramas

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.imageManager.ImageSize
import amistad.framework.pl.treespotframework.repository.MultimediaRepository

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.bieszczadzki_park.base.CustomItemBinder
import pl.norririo.framework.database.types.MultimediaType

/**
 * Defines how panoramas should be presented on item views
 */
class PanoramaBinder<T : AbstractSimpleItem>(itemView: View) : CustomItemBinder<T>(itemView) {
    private var multimediaDisposable: Disposable? = null

    /**
     * Method that uses MultimediaRepository to load multimediaItems that belongs to given item.
     * Then it checks type of each multimedia and loads every panorama as item's image
     *
     * @param itemImageView ImageView that will load image of the item
     * @param entity An item that multimedia are loaded for
     */
    override fun setItemImage(itemImageView: ImageView?, entity: AbstractSimpleItem) {
        // The same drawable serves as both placeholder and error image.
        val errorDrawable = getErrorDrawable(entity.categoryId)
        // A null image view skips the repository query entirely.
        itemImageView?.let {
            // Each call queries a new repository. Results come back on the main thread because
            // Glide requests into a view must start there.
            // The previous item's query is dropped, so its result cannot land on this view.
            multimediaDisposable?.dispose()
            multimediaDisposable = MultimediaRepository().loadMultimedias(entity.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = { multimedias ->
                    multimedias.forEach { multimedia ->
                        if (multimedia.type == MultimediaType.PANORAMA) {
                            val requestOptions = RequestOptions().centerCrop()
                                .placeholder(errorDrawable)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(errorDrawable)
                            // Runs once for every panorama found. Entries of any other type are
                            // ignored, and with no panoramas the view is left unchanged.
                            TreespotApplication.imageManager.loadItemPicture(
                                multimedia.id,
                                itemImageView,
                                ImageSize.MEDIUM,
                                requestOptions
                            )
                        }
                    }
                }, onError = {
                    throw it
                })
        }
    }
}
