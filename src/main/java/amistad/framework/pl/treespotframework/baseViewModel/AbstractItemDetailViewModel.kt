/*
 * Loads one item for a detail screen and exposes it as a cached stream of ScreenModel states.
 * Queries enter itemSubject through the loadItem overloads. Each distinct query is run through
 * itemRepository, then the item's multimedia and category lists are fetched together and set on
 * it, the title is published, and the result is wrapped as Success or Failure. Subclasses supply
 * the repository and the multimedia SQL builder. onDatabaseChange sends the current query again so
 * the item reloads, and onCleared completes the subject.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.SqlBuilder
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.repository.ItemRepository
import amistad.framework.pl.treespotframework.state.ScreenModel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption

abstract class AbstractItemDetailViewModel<T : AbstractItem> : TitledViewModel() {

    val itemEmitter: Observable<out ScreenModel<T>>
    abstract val itemRepository: ItemRepository<T>
    /** The repository of the items that belong to this one, such as a trip's points of interest. */
    open val subRepository: ItemRepository<out AbstractSimpleItem>? = null
    abstract val multimediaSqlBuilder : MultimediaSqlBuilder
    /**
     * Holds the latest query. As a BehaviorSubject it keeps a query sent before the first
     * subscriber, so autoConnect still delivers it.
     */
    private val itemSubject = BehaviorSubject.create<RawSql>()

    init {
        itemEmitter =
            itemSubject.subscribeOn(Schedulers.computation())
                .distinctUntilChanged()
                .flatMapSingle { itemRepository.getAndConvertItem(it) }
                .flatMap { item ->
                    loadMultimedias(item.id).zipWith(loadCategories(item.id)).flatMapObservable {
                        item.multimediaList = it.first
                        item.categoriesIds = it.second
                        Observable.just(item)
                    }

                }.doOnNext {
                    publishTitle(it.name)
                }
                .map<ScreenModel<T>> {
                    // An id of 0 is treated as no matching row and becomes a Failure instead of a
                    // Success.
                    if (it.id == 0) {
                        ScreenModel.Failure(Throwable("Obiekt nie istnieje"))
                    } else ScreenModel.Success(it)
                }
                .startWith(ScreenModel.InProgress())
                .onErrorReturn {
                    ScreenModel.Failure(it)
                }
                .replay(1)
                .autoConnect(1) { compositeDisposable.add(it) }
    }


    /**
     * PONOWNIE EMITUJE OSTATNIE ZAPYTANIE, ABY ODŚWIEŻYĆ OBIEKT
     */
    override fun onDatabaseChange() {
        super.onDatabaseChange()
        println("REPLAYED ON DETAIL")
        // On a BehaviorSubject, take(1) gets the current query at once when one exists and
        // otherwise waits for the first one.
        itemSubject.take(1)
            .subscribe {
                // A new query object: RawSql compares its argument arrays by identity, so
                // distinctUntilChanged drops only the very same query, which this would be.
                itemSubject.onNext(it.copy(array = it.array.clone()))
            }
    }


    fun loadItem(rawSql: RawSql): Observable<out ScreenModel<T>> {
        itemSubject.onNext(rawSql)
        return itemEmitter
    }

    fun loadItem(sqlBuilder: SqlBuilder): Observable<out ScreenModel<T>> {
        sqlBuilder.buildSqlAsync {
            println("LOADING TRIP WITH $it")
            itemSubject.onNext(it)
        }
        // Returns at once, but the query is pushed only when the async build finishes, so until
        // then observers see the stream's previous state.
        return itemEmitter
    }

    fun loadItem(itemId: Int): Observable<out ScreenModel<T>> {
        return loadItem(itemRepository.createSqlById(itemId))
    }

    fun loadMultimedias(itemId: Int): Single<List<Multimedia>> {
        // Builds a multimedia query through withType and withData, keeps rows whose item id equals
        // itemId, and runs it through the main repository's multimedia repository.
        val sql = multimediaSqlBuilder.withType().withData()
            .filterByItemId { FilterOption.EQ(it, itemId) }
            .buildSql(false)
        return itemRepository.mainRepository.multimediaRepository.getAndConvertItems(sql)
    }

    fun loadCategories(itemId: Int) : Single<List<ItemCategory>> {
        return itemRepository.mainRepository.categoryRepository.loadByItemId(itemId)
    }

    override fun onCleared() {
        // Completing the subject before super.onCleared ends the source of the item pipeline.
        itemSubject.onComplete()
        super.onCleared()
    }
}
