/*
 * Drives a category filter screen: loadFilterModels queries root categories of one type into the
 * repository subject, and categoryModelEmitter turns the repository's list stream into progress,
 * loaded or failure models with every item checked. Subjects carry filter options, sort choices,
 * dialog dismissal and processing state from the screen. The derived emitters share one upstream
 * connection, which is held in the inherited compositeDisposable, so clearing the view model ends
 * it.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.treespotframework.collectionSort.CollectionSortOption
import amistad.framework.pl.treespotframework.converters.ItemCategoryConverter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import amistad.framework.pl.treespotframework.repository.CategoryRepository
import amistad.framework.pl.treespotframework.state.ListScreenModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.Collections
import java.util.concurrent.TimeUnit

import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.database.types.CategoryType

class FilterViewModel : TitledViewModel() {
    protected val categoryRepository = CategoryRepository(ItemCategoryConverter())

    val filterSubject: Subject<List<FilterOption>> = PublishSubject.create()
    internal val pickedCollectionSortSubject: Subject<List<CollectionSortOption>> = PublishSubject.create()
    /**
     * A BehaviorSubject, so a subscriber arriving after the dismissal still receives the latest
     * value.
     */
    val dismissedDialogSubject: Subject<Boolean> = BehaviorSubject.create()
    internal val processingState: Subject<Boolean> = PublishSubject.create()
    /**
     * Repeated equal values are dropped, and then a value passes only after 50 ms with no newer
     * one, so true followed by false within 50 ms reaches subscribers as just false.
     */
    val processingStateEmitter: Observable<Boolean> = processingState
            .subscribeOn(Schedulers.computation())
            .distinctUntilChanged()
            .debounce(50, TimeUnit.MILLISECONDS)
    var possibleCollectionSort: List<CollectionSortOption> = ArrayList<CollectionSortOption>()

    /**
     * Connects to the subject on the first subscriber and replays the latest list to later ones;
     * the connection is kept in compositeDisposable.
     */
    val pickedCollectionSortEmitter: Observable<List<CollectionSortOption>> = pickedCollectionSortSubject
            .distinctUntilChanged()
            .replay(1)
            .autoConnect(1, Consumer<Disposable> { compositeDisposable.add(it) })

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) ends the subscription after one value, so pushing that value back into the same
        // subject cannot loop.
        compositeDisposable
                .add(categoryRepository.categoryWithChildSubject
                        .take(1)
                        .subscribe(Consumer { categoryRepository.categoryWithChildSubject.onNext(it) }))
    }

    fun loadFilterModels(type: CategoryType) {
        // Queries root categories (null parent id) of the given type and feeds the async result to
        // the repository subject.
        CategorySqlBuilder()
                .withName().withParentId().withType()
                .filterByParentId { FilterOption.ISNULL(it) }
                .filterByType { FilterOption.EQ(it, type.text) }
                .buildSqlAsync(false) { categoryRepository.categoryWithChildSubject.onNext(it) }
    }

    /**
     * InProgress is emitted first; an error ends the stream with a Failure model instead of an
     * error signal.
     */
    val categoryModelEmitter: Observable<out ListScreenModel<ExpandableItemCategory>> = categoryRepository
            .listWithChildCreator
            .subscribeOn(Schedulers.computation())
            .map { it.map { ExpandableItemCategory(it) } }
            .map {
                // Every parent and every child starts checked; fill keeps the size of childCheck.
                it.forEach { item ->
                    item.parentCheck = true
                    Collections.fill(item.childCheck, true)
                }
                it
            }
            .map { ListScreenModel.Loaded<ExpandableItemCategory>(it) as ListScreenModel<ExpandableItemCategory> }
            .onErrorReturn { ListScreenModel.Failure<ExpandableItemCategory>(it) }
            .startWith(ListScreenModel.InProgress<ExpandableItemCategory>() as ListScreenModel<ExpandableItemCategory>)
            .replay(1)
            .autoConnect(1, Consumer<Disposable> { compositeDisposable.add(it) })


    fun putPossibleSortOptions(options: List<CollectionSortOption>) {
        possibleCollectionSort = options
    }

    /**
     * A null option is ignored; otherwise it is sent as a one-element list.
     */
    fun publishNewFilterOptions(filterOptions: FilterOption?) {
        if (filterOptions != null) {
            filterSubject.onNext(listOf(filterOptions))
        }
    }

    fun publishOnCategoryDialogDismissedCall() {
        dismissedDialogSubject.onNext(true)
    }
}
