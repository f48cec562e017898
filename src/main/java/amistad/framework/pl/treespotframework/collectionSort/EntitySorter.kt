/*
 * Sorts a held mutable list in place with one comparator or several comparators chained together.
 */
package amistad.framework.pl.treespotframework.collectionSort

import amistad.framework.pl.core.database.Entity

import java.util.ArrayList
import java.util.Comparator

class EntitySorter<T : Entity> {

    var sortComparators: List<Comparator<T>> = ArrayList()
    var list: MutableList<T> = ArrayList()

    fun sort(toSort: MutableList<T>? = null): List<T> {

        // A null argument re-sorts the list from the previous call, or the empty default.
        if (toSort != null) {
            list = toSort
        }

        val comparator = when {
            sortComparators.isEmpty() -> {
                // With no comparators, the list is returned in its current order.
                return list
            }
            sortComparators.size > 1 -> {
                combineComparators(sortComparators)
            }
            else -> {
                sortComparators.first()
            }
        }

        // sorts the current list in place
        list.sortWith(comparator)

        return list
    }

    /**
     * Each later comparator only breaks ties left by the earlier ones; for example, with [byName,
     * byId], entries with equal names are ordered by id.
     */
    private fun combineComparators(sortComparators: List<Comparator<T>>): Comparator<T> {
        var comparator = sortComparators[0]
        for (i in 1 until sortComparators.size) {
            comparator = comparator.then(sortComparators[i])
        }
        return comparator

    }


}
