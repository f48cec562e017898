/*
 * Loads a screen's item list from SQL queries and publishes it as ListScreenModel states.
 * loadItems builds the SQL and feeds sqlSubject. Each query result then passes through
 * itemRepository, then collectionFilterer, then entitySorter before it reaches listEmitter. Lists
 * pushed with putItems join the same stream and are also sorted. onDatabaseChange re-runs the last
 * query, and onCleared completes both subjects.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import amistad.framework.pl.core.RxRelay.BiRxRelay
import amistad.framework.pl.core.filterer.Filterer
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.treespotframework.collectionSort.EntitySorter
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.repository.ItemRepository
import amistad.framework.pl.treespotframework.state.ListScreenModel

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

@Suppress("UNCHECKED_CAST")
abstract class AbstractItemListViewModel<T : AbstractSimpleItem> : TitledViewModel() {

    abstract val itemRepository: ItemRepository<T>

    /**
     * As a BehaviorSubject it keeps the last SQL, so onDatabaseChange can read that SQL and send
     * it again.
     */
    private val sqlSubject: Subject<RawSql> = BehaviorSubject.create()
    internal val customListSubject : Subject<ListScreenModel<T>> =  BehaviorSubject.create()

    val collectionFilterer : Filterer.OnCollection<T> by lazy { Filterer.OnCollection<T>(listOf()) }
    val entitySorter: EntitySorter<T> by lazy {
        EntitySorter<T>()
    }

    /**
     * Drops the first text emission, then passes a query on only after 400 ms without new input,
     * on the computation scheduler.
     */
    val nameFilterRelay: BiRxRelay<CharSequence, String> = BiRxRelay(
            observableCreator = {
        it.map { it.toString() }
                .observeOn(Schedulers.computation())
                .skip(1)
                .debounce(400, TimeUnit.MILLISECONDS)
    })

    /**
     * Each new SQL reloads and filters the items, after an initial InProgress; a newer SQL drops
     * the result of the one before it.
     */
    val sqlListEmitter : Observable<out ListScreenModel<T>> = sqlSubject
            .doOnNext{ println("NEW SQL ") }
            .subscribeOn(Schedulers.io())
            .switchMap { itemRepository.getAndConvertItems(it).toObservable()}
            .map { collectionFilterer.setCollectionAndFilter(it)}
            .map<ListScreenModel<T>> { ListScreenModel.Loaded(it) }
            .startWith(ListScreenModel.InProgress<T>())

    /**
     * Items from putItems and from SQL loads share one stream, and each Loaded list is sorted by
     * entitySorter. The last model is replayed to late subscribers. The upstream connects on the
     * first subscriber, and its disposable goes into compositeDisposable.
     */
    val listEmitter :Observable<out ListScreenModel<T>> = customListSubject
            .observeOn(Schedulers.io())
            .mergeWith(sqlListEmitter)
            .concatMap { Observable.just(it) }
            .map { if(it is ListScreenModel.Loaded) ListScreenModel.Loaded(entitySorter.sort(it.data.toMutableList())) else it }
            .replay(1).autoConnect(1,{compositeDisposable.add(it)})

    /**
     * The SQL is built asynchronously and then pushed to sqlSubject. Every call returns the same
     * shared listEmitter.
     */
    fun loadItems(sqlBuilder : ItemSqlBuilder, clearBuilder : Boolean = false):Observable<out ListScreenModel<T>> {
        sqlBuilder.buildSqlAsync(clearBuilder) {
            println( "SEARCH WITH " + it )
            sqlSubject.onNext(it) }
        return listEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-emits the latest SQL so the current query runs again. If none has been sent yet, it
        // waits for the first one and sends it a second time.
        compositeDisposable.add(sqlSubject
                .take(1)
                .subscribe(Consumer { sqlSubject.onNext(it) }))
    }

    fun putItems (listScreenModel: ListScreenModel<T>){
        customListSubject.onNext(listScreenModel)
    }

    /**
     * Completes the subjects before the base class clears.
     */
    override fun onCleared() {
        customListSubject.onComplete()
        sqlSubject.onComplete()
        super.onCleared()
    }

}
