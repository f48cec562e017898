package pl.norririo.bieszczadzki_park.screen.item.list

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.extensions.startWithItemId

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.ItemType

@Generated(isImplementedInPlugin = false)
open class PlaceListFragment : AbstractItemListFragment<SimpleItem>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context!!) }
    override val adapter by lazy { createListAdapter() }
    override val viewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }
    override var itemSqlBuilder = ItemSqlBuilder()
                                        .withSimple()
                                        .sortByName { SortOption.ASC(it) }
                                        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {

        val viewHolder = PlaceViewHolderManager(context!!)

        viewHolder.onViewClicked = { _, _, simpleItem ->

            context!!.startWithItemId(simpleItem.id, ItemDetailActivity::class.java)
        }

        return ItemAutoNotifyAdapter(viewHolder, view!!.findViewById<RecyclerView>(amistad.framework.pl.treespot.R.id.list))
    }

    override val listView: RecyclerView
        get() = view!!.findViewById(amistad.framework.pl.treespot.R.id.list)

    override val possibleComparators: List<CollectionComparator<SimpleItem>>
        get() = SimpleItem.comparators

    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)
    }
}
