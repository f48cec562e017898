/*
 * Pairs a built SQL string with its query arguments, stored as an array.
 */
package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder

/** Обьект для строки запроса */
data class RawSql(val sql: String, val array: Array<String>)
{
    /**
     * Lets callers pass arguments as a List, copied into an array.
     */
    constructor(sql: String, arguments: List<String>) : this(sql, arguments.toTypedArray())
}
