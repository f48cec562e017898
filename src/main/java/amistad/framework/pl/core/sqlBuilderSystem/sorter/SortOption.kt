package amistad.framework.pl.core.sqlBuilderSystem.sorter

/**
 * Оператор для сортировки
 * @property operator (String) - оператор для сортировки
 * @property column (String) - поле, по которому необходимо сортировать
 */
sealed class SortOption private constructor(internal val column: String)
{
    /** @return - Готовая конструкция для запроса */
    fun toOrderBy() = column+" " + operator

    /**
     * Put after the column text, e.g. ASC("name").toOrderBy() gives "name ASC". The column goes
     * into the SQL as written, not as a bound argument.
     */
    abstract val operator: String

    class ASC(column: String) : SortOption(column) {
        override val operator = "ASC"
    }
    class DESC(column: String) : SortOption(column) {
        override val operator = "DESC"
    }
}
