/*
 * Provides two ways to narrow data behind one sealed type. OnDatabase passes filter options into a
 * shared SqlBuilder and later hands that same builder to a callback. OnCollection keeps predicates
 * keyed by name and applies them to an in-memory collection each time filter() runs.
 */
package amistad.framework.pl.core.filterer

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.SqlBuilder

sealed class Filterer{

    class OnDatabase(private val sqlBuilder: SqlBuilder): Filterer() {

        fun addFilter(filterOption : FilterOption){
            sqlBuilder.addFilterOption(filterOption)
        }

        fun addFilters(filterOptions: List<FilterOption>){
            filterOptions.forEach { sqlBuilder.addFilterOption(it) }
        }

        fun removeFilter(column : String){
            sqlBuilder.removeFilterOption(column)
        }

        /**
         * The callback runs at once, on this thread, with the same builder that received the
         * filter options.
         */
        fun getFilteredBuilder(callback: (SqlBuilder)-> Unit){
            callback(sqlBuilder)
        }
    }

    class OnCollection<T>(var collection: Collection<T>) : Filterer(){

        /**
         * Keys name the filters, so adding a predicate under an existing key replaces the old one.
         */
        private val predicates = HashMap<String, (T) -> Boolean>()

        fun addFilter(key: String ,predicate: (T) -> Boolean){
            predicates[key] = predicate
        }

        fun removeFilter(key: String){
            predicates.remove(key)
        }

        /**
         * Stores the new collection, so later filter() calls also use it.
         */
        fun setCollectionAndFilter(collection: Collection<T>): List<T> {
            this.collection = collection
            return filter()
        }

        // An item is kept only when every registered predicate accepts it.
        fun filter() : List<T> {
            // With no predicates, all() is true on an empty set, so every item is kept.
            return collection.asSequence()
                    .filter { item -> predicates.values.all { predicate -> predicate(item) } }
                    .toList()
        }
    }
}
