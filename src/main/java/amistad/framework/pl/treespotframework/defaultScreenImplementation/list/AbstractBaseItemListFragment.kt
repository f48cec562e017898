/*
 * Shows a reactive list of items in a RecyclerView for subclasses that supply the adapter, layout
 * manager, view model and SQL builder. On view creation it attaches the adapter and layout
 * manager, seeds the view model with items passed in arguments, then subscribes to the view
 * model's list emitter and its name-filter relay. Loaded models pass through linkBeforeItemsLoaded
 * and onItemsLoaded and reach the adapter paired with currentListTag. Typing a name rebuilds the
 * filtered collection and pushes it back into customListSubject tagged SCROLL_TO_TOP. Category id
 * or type arguments narrow itemSqlBuilder and ask the view model to load.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.list

import amistad.framework.pl.core.extensions.removePolishSignsAndLowerCase
import amistad.framework.pl.core.recyclerView.normal.AutoNotifyRecyclerAdapter
import amistad.framework.pl.core.recyclerView.normal.MultiViewRecyclerAdapter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.state.State
import amistad.framework.pl.core.tags.ScreenModelTags
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.listOrientation
import amistad.framework.pl.treespotframework.extensions.simpleItems
import amistad.framework.pl.treespotframework.location.CustomLocationProvider
import amistad.framework.pl.treespotframework.state.ListScreenModel

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.View

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.types.CategoryType

abstract class AbstractBaseItemListFragment<T : AbstractSimpleItem> : ArgumentProcessorFragment(), CustomLocationProvider {

    /**
     * Lazy, so the abstract viewModel is read on first use rather than while the base class is
     * being constructed.
     */
    protected val customListSubject by lazy { viewModel.customListSubject }
    protected val itemListEmitter by lazy { viewModel.listEmitter }
    protected val collectionFilterer by lazy { viewModel.collectionFilterer }

    /**
     * When false, onViewCreated sets up neither subscription, and the subclass must call
     * observeItemList and prepareNameCollectionFiltering itself.
     */
    open val observeListImmediately = true

    abstract val adapter: MultiViewRecyclerAdapter<T>
    abstract val listView: RecyclerView
    abstract val layoutManager: RecyclerView.LayoutManager
    abstract var itemSqlBuilder: ItemSqlBuilder
    override val layoutId = R.layout.base_fragment_list

    abstract val viewModel: AbstractItemListViewModel<T>

    /**
     * In case when itemList should be linked with something
     */
    open fun linkBeforeItemsLoaded(data: List<T>) = data

    /**
     * Runs inside the stream before the list reaches the adapter, so it is not necessarily on the
     * main thread.
     */
    open fun onItemsLoaded(items: List<T>) {}

    /**
     * The adapter is attached before the layout manager, prepared items are published before
     * subscribing, and super is called last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        listView.adapter = adapter
        prepareListOrientation(arguments)
        checkForPreparedItems(savedInstanceState)
        if (observeListImmediately) {
            observeItemList(adapter)
            prepareNameCollectionFiltering()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Acts only on first creation with a non-empty argument list; if the cast throws
     * ClassCastException, nothing is published.
     */
    private fun checkForPreparedItems(savedInstanceState: Bundle?) {
        val items = arguments?.simpleItems
        println(items)
        if (savedInstanceState == null && items != null && !items.isEmpty()) {
            try {
                viewModel.customListSubject.onNext(ListScreenModel.Loaded(items.map { it as T }))
            } catch (e: ClassCastException) {
                println("Wrong items")

            }

        }
    }

    open fun observeItemList(listAdapter: MultiViewRecyclerAdapter<T>) {

        // Only Loaded models pass. switchMap drops the previous inner stream when a new model
        // arrives, and LATEST backpressure keeps only the newest pair for a slow consumer. Each
        // pair carries the tag as it was when the model was mapped.
        val flowable = itemListEmitter.subscribeOn(Schedulers.computation())
                .flatMap { model: ListScreenModel<T> ->
                    if (model is ListScreenModel.Loaded) {
                        Observable.just(model)
                    } else {
                        Observable.empty()
                    }
                }
                .subscribeOn(Schedulers.computation())
                .switchMap {
                    val newData: List<T> = linkBeforeItemsLoaded(it.data)
                    onItemsLoaded(newData)
                    Observable.just(Pair<List<AbstractSimpleItem>, Any>(newData, currentListTag))
                }
                .toFlowable(BackpressureStrategy.LATEST)

        // This adapter consumes the whole flowable itself. When a diff finishes, it reports
        // SUCCESS and resets the tag to EMPTY_TAG, so a SCROLL_TO_TOP tag applies to one update
        // only.
        if (listAdapter is AutoNotifyRecyclerAdapter<*>) {
            @Suppress("UNCHECKED_CAST")
            val autoNotifyAdapter = listAdapter as AutoNotifyRecyclerAdapter<AbstractSimpleItem>

            autoNotifyAdapter.onDiffTaskFinished = {
                forceActivityState(State.SUCCESS())
                currentListTag = ScreenModelTags.EMPTY_TAG
            }
            compositeDisposable.add(autoNotifyAdapter.populateList(flowable))
        } else {
            println("ELSEEEE")
            // Other adapters get the items set directly on the main thread, and stream errors are
            // rethrown.
            compositeDisposable.add(
                    flowable.observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(
                                    onError = { throw it },
                                    onNext = { (listAdapter as MultiViewRecyclerAdapter<AbstractSimpleItem>).setItems(it.first) }
                            )
            )
        }
    }

    /**
     * With no orientation argument, the list is vertical. GridLayoutManager extends
     * LinearLayoutManager, so the first branch already handles it. Other layout manager types keep
     * their own orientation but are still attached.
     */
    open fun prepareListOrientation(arguments: Bundle?) {
        val rvOrientation = arguments?.listOrientation ?: RecyclerView.VERTICAL
        layoutManager.let {
            when (it) {
                is LinearLayoutManager -> it.orientation = rvOrientation
                is GridLayoutManager -> it.orientation = rvOrientation
                is StaggeredGridLayoutManager -> it.orientation = rvOrientation
            }
            listView.layoutManager = it
        }
    }

    /**
     * By default an item matches when its normalized name contains the query normalized the same
     * way. The filter is kept under the key "item_translation.name", so each new query replaces
     * the previous one.
     */
    fun prepareNameCollectionFiltering(
        namePredicate: (String, T) -> Boolean = { name, item ->
            item.name.removePolishSignsAndLowerCase().contains(name)
        }
    ) {


        compositeDisposable.add(
                viewModel.nameFilterRelay.observable
                        .map {
                            // An empty query removes the name filter, so filter() returns the
                            // collection without it.
                            if (it.isEmpty()) {
                                collectionFilterer.removeFilter("item_translation.name")
                            } else {
                                collectionFilterer.addFilter("item_translation.name") { item ->
                                    namePredicate(it.removePolishSignsAndLowerCase(), item)
                                }
                            }
                            // The result of filter() becomes the list emitted downstream.
                            collectionFilterer.filter()
                        }
                        .subscribeBy(
                                onError = { throw it },
                                onNext = {
                                    currentListTag = ScreenModelTags.SCROLL_TO_TOP
                                    customListSubject.onNext(ListScreenModel.Loaded(it))
                                }
                        )
        )
    }

    /**
     * Read when each loaded list is paired for the adapter, and reset by the auto-notify adapter
     * after its diff.
     */
    var currentListTag: Any = ScreenModelTags.EMPTY_TAG


    /**
     * A value of -1 means no category. Only on first creation does it add the category filter,
     * request the title and start loading.
     */
    override fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {
        if (savedInstanceState == null && categoryId != -1) {
            itemSqlBuilder.filterByAnyCategoryId { FilterOption.EQ(it, categoryId) }

            // The title arrives separately, and loading is started without waiting for it.
            viewModel.itemRepository.getTitleByCategoryId(categoryId).subscribe { category: ItemCategory ->
                viewModel.publishTitle(category.name) }
            viewModel.loadItems(itemSqlBuilder)
        }
    }

    /**
     * Unlike hasCategoryId, this loads on every call, including with saved state or for ERROR. In
     * those two cases no type filter or title is added.
     */
    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)

        if (type != CategoryType.ERROR) {

            itemSqlBuilder.filterByType { FilterOption.EQ(it, type) }
            viewModel.publishTitle(getString(type.textId))
        }
        viewModel.loadItems(itemSqlBuilder)
    }

    override fun hasListSnap(setSnap: Boolean, savedInstanceState: Bundle?) {
        // Snaps list items to the start edge only when requested.
        if (setSnap) GravitySnapHelper(Gravity.START).attachToRecyclerView(listView)
    }
}
