/*
 * Shows the items that have panorama multimedia in a vertical list and opens a panorama screen
 * when one is tapped. The base list fragment is given a query builder, a view model, an adapter
 * and a layout manager, and the builder keeps only rows whose multimedia type equals PANORAMA. The
 * adapter, view model and layout manager are lazy, so each is built on first access, which must
 * come after the fragment is attached and, for the adapter, after its view exists.
 */
package pl.norririo.bieszczadzki_park.screen.panoramas

import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespot.R
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractBaseItemListFragment
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.extensions.putMultimedia
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import amistad.framework.pl.treespotframework.repository.MultimediaRepository
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.bieszczadzki_park.screen.panoramas.detail.PanoramaActivity
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.MultimediaType

class PanoramasListFragment : AbstractBaseItemListFragment<SimpleItem>() {
    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Adds name, category, photo-flag and photo-id fields to the query, and filters with an EQ
     * option against PANORAMA.
     */
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withName()
        .withCategoryId()
        .withHasPhoto()
        .withPhotoId()
        .filterByMultimediaType { FilterOption.EQ(it, MultimediaType.PANORAMA) }

    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }

    /**
     * Scoped to the activity, so the same PanoramaViewModel instance is shared with the activity's
     * other fragments and outlives recreation of this fragment.
     */
    override val viewModel: AbstractItemListViewModel<SimpleItem> by lazy {
        ViewModelProviders.of(activity!!).get(PanoramaViewModel::class.java)
    }

    /**
     * Looks the view up on every read; view!! throws before the view is created or after it is
     * destroyed.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        // Reads listView here, so the adapter cannot be created before the fragment's view exists.
        return AutoNotifyRecyclerAdapter(PanoramaViewHolderManager(context!!)
            .apply {
                // On click, load the item's multimedia and open each panorama found
                onViewClicked = { _, _, simpleItem ->
                    MultimediaRepository()
                        .loadMultimedias(simpleItem.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onError = { throw it }) {
                            // An item with two PANORAMA entries starts two activities in turn,
                            // while entries of any other type are skipped.
                            it.forEach { multimedia ->
                                when(multimedia.type) {
                                    MultimediaType.PANORAMA -> {
                                        val bundle = Bundle()
                                        bundle.putMultimedia(multimedia)
                                        bundle.putBoolean(PanoramaActivity.SHOW_DETAIL, true)
                                        context!!.startWithBundle(bundle, PanoramaActivity::class.java)
                                    }
                                    else -> {}
                                }
                            }
                        }
                }
            }, listView)
    }
}
