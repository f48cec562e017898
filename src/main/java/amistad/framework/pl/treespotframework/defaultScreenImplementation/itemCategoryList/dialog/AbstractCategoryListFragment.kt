/*
 * A base fragment that filters its item and category queries by a given category type, starts
 * loading recommended items and top-level categories, and publishes the type's title. Subclasses
 * supply the view model, the item loader and a page-fragment factory, then call the observe
 * methods to bind results. Loaded categories are cleared and re-added row by row into a recycler
 * adapter. Loaded recommended items fill a photo pager that is added as a child fragment. Every
 * subscription is added to compositeDisposable.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.dialog

import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.baseViewModel.AbstractCategoryListViewModel
import amistad.framework.pl.treespotframework.constants.Constants
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.state.ListScreenModel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.photopager.ItemPager

abstract class AbstractCategoryListFragment : ArgumentProcessorFragment() {

    abstract val categoryViewModel:AbstractCategoryListViewModel
    abstract val loadRecommendedItems: (ItemSqlBuilder) -> Unit
    abstract val fragmentCreator: () -> Fragment

    open fun onRecommendedItemsLoaded(data:List<SimpleItem>){}
    open fun onCategoriesLoaded(data: Iterable<ItemCategoryWithChilds>){}

    /**
     * Recommended items query: name, category, address, photo flag, position and photo id, highest
     * recommendation first, skipping rows whose weight is 0.
     */
    open val itemSqlBuilder: ItemSqlBuilder =
        ItemSqlBuilder().withName()
            .withCategoryId()
            .withAddress()
            .withHasPhoto()
            .withPosition()
            .withPhotoId()
            .sortByRecommended { SortOption.DESC(it) }
            .filterByWeight { FilterOption.NEQ(it, 0) }

    /**
     * Only root categories (null parent), in ascending sequence order.
     */
    open val categorySqlBuilder: CategorySqlBuilder = CategorySqlBuilder()
        .withName()
        .sortBySequence { SortOption.ASC(it) }
        .filterByParentId { FilterOption.ISNULL(it) }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        // On a restore from saved state, no type filter is added and nothing is loaded or
        // published here.
        if (savedInstanceState == null) {

            // The type filter must be added before the builder is handed to the loader, or items
            // of every type would be loaded.
            itemSqlBuilder.filterByType { FilterOption.EQ(it, type) }
            loadRecommendedItems(itemSqlBuilder)

            categorySqlBuilder.filterByType { FilterOption.EQ(it, type) }
            categoryViewModel.loadCategoriesWithChild(categorySqlBuilder)

            val title = getString(type.textId)
            categoryViewModel.publishTitle(title)
        }
    }

    open fun observeCategoryList(listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>){
        categoryViewModel.listWithChildEmitter
            .observeOn(mainThread())
            .subscribeBy(onError = { throw it }) { listResult ->

                when(listResult){
                    is ListScreenModel.Loaded ->{
                        // The adapter is emptied first, so a repeated Loaded emission replaces the
                        // rows instead of appending to them.
                        listAdapter.objects = emptyList()
                        listAdapter.notifyDataSetChanged()
                        forceActivityState(State.SUCCESS())


                        // Rows are added asynchronously, so onCategoriesLoaded runs before most of
                        // them are in the adapter.
                        addCategoriesToList(listResult.data, listAdapter)
                        onCategoriesLoaded(listResult.data)
                    }
                    else -> Unit
                }

            }
            .addTo(compositeDisposable)
    }

    /**
     * concatMap waits for each delayed item before starting the next, keeping order and spacing;
     * with 5 categories, the last row arrives about 100 ms after the call.
     */
    protected fun addCategoriesToList(data:Iterable<ItemCategoryWithChilds>, listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>){
       // Adds the categories one at a time, 20 ms apart
       compositeDisposable.add(Observable.fromIterable(data)
            .concatMap { Observable.just(it).delay(20, TimeUnit.MILLISECONDS) }
            .observeOn(mainThread())
            .subscribe{
                listAdapter.addItem(it)
            }
       )
    }

    protected open fun prepareRecommendedItems(data: List<SimpleItem>, fragmentContainerId: Int, onItemClick:(Int) -> Unit){
        // The hook runs before the empty check, so it also sees an empty list.
        onRecommendedItemsLoaded(data)


        // With no items, the container is hidden and no pager is built.
        if(data.isEmpty()){
            view?.findViewById<ViewGroup>(fragmentContainerId)?.visibility = View.GONE
            return
        }



        val pager:ItemPager =  ItemBuilder()
            .setScrollable(true, 5000)
            .build()

        pager.setOnItemClick {
            // The pager reports a position, which is turned into that item's id.
            onItemClick(data[it].id)
        }

        // For each id, the pager gets a new page fragment whose ITEM argument is the matching
        // item; if no item matches, the arguments bundle stays empty.
        pager.load(data.map { it.id }) { itemId ->
            val args = Bundle()
            fragmentCreator().also { fragment ->
                data.find { it.id == itemId }?.let {
                    args.putParcelable(Constants.Arguments.ITEM, it )
                }
                fragment.arguments = args
            }
        }
        // commit throws IllegalStateException if the fragment's state is already saved; the
        // exception is caught, and the pager is then not added.
        try{
            childFragmentManager.beginTransaction().add(fragmentContainerId, pager).commit()
        } catch (ex: IllegalStateException){
            println(ex.printStackTrace())
        }

    }

    /**
     * Only Loaded emissions build the pager; other states are ignored, and by default a click does
     * nothing.
     */
    open fun observeRecommendedItems(emitter: Observable<out ListScreenModel<SimpleItem>>, fragmentContainerId: Int, onItemClick:(Int) -> Unit = {}){
        emitter
            .observeOn(mainThread())
            .subscribe {
                when(it){
                    is ListScreenModel.Loaded ->{
                        prepareRecommendedItems(it.data, fragmentContainerId, onItemClick)
                    }
                    else -> Unit
                }

            }
            .addTo(compositeDisposable)
    }
}
