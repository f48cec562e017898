/*
 * Holds SQL names for the item_category table and its translation table. Every column constant is
 * prefixed with its table name, so a query joining both tables can use them without aliases. The
 * PUBLIC_APP and DATE_MODIFY columns sit alongside the structural ones (parent, type, slug,
 * sequence).
 */
package pl.norririo.framework.database.table

interface ItemCategoryTable {
    interface Columns {
        companion object {
            const val ID = "item_category.id"
            const val PARENT_ID = "item_category.parent_id"
            const val TYPE = "item_category.type"
            const val SLUG = "item_category.slug"
            const val SEQUENCE = "item_category.sequence"
            const val MARKER = "item_category.marker"
            const val ICON = "item_category.icon"
            const val PUBLIC_APP = "item_category.public_app"
            const val DATE_MODIFY = "item_category.date_modify"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "item_category_translation"
            /**
             * Inside Translation's companion, $TABLE_NAME resolves to its own
             * "item_category_translation", giving "item_category_translation.item_category_id".
             * These are val, not const, so they cannot be used where a compile-time constant is
             * required.
             */
            val ITEM_CATEGORY_ID = "$TABLE_NAME.item_category_id"
            val LANG = "$TABLE_NAME.lang"
            val NAME = "$TABLE_NAME.name"
            val TAGS = "$TABLE_NAME.tags"
        }
    }

    companion object {
        const val TABLE_NAME = "item_category"
    }
}
