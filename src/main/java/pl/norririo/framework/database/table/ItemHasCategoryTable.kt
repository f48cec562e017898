/*
 * Holds SQL names for the item_has_category link table, which pairs item ids with category ids.
 * Both column constants are table-qualified.
 */
package pl.norririo.framework.database.table

interface ItemHasCategoryTable {
    interface Columns {
        companion object {
            const val ITEM_ID = "item_has_category.item_id"
            const val CATEGORY_ID = "item_has_category.category_id"
        }
    }

    companion object {
        const val TABLE_NAME = "item_has_category"
    }
}
