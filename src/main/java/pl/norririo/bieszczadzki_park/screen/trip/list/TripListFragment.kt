package pl.norririo.bieszczadzki_park.screen.trip.list

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.treespot.R
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.putItemId
import amistad.framework.pl.treespotframework.extensions.startWithBundle
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import pl.norririo.bieszczadzki_park.screen.trip.detail.TripDetailActivity
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType

@Generated(isImplementedInPlugin = false)
class TripListFragment : AbstractItemListFragment<SimpleTrip>() {


    override fun copyWithNewDistance(entity: SimpleTrip, newDistance: String, newNumberDistance: Long) =
            entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    override val possibleComparators: List<CollectionComparator<SimpleTrip>>
        get() = SimpleTrip.comparators

    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .withDifficulty()
            .withDistance()
            .withPhotoId()
            .sortByName { SortOption.ASC(it) }
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context!!) }

    override val adapter: ItemAutoNotifyAdapter<SimpleTrip> by lazy { createListAdapter() }
    override val viewModel: TripListViewModel by lazy { ViewModelProviders.of(activity!!).get(TripListViewModel::class.java) }

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleTrip> {
        return ItemAutoNotifyAdapter(TripViewHolderManager(context!!).apply {
            onViewClicked = { _, _, simpleItem ->
                val bundle = Bundle()
                        .putItemId(simpleItem.id)
                        .putCategoryType(CategoryType.TRIP)
                context?.startWithBundle(bundle, TripDetailActivity::class.java)
            }
        }, view!!.findViewById(R.id.list))
    }
}
