/*
 * Holds one SQL condition text together with its bound arguments as strings, in three kinds:
 * plain, AND-prefixed and OR-prefixed. WhereCreator joins these into a WHERE clause, and a Join
 * appends one to its ON text.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses

/**
 * whereClause is a var, so the text can change after construction while the arguments stay fixed.
 */
sealed class Where(val arguments: List<String>, var whereClause: String) {
    private constructor(whereClause: String, vararg arguments: Any) : this(arguments.map { it as? String ?: it.toString() }, whereClause)

    override fun toString(): String {
        return "Where(arguments=$arguments, whereClause='$whereClause')"
    }

    /**
     * The subclass is not compared, so SimpleWhere("AND x") equals AndWhere("x"), since both hold
     * "AND x" with the same arguments.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Where) return false
        if (arguments != other.arguments) return false
        if (whereClause != other.whereClause) return false
        return true
    }

    override fun hashCode(): Int {
        var result = arguments.hashCode()
        result = 31 * result + whereClause.hashCode()
        return result
    }

    class SimpleWhere : Where {
        constructor(arguments: List<String>, whereClause: String) : super(arguments, whereClause)
        /**
         * Each vararg becomes its toString text, so 5 is bound as "5".
         */
        constructor(whereClause: String, vararg arguments: Any) : this(arguments.map { it.toString() }, whereClause)
    }

    class AndWhere : Where {
        /**
         * Every case-sensitive "AND" is removed before the prefix, so "AND a = ?" becomes "AND  a
         * = ?" rather than a doubled keyword.
         */
        constructor(arguments: List<String>, whereClause: String) : super(arguments, "AND " + whereClause
            .replace("AND", ""))
        constructor(whereClause: String, vararg arguments: Any) : this(arguments.map { it.toString() }, whereClause)
    }

    class OrWhere : Where {
        /**
         * Every case-sensitive "OR" is removed before the prefix, just as AndWhere does for "AND".
         */
        constructor(arguments: List<String>, whereClause: String) : super(arguments, "OR " + whereClause
            .replace("OR", ""))
        constructor(whereClause: String, vararg arguments: Any) : this(arguments.map { it.toString() }, whereClause)
    }
}
