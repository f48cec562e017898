/*
 * Builds a FROM clause: tables that no join targets are listed with commas, then each join's SQL
 * follows, and join where arguments are gathered in that order. The text and the argument list
 * build up across calls, so clearFrom must run before reuse.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Join

class FromCreator {
    private var from = "FROM"
    private val arguments = mutableListOf<String>()

    fun clearFrom() {
        from = "FROM"
        arguments.clear()
    }

    fun createFrom(tables: Set<String>, joins: Set<Join>): Pair<String, List<String>> {
        val cleanTables = mutableListOf<String>()
        tables.forEach { table ->
            val joinsContainTable = joins.map { join -> join.to }.contains(table)
            if(!joinsContainTable) {
                cleanTables.add(table)
            }
        }
        cleanTables.forEach { from += " $it," }
        // Tables {a, b} with no joins give "FROM a," then "FROM a, b," and, after trimming and the
        // space, "FROM a, b ".
        if(from.endsWith(',')) {
            from = from.dropLast(1)
        }
        from += " "
        joins.forEachIndexed { index, join ->
            val sqlClause = join.prepareSqlClause()
            // Only the last join gets no trailing space.
            if (index != joins.size-1) {
                // Join text already in the clause is skipped, so a repeat adds neither its text
                // nor its arguments.
                if(!from.contains(sqlClause.first)) {
                    from += sqlClause.first + " "
                    arguments.addAll(sqlClause.second)
                }
            } else {
                if(!from.contains(sqlClause.first)) {
                    from += sqlClause.first
                    arguments.addAll(sqlClause.second)
                }
            }

        }
        return Pair(from, arguments)
    }
}
