/*
 * Exposes one category list in three shapes as cached Rx streams, each starting with InProgress,
 * wrapping results in Loaded and turning an error into a final Failure. loadCategories and
 * loadCategoriesWithChild build SQL asynchronously and push it into the repository's subjects. The
 * repository's listEmitter and listWithChildCreator then produce the lists these streams map. Both
 * with-children streams read listWithChildCreator, so one query feeds both. onDatabaseChange sends
 * the queries in again so the lists reload.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.SqlBuilder
import amistad.framework.pl.treespotframework.converters.ItemCategoryConverter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.repository.CategoryRepository
import amistad.framework.pl.treespotframework.state.ListScreenModel

import io.reactivex.Observable

abstract class AbstractCategoryListViewModel : TitledViewModel() {

    val simpleListEmitter: Observable<out ListScreenModel<ItemCategory>>
    val listWithChildEmitter: Observable<out ListScreenModel<ItemCategoryWithChilds>>
    val expandableListEmitter : Observable<out ListScreenModel<ExpandableItemCategory>>
    protected val categoryRepository = CategoryRepository(ItemCategoryConverter())

    init {
        // replay(1).autoConnect(1) subscribes upstream only when the first observer arrives and
        // hands each later observer the latest state. The connection's disposable goes into
        // compositeDisposable so it is disposed with the view model.
        simpleListEmitter = categoryRepository.listEmitter.map<ListScreenModel<ItemCategory>> {
            ListScreenModel.Loaded(it)
        }.onErrorReturn {
            ListScreenModel.Failure(it)
        }.startWith(ListScreenModel.InProgress()).replay(1).autoConnect(1) {
            compositeDisposable.add(it)
        }

        listWithChildEmitter = categoryRepository.listWithChildCreator
            .distinctUntilChanged().map<ListScreenModel<ItemCategoryWithChilds>> {
                ListScreenModel.Loaded(it)
            }.onErrorReturn { ListScreenModel.Failure(it) }.startWith(ListScreenModel.InProgress())
            .replay(1).autoConnect(1) { compositeDisposable.add(it) }

        expandableListEmitter = categoryRepository.listWithChildCreator.map<ListScreenModel<ExpandableItemCategory>> {
            // Each parent with its children is wrapped in a new ExpandableItemCategory on every
            // emission.
            ListScreenModel.Loaded(it.map { itemChild ->
                ExpandableItemCategory(itemChild)
            })
        }.onErrorReturn {
            ListScreenModel.Failure(it) }.startWith(ListScreenModel.InProgress())
            .replay(1).autoConnect(1) { compositeDisposable.add(it) }

    }


    fun loadCategories(sqlBuilder: SqlBuilder) {
        sqlBuilder.buildSqlAsync(false) {
            categoryRepository.categorySubject.onNext(it)
        }
    }

    fun loadCategoriesWithChild(sqlBuilder: SqlBuilder) {
        sqlBuilder.buildSqlAsync(false) {
            categoryRepository.categoryWithChildSubject.onNext(it)
        }
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        println("DATABASE CHANGED IN CATEGORY LIST VIEW MODEL")
        // take(1) reads one query from each subject and feeds it back, so the repository runs that
        // query again against the changed data.
        compositeDisposable.add(
            categoryRepository.categoryWithChildSubject.take(1)
                .subscribe { categoryRepository.categoryWithChildSubject.onNext(it) })
        compositeDisposable.add(
            categoryRepository.categorySubject.take(1)
                .subscribe { categoryRepository.categorySubject.onNext(it) })
    }
}
