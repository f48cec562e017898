/*
 * Binds one encyclopedia row: the base holder fills it through a CustomItemBinder, the row at
 * position 0 gets a fixed 140 dp height, and a YouTube marker appears only once an asynchronous
 * multimedia query for the item returns a YouTube entry. Each bind hides the marker and disposes
 * the previous bind's query first, so a recycled holder does not pick up an earlier item's marker.
 */
package pl.norririo.bieszczadzki_park.screen.encyclopedia

import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.repository.MultimediaRepository

import android.view.View
import android.view.ViewGroup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import org.jetbrains.anko.dip

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.CustomItemBinder
import pl.norririo.framework.database.types.MultimediaType

/**
 * EncyclopediaViewHolder class
 *
 * @param itemView View
 * @constructor
 */
class EncyclopediaViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {
    /**
     * Created on first use, bound to this holder's row view.
     */
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy { CustomItemBinder<SimpleItem>(itemView) }
    /**
     * Subscription to the current item's multimedia query, kept so the next bind can cancel it.
     */
    private var multimediaDisposable: Disposable? = null

    /**
     * Bind
     *
     * @param position Int
     * @param entity SimpleItem
     */
    override fun bind(position: Int, entity: SimpleItem) {
        super.bind(position, entity)
        // Position 0 is the first adapter item; dip converts 140 dp to pixels using the
        // application's display density.
        if (position == 0) {
            val params =itemView.layoutParams
            params.height = TreespotApplication.application.dip(140)
            itemView.layoutParams = params
        } else if (itemView.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A recycled first-row holder gets the row's own height back.
            itemView.layoutParams = itemView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        }
        // Hidden by default; only a matching query result below makes it visible, so items without
        // YouTube media stay hidden.
        itemView.findViewById<View>(R.id.youtube).visibility = View.GONE
        // Results arrive on the main thread because the success handler changes view visibility.
        val loadMultimediasSingle = MultimediaRepository().loadMultimedias(entity.id).observeOn(AndroidSchedulers.mainThread())
        // The previous item's query is dropped, so its result cannot land on this row.
        multimediaDisposable?.dispose()
        // Each YouTube entry sets the same visibility, so one or more matches show the marker and
        // zero matches leave it hidden.
        multimediaDisposable = loadMultimediasSingle.subscribeBy(onSuccess = { multimedias ->
            multimedias
                    .filter { it.type == MultimediaType.YOUTUBE }
                    .forEach { itemView.findViewById<View>(R.id.youtube).visibility = View.VISIBLE }
        }, onError = {
            throw it;
        })
    }

}
