/*
 * Turns a cursor row into an ItemCategory. createInstance builds the entity from its id, then
 * convert fills six fields from the columns listed in getColumns, reading them by position through
 * indexes.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.treespotframework.entities.ItemCategory
import android.database.Cursor
import pl.norririo.framework.database.table.ItemCategoryTable
import pl.norririo.framework.database.types.CategoryType

class ItemCategoryConverter : ConverterImpl<ItemCategory>() {
    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            ItemCategoryTable.Translation.NAME,
            "item_category.parent_id",
            "item_category.type",
            "item_category.slug",
            "item_category.marker",
            "item_category.icon"
        )
    }

    override fun createInstance(id: Int): ItemCategory {
        return ItemCategory(id)
    }

    override fun convert(cursor: Cursor, entity: ItemCategory): Int {
        isCorrect(indexes[0]) { entity.name = cursor.getString(it) }
        isCorrect(indexes[1]) { entity.parentId = cursor.getInt(it) }
        // The stored text is turned into a CategoryType through its fromString lookup.
        isCorrect(indexes[2]) { entity.type = CategoryType.fromString(cursor.getString(it)) }
        isCorrect(indexes[3]) { entity.slug = cursor.getString(it) }
        // marker and icon are stored as integers, and any non-zero value becomes true.
        isCorrect(indexes[4]) { entity.marker = cursor.getInt(it) != 0 }
        isCorrect(indexes[5]) { entity.icon = cursor.getInt(it) != 0 }
        // Six, one for each column in getColumns.
        return 6
    }
}
