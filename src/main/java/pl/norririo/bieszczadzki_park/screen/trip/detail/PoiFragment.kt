/*
 * Lists place items on the trip detail screen. Tapping one sends it to the shared trip view model
 * so that another part of the screen can zoom to it. Both view models come from the activity, so
 * this fragment shares their state with the activity and its other fragments. The overridden
 * members give the base list fragment its query, sort options and distance-copy step.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import amistad.framework.pl.treespotframework.entities.SimpleItem

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import pl.norririo.bieszczadzki_park.screen.item.list.PlaceViewHolderManager
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType

class PoiFragment : AbstractItemListFragment<SimpleItem>() {

    /**
     * This is lazy because context!! throws before the fragment is attached, so the first access
     * must come after attach.
     */
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context!!) }

    /**
     * createListAdapter reads view!!, so the first access to this adapter must come after the
     * fragment's view exists.
     */
    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy { createListAdapter() }

    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    val tripDetailViewModel: TripDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }

    /**
     * The lambda builds an equality filter on ItemType.PLACE, so only places reach this list.
     */
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = SimpleItem.comparators

    /**
     * This throws if it is read before the view is created or after the view is destroyed.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById(amistad.framework.pl.treespot.R.id.list)

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val viewHolderManager = PlaceViewHolderManager(context!!)
        // Only the third argument, the clicked item, is used; it is forwarded to the shared view
        // model.
        viewHolderManager.onViewClicked = { _, _, simpleItem ->
            tripDetailViewModel.publishItemToZoom(simpleItem)
        }
        return ItemAutoNotifyAdapter(
            viewHolderManager,
            view!!.findViewById<RecyclerView>(amistad.framework.pl.treespot.R.id.list)
        )
    }

    /**
     * The text distance and the numeric distance are both set in one new item, so they always
     * agree. The given entity is not changed.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem =
        entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)
}
