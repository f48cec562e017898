package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * A join's where clause is added to its ON text with AND, or is the ON text of a join without one.
 */
sealed class Join(val to: String, val onCondition: String, val where: Where?) {
    abstract fun toSqlPart(): String

    /**
     * Arguments come only from the where clause and follow its placeholder order.
     */
    fun prepareSqlClause(): Pair<String, List<String>> {
        return if (where != null) {
            Pair(toSqlPart() + (if (onCondition.isEmpty()) " ON " else " AND ") + where.whereClause, where.arguments)
        } else {
            Pair(toSqlPart(), emptyList())
        }
    }
}
