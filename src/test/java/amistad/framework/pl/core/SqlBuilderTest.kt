/*
 * Builds SQL from builders, filters and sorts, and runs it on a small in-memory SQLite database to
 * compare the names that come back. There are four places, with categories 10, 20, 10 and 30; only
 * place 4 has a parent. Each place has a Polish and an English translation, so a join that drops
 * the language condition would return every place twice. The tests cover async builds, joins,
 * limits, OR groups, null checks, a filterer re-applied to a sorted builder, and a predicate
 * filterer over a collection.
 */
package amistad.framework.pl.core

import amistad.framework.pl.core.filterer.Filterer
import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.CrossJoin
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.Where
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.SqlBuilder
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SqlBuilderTest {

    /** A builder on the place table, joined with its translations in the builder's language. */
    class PlaceSqlBuilder : SqlBuilder() {
        /**
         * 'tableName', 'language' and 'idColumn' are the overrides the builder uses for this
         * table: the table name, the language that withName and withNameByCrossJoin bind into
         * their translation joins, and the id column.
         */
        override val tableName = "place"
        override var language = "pl"
        override fun idColumn() = "place.id"
        override fun writeToParcel(dest: Parcel, flags: Int) {}
        override fun describeContents() = 0

        /**
         * The join keeps only translations in the builder's language, so each place gives exactly
         * one named row.
         */
        fun withName() = apply {
            columns.add("place_translation.name")
            tables.add("place_translation")
            joins.add(InnerJoin("place_translation", "place.id", "place_translation.place_id",
                    Where.SimpleWhere("place_translation.lang = ?", language)))
        }

        fun limitTo(count: Int) = apply { limit = count }

        /**
         * The cross join carries both the id match and the language in its condition, which leaves
         * one row per place as the inner join does.
         */
        fun withNameByCrossJoin() = apply {
            columns.add("place_translation.name")
            joins.add(CrossJoin("place_translation",
                    Where.SimpleWhere("place_translation.place_id = place.id AND place_translation.lang = ?", language)))
        }
    }

    private lateinit var db: SQLiteDatabase

    @Before
    fun createDatabase() {
        // SQLiteDatabase.create(null) opens a new in-memory database, so each test starts from the
        // rows inserted here.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE place (id INTEGER PRIMARY KEY, category INTEGER, parent INTEGER)")
        db.execSQL("CREATE TABLE place_translation (place_id INTEGER, lang TEXT, name TEXT)")
        listOf(Triple(1, 10, "Tarnica"), Triple(2, 20, "Halicz"), Triple(3, 10, "Smerek"), Triple(4, 30, "Wetlina"))
                .forEach { (id, category, name) ->
                    db.execSQL("INSERT INTO place VALUES (?, ?, ?)", arrayOf<Any?>(id, category, if (id == 4) 1 else null))
                    db.execSQL("INSERT INTO place_translation VALUES (?, 'pl', ?)", arrayOf<Any>(id, name))
                    db.execSQL("INSERT INTO place_translation VALUES (?, 'en', ?)", arrayOf<Any>(id, "$name EN"))
                }
    }

    /**
     * Runs the SQL with its bound arguments and collects the name column in cursor order. The
     * cursor is closed after the read.
     */
    private fun names(sql: RawSql): List<String> = db.rawQuery(sql.sql, sql.array).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndex("name")) else null }.toList()
    }

    @Test
    fun anAsyncBuildTakesTheBuilderAsItIsAtTheCallAndBuildsArriveInCallOrder() {
        // As a list screen does when its arguments bring a type and then a category.
        val builder = PlaceSqlBuilder().withName()
        val built = mutableListOf<RawSql>()
        // The first build is asked for before the filter is added, and the assertion expects it to
        // return all four places. Its callback runs only after the main looper is drained below.
        builder.buildSqlAsync(false) { built.add(it) }
        builder.addFilterOption(FilterOption.EQ("place.category", 10))
        builder.buildSqlAsync(false) { built.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // Results are compared as sets because neither build is sorted.
        assertEquals(listOf(setOf("Tarnica", "Halicz", "Smerek", "Wetlina"), setOf("Tarnica", "Smerek")),
                built.map { names(it).toSet() })
    }

    @Test
    fun joinFiltersSortAndLimitMakeSqlThatRuns() {
        val sql = PlaceSqlBuilder().withName()
                .addFilterOption(FilterOption.IN("place.category", listOf(10, 20)))
                .addSortOption(SortOption.DESC("place_translation.name"))
                .let { (it as PlaceSqlBuilder).limitTo(2) }
                .buildSql()

        // Categories 10 and 20 give Tarnica, Halicz and Smerek. Sorting by name descending gives
        // Tarnica, Smerek, Halicz, and the limit of 2 keeps Tarnica and Smerek.
        assertEquals(listOf("Tarnica", "Smerek"), names(sql))

        // filterById hands its lambda the id column. Ids greater than 2 leave places 3 and 4,
        // expected in the order the query returns them.
        val crossJoined = PlaceSqlBuilder().withNameByCrossJoin().filterById { FilterOption.GT(it, 2) }.buildSql()
        assertEquals(listOf("Smerek", "Wetlina"), names(crossJoined))
    }

    @Test
    fun optionsJoinedWithOrMakeOneCondition() {
        // The OR pair must stay one grouped condition: (category 20 or 30) and id ≠ 2 leaves only
        // place 4. Unbracketed, "category = 20 OR category = 30 AND id ≠ 2" would also return
        // Halicz.
        val sql = PlaceSqlBuilder().withName()
                .addFilterOption(FilterOption.EQ("place.category", 20).addOr(FilterOption.EQ("place.category", 30)))
                .addFilterOption(FilterOption.NEQ("place.id", 2))
                .buildSql()
        assertEquals(listOf("Wetlina"), names(sql))

        // Id greater than 1 with no parent leaves places 2 and 3, because place 4 has parent 1;
        // sorting by id puts Halicz before Smerek.
        val nullParent = PlaceSqlBuilder().withName().filterById { FilterOption.GT(it, 1) }
                .addFilterOption(FilterOption.ISNULL("place.parent"))
                .addSortOption(SortOption.ASC("place.id"))
                .buildSql()
        assertEquals(listOf("Halicz", "Smerek"), names(nullParent))
    }

    @Test
    fun aSortedBuilderBuildsAgainAfterItsFilterChanges() {
        val builder = PlaceSqlBuilder().withName().addSortOption(SortOption.ASC("place_translation.name"))
        val filterer = Filterer.OnDatabase(builder)

        filterer.addFilter(FilterOption.EQ("place.category", 10))
        // Category 10 gives Tarnica and Smerek, and the builder's ascending name sort puts Smerek
        // first.
        filterer.getFilteredBuilder { assertEquals(listOf("Smerek", "Tarnica"), names(it.buildSql(false))) }

        // The filter is removed by its column name. After it, only the id filter applies: places 2
        // and 4.
        filterer.removeFilter("place.category")
        filterer.addFilters(listOf(FilterOption.IN("place.id", listOf(2, 4))))
        filterer.getFilteredBuilder { assertEquals(listOf("Halicz", "Wetlina"), names(it.buildSql(false))) }
    }

    @Test
    fun collectionFiltererKeepsItemsThatPassEveryPredicate() {
        val filterer = Filterer.OnCollection<String>(listOf("Tarnica", "Halicz", "Smerek"))
        filterer.addFilter("long") { it.length > 6 }
        filterer.addFilter("letter") { it.startsWith("T") }
        // Only "Tarnica" is longer than six letters, since the other two names have six, and it
        // also starts with T.
        assertEquals(listOf("Tarnica"), filterer.filter())

        filterer.removeFilter("letter")
        // After the letter filter goes, the expected list is computed with the remaining
        // predicate, which again keeps only "Tarnica".
        assertEquals(listOf("Tarnica", "Halicz", "Smerek").filter { it.length > 6 }, filterer.setCollectionAndFilter(listOf("Tarnica", "Halicz", "Smerek")))
    }
}
