/*
 * Joins ORDER BY terms with commas. The text builds up across calls until clearSelect resets it.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators

class OrderByCreator {
    private var orderBy = "ORDER BY "
    private fun addToOrderBy(part: String) {
        orderBy += "$part,"
    }

    fun createOrderBy(orderByClauses: Collection<String>): String {
        // Empty input returns "" and leaves the built-up text as it was.
        if(orderByClauses.isEmpty()) return ""
        orderByClauses.forEach { clause ->
            addToOrderBy(clause)
        }
        // ["a", "b DESC"] gives "ORDER BY a,b DESC".
        if(orderBy.endsWith(",")) {
            orderBy = orderBy.dropLast(1)
        }
        return orderBy
    }

    fun clearSelect() {
        orderBy = "ORDER BY "
    }
}
