package amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder

import amistad.framework.pl.core.sqlBuilderSystem.filter.FilterCreator
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortCreator
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Join
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators.FromCreator
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators.OrderByCreator
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators.SelectCreator
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.ClausesCreators.WhereCreator

import android.os.Handler
import android.os.Looper
import android.os.Parcelable

/**
 * Базовый сборщик SQL-запросов.
 */
abstract class SqlBuilder : Parcelable
{

    /** Название таблицы для запросов  */
    abstract val tableName: String
    /** Язык приложения на котором будут парситься названия ячеек/столбцов */
    abstract var language: String
    /** Получение idColumn напрямую от репозитория с учетом языка*/
    abstract fun idColumn(): String

// Кэш для правильного создания запроса на последней стадии и очистки ---------------------------------------

    protected val joins = mutableSetOf<Join>()
    protected val wheres = mutableSetOf<Where>()
    protected val tables = mutableSetOf<String>()
    // Being sets, repeated column or table names collapse, so re-adding idColumn() and tableName
    // on every build leaves one copy.
    protected val columns = mutableSetOf<String>()

// Создаторы для правильного создания запроса на последней стадии и очистки----------------------------------

    protected var selectCreator = SelectCreator()
    protected var fromCreator = FromCreator()
    protected var whereBuilder = WhereCreator()
    protected var orderByCreator = OrderByCreator()

// Отдельные сущности для фильтрации --------------------------------------------------------------------

    protected val filterCreator = FilterCreator()
    protected val sortCreator = SortCreator()

    // -1 means the LIMIT or OFFSET clause is left out.
    protected var limit = -1
    protected var offset = -1

// Методы очистки ---------------------------------------------------------------------------------------

    /** Очистить только селект и форм */
    fun necessaryClear() {
        fromCreator.clearFrom()
        selectCreator.clearSelect()
        orderByCreator.clearSelect()
    }

    /** Полностью очистить объект */
    fun fullClear() {
        filterCreator.clearFilter()
        wheres.clear()
        joins.clear()
        tables.clear()
        columns.clear()
    }

    /** Метод генерации финального запроса */
    fun buildSql(clear: Boolean = true): RawSql {
        val sql = build()
        if (clear) {
            // Select, from and the order-by text are always reset. With clear = false, columns, tables, wheres, joins
            // and filters stay for the next build. Sort options, limit and offset are kept either
            // way.
            necessaryClear(); fullClear()
        } else {
            necessaryClear()
        }
        return sql
    }

    /** Метод генерации финального запроса асинхронный */
    fun buildSqlAsync(clear: Boolean = true, onBuilder: (sql: RawSql) -> Unit) {
        // The builder is read at the call, so changes made right after it reach only later builds;
        // the SQL is handed on on the UI thread, in call order.
        val sql = buildSql(clear)
        Handler(Looper.getMainLooper()).post { onBuilder(sql) }
    }

    protected open fun build(): RawSql {
        // Добавляем в коллекци основные данные, без которых запрос не сработает
        columns.add(idColumn())
        tables.add(tableName)

        // Костыль для добавления wheres
        val allWheres = mutableListOf<Where>()
        // Builder wheres come first, then filter wheres. Their arguments follow the same order.
        allWheres.addAll(wheres)
        allWheres.addAll(filterCreator.wheres)

        // Костыль для добавления операторов сортировки
        val allOrderBy = mutableListOf<String>()
        allOrderBy.addAll(sortCreator.sortOptions.map { it.toOrderBy() })

        // Создаём простой запрос и аргументы
        val allArgs = mutableListOf<String>()
        val select = selectCreator.createSelect(columns)
        val orderBy = orderByCreator.createOrderBy(allOrderBy)
        val from = fromCreator.createFrom(tables, joins)
        val where = whereBuilder.createWhere(allWheres)

        // Финальным шагом делаем склейку и добавление аргументов
        val finalFrom = from.first
        val finalWhere = where.first
        // FROM arguments (from joins) go before WHERE arguments, matching where their placeholders
        // appear in the text. ORDER BY, LIMIT and OFFSET add no arguments.
        allArgs.addAll(from.second)
        allArgs.addAll(where.second)

        // Добавление аргументов лимита и оффсета
        var hardSql = ""
        // E.g. limit = 10, offset = 20 gives "LIMIT 10 OFFSET 20 ".
        if (limit != -1) hardSql += "LIMIT $limit "
        if (offset != -1) hardSql += "OFFSET $offset "

        // Parts are joined with single spaces, so empty parts only leave extra spaces.
        val sql = "$select $finalFrom $finalWhere $orderBy $hardSql"

        return RawSql(sql, allArgs)
    }

// Методы для заполнения FilterCreator и SortCreator ------------------------------------------------------

    /** Метод для вызова addToFilter FilterCreator */
    open fun addFilterOption(filterOption: FilterOption): SqlBuilder {
        filterCreator.addToFilter(filterOption)
        return this
    }

    /** Метод для вызова addToSorter SortCreator */
    open fun addSortOption(sortOption: SortOption): SqlBuilder {
        sortCreator.addToSorter(sortOption)
        return this
    }

    /**  Метод для вызова removeFromSorter SortCreator */
    open fun removeSortOption(column: String): SqlBuilder {
        sortCreator.removeFromSorter(column)
        return this
    }

    /** Метод для вызова removeFromFilter FilterCreator */
    open fun removeFilterOption(column: String): SqlBuilder {
        filterCreator.removeFromFilter(column)
        return this
    }

    /** Универсальный метод для фильтрации по ID на основе функции
     * @see FilterCreator.addToFilter */
    fun filterById(func: (column: String) -> FilterOption): SqlBuilder {
        // The column name is taken from idColumn() now, with the current language.
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

// Методы для правильной передачи параметров сборщика -----------------------------------

    /** Метод для корректной передачи данных в другой дочерний sqBuilder.
     * Полезно для последовательных запросов */
    open fun copyTo(builder: SqlBuilder) {
        // Each collection in the target is replaced, not merged. Limit, offset and the clause
        // creators are not copied.
        filterCreator.copyTo(builder.filterCreator)
        sortCreator.copyTo(builder.sortCreator)

        builder.columns.apply { clear(); addAll(columns) }
        builder.wheres.apply { clear(); addAll(wheres) }
        builder.joins.apply { clear(); addAll(joins) }
        builder.tables.apply { clear(); addAll(tables) }
    }

    override fun toString(): String {
        return "SqlBuilder(language='$language', joins=$joins, wheres=$wheres, tables=$tables, columns=$columns, selectCreator=$selectCreator, fromCreator=$fromCreator, whereBuilder=$whereBuilder, orderByCreator=$orderByCreator, filterCreator=$filterCreator, sortCreator=$sortCreator, limit=$limit, offset=$offset)"
    }
}
