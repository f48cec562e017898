/*
 * Exercises the database layer under Robolectric against a local data server that each test starts
 * and stops. Every test except the offline maps one installs a fresh database through
 * TestDatabase.install and checks the result. The checks cover row counts, updates from the
 * server, the switch from worker to current database, language-dependent names, each SQL builder,
 * the choice of an item's photo, and tile downloads. Rows are read either straight from SQLite
 * through the query extension or through the program's RXEntityLoader via column, so both the
 * stored data and the loader's view of it are tested.
 */
package pl.norririo.framework.database

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.SQLException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.database.databaseManager.ControlledDatabase
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.framework.database.language.LanguageManager
import pl.norririo.framework.database.loader.RXEntityLoader
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.MultimediaContentSqlBuilder
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.database.types.ItemType
import pl.norririo.framework.database.updater.DatabaseUpdater
import pl.norririo.framework.database.updater.OfflineMapsUpdater
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * JUnit makes a new instance for each test method, so this field starts one server per test,
     * and stopServer stops it after that test.
     */
    private val server = TestDatabase.startServer()

    @After
    fun stopServer() = server.stop()

    /**
     * Runs raw SQL on the helper's readable database and maps each row through read, in cursor
     * order. It returns an empty list when no row matches, and throws if treespotDatabaseHelper is
     * null because of the !! operator.
     */
    private fun <T> ControlledDatabase.query(sql: String, read: (Cursor) -> T): List<T> {
        val result = mutableListOf<T>()
        // use closes the cursor even when read throws partway through the rows.
        treespotDatabaseHelper!!.readableDatabase.rawQuery(sql, null).use { while (it.moveToNext()) result.add(read(it)) }
        return result
    }

    /** The values of one column of the rows the program's loader gives for the query. */
    private fun column(sql: RawSql, name: String): List<String> =
            RXEntityLoader<Any>().load(sql).blockingGet().use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow(name)) else null }.toList()
            }

    @Test
    fun aFreshInstallBuildsTheSchemaAndFillsItFromTheAssets() {
        val manager = TestDatabase.install(server.url)

        // The expected counts come from the same asset the install reads. It is an array of
        // objects, each with a "table" name and a "data" array, so each table must hold exactly as
        // many rows as its data array has entries.
        val tables = JSONArray(TestDatabase.bundledData.readText())
        for (i in 0 until tables.length()) {
            val table = tables.getJSONObject(i)
            val count = manager.currentDatabase.query("SELECT COUNT(*) FROM ${table.getString("table")}") { it.getInt(0) }.single()
            assertEquals(table.getString("table"), table.getJSONArray("data").length(), count)
        }
        // The worker database gets the schema but no rows. Wrapping the count in a list also
        // checks that the query returned exactly one row.
        assertEquals(listOf(0), manager.workerDatabase.query("SELECT COUNT(*) FROM item") { it.getInt(0) })
    }

    /** A fresh install whose server serves the bundled data changed by [change], with the worker's update started. */
    private fun withUpdateServer(change: (String) -> String, test: (DatabaseManager) -> Unit) {
        // The changed JSON goes to a temporary file so that the second server serves data that
        // differs from the bundled asset by only the replaced text.
        val updated = File.createTempFile("update", ".json")
        updated.writeText(change(TestDatabase.bundledData.readText()))
        val updateServer = TestDatabase.startServer(updated)
        // internetCheckUrl points at the update server for the whole test. The finally block
        // clears it and stops that server, so later tests see neither.
        System.setProperty("internetCheckUrl", updateServer.url)
        try {
            val manager = TestDatabase.install(updateServer.url)
            // The worker's controlled update is started before the test body runs. The
            // failing-update test depends on this when it reads through
            // treespotDatabaseUpdateHelper.
            manager.workerDatabase.startControlledUpdate()
            test(manager)
        } finally {
            System.clearProperty("internetCheckUrl")
            updateServer.stop()
        }
    }

    @Test
    fun anUpdateFromTheServerFillsTheWorkerAndTheSwitchMakesItCurrent() {
        // Only the quoted name "Tarnica" changes to "Tarnica 1346", which gives a difference
        // visible after the switch.
        withUpdateServer({ it.replace("\"Tarnica\"", "\"Tarnica 1346\"") }) { manager ->
            DatabaseUpdater(manager.workerDatabase).updateFromApi { }.blockingAwait()

            // After switchDatabase, item 201's name is read through the loader. Seeing "Tarnica
            // 1346" shows that the worker filled from the server has become the one queried.
            manager.switchDatabase()
            val name = ItemSqlBuilder().withName().filterById { FilterOption.EQ(it, 201) }.buildSql()
            assertEquals(listOf("Tarnica 1346"), column(name, "name"))

            // The same server time again: nothing to download.
            val again = DatabaseUpdater(manager.currentDatabase).updateFromApi { }.blockingGet()
            // Completable.blockingGet in RxJava 2 returns the error instead of throwing it, or
            // null on success. A second update against the same server data must therefore yield
            // an IllegalStateException.
            assertTrue(again is IllegalStateException)
        }
    }

    @Test
    fun anUpdateWithARowThatCannotBeSavedFailsAndSavesNothing() {
        // Halicz's row comes with Tarnica's id.
        withUpdateServer({ it.replace("[202,null,\"object\"", "[201,null,\"object\"") }) { manager ->
            assertTrue(DatabaseUpdater(manager.workerDatabase).updateFromApi { }.blockingGet() is SQLException)
            // Still in its update, so read through the update's own helper.
            val worker = manager.workerDatabase.treespotDatabaseUpdateHelper!!.readableDatabase
            // After the failed update, both item_category and item are still empty in the worker,
            // so no row from the update is kept.
            assertEquals(listOf(0L, 0L), listOf("item_category", "item").map { DatabaseUtils.queryNumEntries(worker, it) })
        }
    }

    @Test
    fun theLanguageChangesWhatTheQueriesReturn() {
        TestDatabase.install(server.url)
        // names is a lambda so that the query is built and run again after each language change,
        // rather than reused.
        val names = { column(ItemSqlBuilder().withName().filterByType { FilterOption.EQ(it, ItemType.TRIP) }
                .sortByName { SortOption.ASC(it) }.buildSql(), "name") }
        assertEquals(listOf("Grań Tarnicy", "Wołosate – Halicz", "Wołosate – Tarnica"), names())

        // setLanguage changes shared state in LanguageManager.preparedInstance, so the test sets
        // "pl" back at the end. Without that reset, later tests in the same process would read
        // English names.
        LanguageManager.preparedInstance.setLanguage(RuntimeEnvironment.getApplication(), "en")
        assertEquals(listOf("Tarnica ridge", "Wołosate – Halicz", "Wołosate – Tarnica"), names())
        LanguageManager.preparedInstance.setLanguage(RuntimeEnvironment.getApplication(), "pl")
    }

    @Test
    fun eachSqlBuilderQueryRunsOnTheBundledDatabase() {
        TestDatabase.install(server.url)

        assertEquals(listOf("Szczyty", "Schroniska", "Zabytki"), column(CategorySqlBuilder().withName()
                .filterByType { FilterOption.EQ(it, "object") }.filterByParentId { FilterOption.ISNULL(it) }
                .sortBySequence { SortOption.ASC(it) }.buildSql(), "name"))
        assertEquals(listOf("Cerkiew w Równi", "Cerkiew w Smolniku"), column(ItemSqlBuilder().withSimple()
                .filterByAnyCategoryId { FilterOption.EQ(it, 3) }.sortByName { SortOption.ASC(it) }.buildSql(), "name"))
        assertEquals(listOf("cerkiew.jpg", "cerkiew-360.jpg"), column(MultimediaSqlBuilder().withData().withType()
                .filterByItemId { FilterOption.EQ(it, 467) }.sortByOrdinary { SortOption.ASC(it) }.buildSql(), "data"))
        assertTrue(column(MultimediaContentSqlBuilder().withContent().filterById { FilterOption.EQ(it, 10) }
                .buildSql(), "content").single().contains("Ikonostas"))
        assertEquals(listOf("O aplikacji"), column(PageSqlBuilder().withName().withContent()
                .filterBySlug { FilterOption.EQ(it, "app-info") }.buildSql(), "name"))
        // The segment query sets no sort option, so the ids are sorted before they are compared
        // with the expected list.
        assertEquals(listOf("1", "3", "4"), column(RouteSegmentSqlBuilder().withAll()
                .filterByTripId { FilterOption.EQ(it, 102) }.buildSql(), "id").sorted())
        // Only the number of points of segment 2 is checked, not their values.
        assertEquals(6, column(RoutePointSqlBuilder().withAll().filterBySegmentId { FilterOption.EQ(it, 2) }
                .buildSql(), "id").size)
    }

    @Test
    fun anItemsPhotoIsItsFirstImageEvenAfterAVideo() {
        val manager = TestDatabase.install(server.url)
        // The row is written straight through the helper's writable database, bypassing the
        // updater. It belongs to item 511 and has ordinary 0.
        manager.currentDatabase.treespotDatabaseHelper!!.writableDatabase
                .execSQL("INSERT INTO multimedia (id, item_id, type, role, ordinary, data, author) VALUES (13, 511, 7, 1, 0, 'bear-track', 'Park')")
        // photo_id must stay 9 even though the new multimedia row for the same item has ordinary
        // 0.
        assertEquals(listOf("9"), column(ItemSqlBuilder().withPhotoId().filterById { FilterOption.EQ(it, 511) }.buildSql(), "photo_id"))
    }

    @Test
    fun offlineMapsAreSavedAsTilesFromTheTileServer() {
        val bounds = LatLngBounds(LatLng(49.06, 22.70), LatLng(49.08, 22.76))
        // In the URL template, %s takes the tile source name "Mapnik" and the three %d take
        // numbers filled in per tile.
        val updater = OfflineMapsUpdater(server.url + "tiles/%s/%d/%d/%d.png", "Mapnik", bounds, 10, 12)
        val context = RuntimeEnvironment.getApplication()
        updater.getMapTileUrlList().forEach { updater.download(context, it) }

        // Every file under cacheDir/osmdroid/tiles/Mapnik counts as a saved tile, so there must be
        // exactly one per URL in getMapTileUrlList.
        val tiles = File(context.cacheDir, "osmdroid/tiles/Mapnik").walk().filter { it.isFile }.toList()
        assertEquals(updater.getMapTileUrlList().size, tiles.size)
        assertTrue(tiles.all { it.name.endsWith(".png.tile") && it.length() > 0 })
        // The tiles are stored in folders named by number, and a folder named 12 must exist after
        // the download.
        assertTrue(File(context.cacheDir, "osmdroid/tiles/Mapnik/12").isDirectory)
    }
}
