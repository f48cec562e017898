/*
 * Joins Where conditions into one WHERE clause with AND, collecting their arguments in the same
 * order as their texts.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where

class WhereCreator {
    fun createWhere(wheres: Collection<Where>): Pair<String, List<String>> {
        val arguments = mutableListOf<String>()
        // No conditions gives empty text and no arguments, so the clause can be left out.
        if (wheres.isEmpty()) {
            return Pair("", arguments)
        }
        var where = "WHERE "
        // Texts "a = ?" and "b = ?" give "WHERE a = ? AND b = ?".
        wheres.forEachIndexed { index, it ->
            where += if (index != 0) {
                arguments.addAll(it.arguments)
                " AND ${it.whereClause}"
            } else {
                arguments.addAll(it.arguments)
                it.whereClause
            }
        }

        return Pair(where, arguments)
    }
}
