/*
 * Tests a cursor-to-entity converter. It maps rows into a list and into a single entity, leaves
 * fields at their defaults when their column is absent, and handles empty cursors. The cursor has
 * plain column names while the converter asks for table-qualified ones, and the assertions expect
 * the names to be filled all the same.
 */
package amistad.framework.pl.core

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.core.extensions.getIndexWithDefaultValue
import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConverterTest {

    class Peak(id: Int) : Entity(id) {
        var name = ""
        var height = 0
        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
        override fun describeContents() = 0
    }

    class PeakConverter : ConverterImpl<Peak>() {
        override fun getColumns() = listOf("peak.name", "peak.height")
        override fun createInstance(id: Int) = Peak(id)
        override fun convert(cursor: android.database.Cursor, entity: Peak): Int {
            isCorrect(indexes[0]) { entity.name = cursor.getString(it) }
            isCorrect(indexes[1]) { entity.height = cursor.getInt(it) }
            return entity.id
        }
    }

    private fun cursor(vararg rows: Array<Any>, columns: Array<String> = arrayOf("id", "name", "height")) =
            MatrixCursor(columns).apply { rows.forEach { addRow(it) } }

    @Test
    fun rowsBecomeEntitiesAndARowWithAKnownIdReplacesIt() {
        val list = mutableListOf(Peak(2).apply { name = "old" })
        PeakConverter().convertToList(cursor(arrayOf(1, "Tarnica", 1346), arrayOf(2, "Halicz", 1333)), list)

        // The entry that already had id 2 keeps its first place and now reads "Halicz", while row
        // 1 is appended after it.
        assertEquals(listOf(2, 1), list.map { it.id })
        assertEquals(listOf("Halicz", "Tarnica"), list.map { it.name })
        assertEquals(1346, list[1].height)
    }

    @Test
    fun missingColumnsAreLeftAtTheirDefaultsAndAnEmptyCursorGivesIdZero() {
        val peak = PeakConverter().convertSingle(cursor(arrayOf(7, "Smerek"), columns = arrayOf("id", "name")))
        assertEquals(7, peak.id)
        assertEquals("Smerek", peak.name)
        assertEquals(0, peak.height)

        // With no rows, the converter returns a new entity with id 0. When an entity is passed in,
        // that entity comes back untouched.
        assertEquals(0, PeakConverter().convertSingle(cursor()).id)
        val given = Peak(5).apply { name = "Bukowe Berdo" }
        assertEquals("Bukowe Berdo", PeakConverter().convertSingle(cursor(), given).name)

        var height = -2
        // The default block runs when the column is missing. Height starts at -2, so ending at 0
        // proves the default ran and not the value block.
        cursor(arrayOf(7, "Smerek"), columns = arrayOf("id", "name")).getIndexWithDefaultValue("peak.height", { height = 0 }) { height = it }
        assertEquals(0, height)
    }
}
