/*
 * Loads item categories through the inherited loader and converter, and resolves each category's
 * children with a per-category query on parent id sorted by sequence. Pushing a RawSql into
 * categorySubject emits the converted list through listEmitter, while categoryWithChildSubject
 * drives listWithChildCreator, which also attaches children. On the with-children paths a
 * one-element result is replaced by its children, and a category with exactly one child is
 * replaced by that child. Being behavior subjects, both inputs replay the last SQL to a subscriber
 * that arrives later.
 */
package amistad.framework.pl.treespotframework.repository

import amistad.framework.pl.core.converterSystem.Converter
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.treespotframework.converters.ItemCategoryConverter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.repository.base.Repository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder

class CategoryRepository(converter : Converter<ItemCategory> = ItemCategoryConverter()) : Repository<ItemCategory>(converter){

   private val sqlBuilder = CategorySqlBuilder()

   val categorySubject: Subject<RawSql> = BehaviorSubject.create()
   val categoryWithChildSubject: Subject<RawSql> = BehaviorSubject.create()

   /**
    * Runs the main query for each SQL pushed into categoryWithChildSubject, then builds the child
    * lists inside map on the thread that emitted the converted list.
    */
   val listWithChildCreator = categoryWithChildSubject
      .subscribeOn(Schedulers.io())
      .doOnNext{println("NEW SQL ARRIVED!")}
      .flatMapSingle { getAndConvertItems(it) }
      .map {loadChildrenForCategories(it)}
      .doOnNext{println("NEW CATEGORIES $it")}

   val listEmitter = categorySubject
      .subscribeOn(Schedulers.io())
      .flatMapSingle { getAndConvertItems(it) }

   /**
    * Selects only the name column, filtered to categories whose item id equals itemId.
    */
   fun loadByItemId(itemId: Int) = getAndConvertItems(
      sqlBuilder
         .withName()
         .filterByItemId { FilterOption.EQ(it, itemId)}
         .buildSql()
   )

   fun getAndConvertCategoriesWithChild(rawSql: RawSql) : Observable<ItemCategoryWithChilds> {
      return loader.load( { converter.fastConvertToList(it) }, rawSql)
         .subscribeOn(Schedulers.io())
         .flatMapObservable { checkIfFlat(it) }
   }

   // A single category is replaced by its children; otherwise every category is paired with its children.
   private fun checkIfFlat(list : List<ItemCategory>) : Observable<ItemCategoryWithChilds> = if (list.size == 1) {Observable.just(list[0])
      .flatMapSingle { loader.load( { converter.fastConvertToList(it) }, createSqlForChilds(it)) }
      .concatMap {it -> Observable.fromIterable(it.map{ ItemCategoryWithChilds(it, listOf())}) }
   } else {
      // Each category travels with its child load so checkIfSingle can fall back to it;
      // flatMapSingle merges results, so output order can differ from input order.
      Observable.fromIterable(list)
         .map{Pair(loader.load( {converter.fastConvertToList(it)}, createSqlForChilds(it)), it)}
         .flatMapSingle { pair -> pair.first.map { checkIfSingle(it, pair.second) } }
   }

   // A category with exactly one child is shown as that child alone.
   internal fun checkIfSingle(list : List<ItemCategory>, parent: ItemCategory) : ItemCategoryWithChilds = if (list.size == 1) {
      ItemCategoryWithChilds(list[0], listOf())
   } else {
      ItemCategoryWithChilds(parent, list)
   }

   internal fun createSqlForChilds(parent: ItemCategory) : RawSql = CategorySqlBuilder()
      .withName()
      .withType()
      .withParentId()
      .sortBySequence {SortOption.ASC(it)}
      .filterByParentId { FilterOption.EQ(it, parent.id) }
      .buildSql()

   /**
    * For [A] where A has children [B, C], this returns B and C with empty child lists; for [A, D]
    * where A has [B] and D has [E, F], it returns B alone and D with [E, F].
    */
   private fun loadChildrenForCategories(list : List<ItemCategory>) : List<ItemCategoryWithChilds>
      = if (list.size == 1) {
      loader.simpleLoad( {converter.fastConvertToList(it)}, createSqlForChilds(list[0]))
         .map{ItemCategoryWithChilds(it, listOf())}
   } else {
      list.map {
         val map = loader.simpleLoad( {converter.fastConvertToList(it)}, createSqlForChilds(it))
         if (map.size == 1) {
            ItemCategoryWithChilds(map[0], listOf())
         } else ItemCategoryWithChilds(it, map)
      }
   }
}
