package amistad.framework.pl.core.sqlBuilderSystem.filter.Options

import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where

/**
 * One condition on a column. Values go into the query as arguments, never into its text.
 * Options joined with [addOr] make one condition in parentheses: "(a = ? OR b = ?)".
 */
sealed class FilterOption(val column: String) {
    private val alternatives = mutableListOf<FilterOption>()

    protected abstract val condition: String
    protected abstract val arguments: List<String>

    fun addOr(option: FilterOption): FilterOption = apply { alternatives.add(option) }

    fun toWhere(): Where {
        val options = listOf(this) + alternatives
        val clause = options.joinToString(" OR ") { it.condition }
        return Where.SimpleWhere(options.flatMap { it.arguments },
                if (options.size > 1) "($clause)" else clause)
    }

    class EQ(column: String, value: Any) : FilterOption(column) {
        override val condition = "$column = ?"
        override val arguments = listOf(value.toString())
    }

    class NEQ(column: String, value: Any) : FilterOption(column) {
        override val condition = "$column != ?"
        override val arguments = listOf(value.toString())
    }

    class GT(column: String, value: Any) : FilterOption(column) {
        override val condition = "$column > ?"
        override val arguments = listOf(value.toString())
    }

    /** [values] is one value or a collection of them. */
    class IN(column: String, values: Any) : FilterOption(column) {
        override val arguments = (values as? Collection<*> ?: listOf(values)).map { it.toString() }
        override val condition = "$column IN (${arguments.joinToString(",") { "?" }})"
    }

    class ISNULL(column: String) : FilterOption(column) {
        override val condition = "$column IS NULL"
        override val arguments = emptyList<String>()
    }
}
