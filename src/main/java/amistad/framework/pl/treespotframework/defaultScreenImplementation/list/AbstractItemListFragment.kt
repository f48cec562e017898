/*
 * Binds a RecyclerView to the view model's item stream and attaches each item's distance from the
 * user before sorting and display. Filter choices from the activity-scoped FilterViewModel go
 * through databaseFilterer into viewModel.loadItems. Typed name filters go through
 * collectionFilterer into customListSubject. Loaded models from listEmitter are combined with the
 * latest location, given distances, sorted by entitySorter and handed to an
 * AutoNotifyRecyclerAdapter. The shared currentListTag travels with each sorted list: the
 * filtering paths set it to SCROLL_TO_TOP, and it is reset to EMPTY_TAG when the adapter's diff
 * finishes. onViewCreated sets up the adapter and layout before any stream is observed.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.list

import amistad.framework.pl.core.constants.CoreConstants
import amistad.framework.pl.core.extensions.removePolishSignsAndLowerCase
import amistad.framework.pl.core.extensions.toMilis
import amistad.framework.pl.core.filterer.Filterer
import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.state.State
import amistad.framework.pl.core.tags.ScreenModelTags
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparator
import amistad.framework.pl.treespotframework.collectionSort.CollectionComparatorManager
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.listOrientation
import amistad.framework.pl.treespotframework.extensions.simpleItems
import amistad.framework.pl.treespotframework.extensions.isTheSame
import amistad.framework.pl.treespotframework.location.CustomLocationProvider
import amistad.framework.pl.treespotframework.state.ListScreenModel

import android.arch.lifecycle.ViewModelProviders
import android.location.Location
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.View

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.gms.location.LocationRequest

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType

abstract class AbstractItemListFragment<T : AbstractSimpleItem> :
    ArgumentProcessorFragment(),
    CustomLocationProvider {

    abstract var itemSqlBuilder: ItemSqlBuilder

    /**
     * Built lazily on first access, with its own ItemSqlBuilder that is filled through copyTo from
     * itemSqlBuilder, so filtering works on that separate instance rather than on itemSqlBuilder
     * itself.
     */
    internal val databaseFilterer by lazy {
        Filterer.OnDatabase(ItemSqlBuilder().also {
            this@AbstractItemListFragment.itemSqlBuilder.copyTo(it)
        })
    }

    protected val customListSubject by lazy {
        viewModel.customListSubject
    }

    protected val itemListEmitter by lazy {
        viewModel.listEmitter
    }

    protected val collectionFilterer by lazy {
        viewModel.collectionFilterer
    }

    protected val filterViewModel by lazy {
        // Scoped to the host activity, so fragments of the same activity share this
        // FilterViewModel; the !! throws if it is first read while the fragment is detached.
        ViewModelProviders.of(activity!!)[FilterViewModel::class.java]
    }

    open val setDefaultAnimations = true
    open val observeListImmediately = true
    open val observeLocation = true

    /**
     * Sent along with every sorted list so the adapter knows how to present it, for example
     * scrolling to the top after a filter change.
     */
    var currentListTag: Any = ScreenModelTags.EMPTY_TAG

    val comparatorManager by lazy {
        CollectionComparatorManager(possibleComparators)
    }

    abstract val possibleComparators: List<CollectionComparator<T>>

    abstract val viewModel: AbstractItemListViewModel<T>
    abstract val adapter: MultiViewRecyclerAdapter<T>
    abstract val listView: RecyclerView
    abstract val layoutManager: RecyclerView.LayoutManager
    override val layoutId: Int = R.layout.base_fragment_list

    /**
     * The adapter is set and the layout manager is attached before prepared items are pushed or
     * any stream is subscribed, so the first emission lands on a ready list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listView.adapter = adapter
        prepareListOrientation(arguments)
        checkForPreparedItems(savedInstanceState)
        // When a subclass turns this off, nothing here subscribes to the list or to name
        // filtering.
        if (observeListImmediately) {
            observeItemList(adapter)
            prepareNameCollectionFiltering()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun checkForPreparedItems(savedInstanceState: Bundle?) {
        val preparedItems = arguments?.simpleItems
        println(preparedItems)
        // Prepared items from the arguments are used only on a fresh creation with a non-empty
        // list; after recreation the view model's own state is kept.
        if (savedInstanceState == null && preparedItems != null && preparedItems.isNotEmpty()) {
            try {
                val items = preparedItems.map {
                    @Suppress("UNCHECKED_CAST")
                    it as T
                }
                viewModel.customListSubject.onNext(ListScreenModel.Loaded(items))
            } catch (ex: ClassCastException) {
                println("Wrong items")
            }
        }
    }

    /**
     * Called by calculateDistance only for items whose distance text has changed.
     */
    abstract fun copyWithNewDistance(entity: T, newDistance: String, newNumberDistance: Long): T

    open fun observeItemList(listAdapter: MultiViewRecyclerAdapter<T>) {
        observeFilterList()
        observeSortList()

        // Keeps only Loaded models; loading or error states never reach the adapter through this
        // path.
        val loadedList = itemListEmitter
            .subscribeOn(Schedulers.computation())
            .flatMap {
                if (it is ListScreenModel.Loaded<T>) Observable.just(it)
                else Observable.empty<ListScreenModel.Loaded<T>>()
            }

        // Repeats identical fixes (per isTheSame) are dropped and each fix is delayed by 500 ms.
        // The fake-provider location is emitted first, so combineLatest can show the list before a
        // real fix arrives.
        val locationObservable = if (observeLocation) {
            val request = LocationRequest
                .create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis())
                .setInterval(30L.toMilis())
            observeUserLocation(request)
                .subscribeOn(Schedulers.computation())
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                .delay(500, TimeUnit.MILLISECONDS)
                .startWith(Location(CoreConstants.FAKE_PROVIDER))
        } else {
            // Without location observing, a single fake-provider location pairs with every loaded
            // list.
            Observable.just(Location(CoreConstants.FAKE_PROVIDER))
        }

        // Emits only once both sources have emitted, then again on each new location or list, so a
        // location change re-sorts the current list without reloading it.
        val finalObservable = Observable
            .combineLatest(
                locationObservable,
                loadedList,
                BiFunction<Location, ListScreenModel.Loaded<T>, Pair<Location, ListScreenModel.Loaded<T>>> { t1, t2 ->
                    t1 to t2
                }
            )
            .subscribeOn(Schedulers.computation())
            .switchMap {
                // The subclass hook runs before distances are computed, so any items it adds also
                // get distances and are sorted.
                val loadedItems = it.second.data.let { items -> linkBeforeItemsLoaded(items) }
                val itemsWithDistance = calculateDistance(loadedItems, it.first)
                Observable.just(
                    viewModel.entitySorter.sort(itemsWithDistance.toMutableList()) to currentListTag
                )
            }
            .toFlowable(BackpressureStrategy.LATEST)

        // Only an AutoNotifyRecyclerAdapter is fed from this stream; with any other adapter the
        // pipeline is built but never subscribed.
        if (listAdapter is AutoNotifyRecyclerAdapter<T>) {
            // After each diff, the activity is marked successful, filter processing is cleared and
            // the tag is reset, so a later location-only update does not scroll to the top again.
            listAdapter.onDiffTaskFinished = {
                forceActivityState(State.SUCCESS())
                filterViewModel.processingState.onNext(false)
                currentListTag = ScreenModelTags.EMPTY_TAG
            }

            compositeDisposable.add(listAdapter.populateList(finalObservable))
        }
    }

    /**
     * Copies only changed entries. For example, with [a, b], if only b's distance text differs,
     * the result is [a, copy of b], where the copy gets the new text and the numeric part
     * converted to Long.
     */
    private fun calculateDistance(items: List<T>, userLocation: Location): List<T> {
        val safeItems = items.toMutableList()
        items.forEachIndexed { index, entity ->
            val distanceData = entity.calculateDistanceFromUser(userLocation)
            if (distanceData.second != entity.distanceFromUser) {
                safeItems[index] = copyWithNewDistance(
                    entity, distanceData.second, distanceData.first.toLong()
                )
            }
        }
        return safeItems
    }

    open fun linkBeforeItemsLoaded(data: List<T>): List<T> = data

    open fun onItemsLoaded(items: List<T>) {}

    /**
     * Setup OnDatabase filter that trigger list load
     */
    open fun observeFilterList() {
        // Each filter emission is added to databaseFilterer; a builder that is not an
        // ItemSqlBuilder is ignored. Otherwise the tag is set before loadItems, so the resulting
        // list scrolls to the top.
        val disposable = filterViewModel.filterSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                databaseFilterer.run {
                    addFilters(it)
                    getFilteredBuilder {
                        if (it !is ItemSqlBuilder) {
                            return@getFilteredBuilder
                        }
                        currentListTag = ScreenModelTags.SCROLL_TO_TOP
                        viewModel.loadItems(it)
                    }
                }
            }
        compositeDisposable.add(disposable)
    }

    private fun observeSortList() {
        // The sort options are published before the picked-sort stream is observed, so the filter
        // screen can offer them.
        possibleComparators
            .map { it.createCollectionSortOption() }
            .also {
                filterViewModel.putPossibleSortOptions(it)
            }

        val disposable = filterViewModel.pickedCollectionSortEmitter
            .subscribeOn(Schedulers.computation())
            .map {
                // Picked options with no matching comparator become null and are dropped next; an
                // empty pick leaves entitySorter with no comparators.
                it.map { sortOption ->
                    comparatorManager.getByCollectionSortOption(sortOption)
                }
            }
            .map {
                it.filterNotNull().map { it.comparator }
            }
            .map { list ->
                list.map {
                    // Wraps each comparator function in a Comparator<T> so entitySorter can use
                    // it.
                    kotlin.Comparator<T> { first, second -> it(first, second) }
                }
            }
            .subscribe {
                viewModel.entitySorter.sortComparators = it
            }
        compositeDisposable.add(disposable)
    }

    open fun prepareListOrientation(arguments: Bundle?) {
        // Defaults to vertical when the arguments have no orientation. Layout managers of other
        // types keep their own orientation but are still attached.
        val orientation = arguments?.listOrientation ?: RecyclerView.VERTICAL
        layoutManager.let {
            when (it) {
                is LinearLayoutManager -> {
                    it.orientation = orientation
                }
                is GridLayoutManager -> {
                    it.orientation = orientation
                }
                is StaggeredGridLayoutManager -> {
                    it.orientation = orientation
                }
            }
            listView.layoutManager = it
        }
    }

    /**
     * By default both the typed fragment and each element name go through
     * removePolishSignsAndLowerCase, and an item matches when its normalized name contains the
     * fragment.
     */
    fun prepareNameCollectionFiltering(namePredicate: (nameFragment: String, element: T) -> Boolean = { nameFragment, element ->
        element.name.removePolishSignsAndLowerCase().contains(nameFragment)
    }) {
        val disposable = viewModel.nameFilterRelay.observable
            .map { nameFilter ->
                if (nameFilter.isEmpty()) {
                    // An empty filter removes the name filter under its key, so filter() then
                    // returns the list without name filtering.
                    collectionFilterer.removeFilter("item_translation.name")
                } else {
                    collectionFilterer.addFilter("item_translation.name") {
                        namePredicate(nameFilter.removePolishSignsAndLowerCase(), it)
                    }
                }
                collectionFilterer.filter()
            }
            .subscribeBy(
                onError = {
                    throw it
                },
                onNext = {
                    currentListTag = ScreenModelTags.SCROLL_TO_TOP
                    customListSubject.onNext(ListScreenModel.Loaded(it))
                }
            )
        compositeDisposable.add(disposable)
    }

    override fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {
        // -1 means no category. The filter and load happen only on a fresh creation; the title
        // lookup runs asynchronously, so loading does not wait for it.
        if (savedInstanceState == null && categoryId != -1) {
            itemSqlBuilder.filterByAnyCategoryId {
                FilterOption.EQ(it, categoryId)
            }

            viewModel.itemRepository.getTitleByCategoryId(categoryId)
                .subscribe({ category ->
                    viewModel.publishTitle(category.name)
                }, { it.printStackTrace() })
            viewModel.loadItems(itemSqlBuilder)
        }
    }

    /**
     * The ERROR type skips the type filter and title, but loadItems still runs, whatever the type
     * or saved state.
     */
    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        if (type != CategoryType.ERROR) {
            itemSqlBuilder.filterByType {
                FilterOption.EQ(it, type)
            }
            val title = getString(type.textId)
            viewModel.publishTitle(title)
        }
        viewModel.loadItems(itemSqlBuilder)
    }

    override fun hasListSnap(setSnap: Boolean, savedInstanceState: Bundle?) {
        // A snap helper is created on every call but is attached only when setSnap is true.
        val snapHelper = GravitySnapHelper(Gravity.START)
        if (setSnap) snapHelper.attachToRecyclerView(listView)
    }
}
