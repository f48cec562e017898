package amistad.framework.pl.core.sqlBuilderSystem.filter

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where

/**
 * The filters of a query, one per column: a new option for a column replaces the old one.
 */
class FilterCreator {
    private val filterMap = linkedMapOf<String, FilterOption>()

    val wheres: Collection<Where>
        get() = filterMap.values.map { it.toWhere() }

    fun addToFilter(filterOption: FilterOption) {
        filterMap[filterOption.column] = filterOption
    }

    fun addToFilter(column: String, func: (column: String) -> FilterOption) {
        filterMap[column] = func(column)
    }

    fun removeFromFilter(column: String) {
        filterMap.remove(column)
    }

    fun clearFilter() {
        filterMap.clear()
    }

    /** The target ends up with exactly these filters. */
    fun copyTo(filterCreator: FilterCreator) {
        filterCreator.filterMap.apply {
            clear()
            putAll(filterMap)
        }
    }
}
