/*
 * Holds SQL names for the item table and its item_translation table. Most column constants are
 * prefixed with "item.", so they stay unambiguous in joined queries, and Translation gives the
 * per-language name, tags and description keyed by item_id and lang.
 */
package pl.norririo.framework.database.table

interface ItemTable {
    interface Columns {
        companion object {
            const val ID = "item.id"
            const val PARENT_ID = "item.parent_id"
            const val TYPE = "item.type"
            const val CITY_ID = "item.city_id"
            const val POST_CITY_ID = "item.post_city_id"
            const val POSTAL_CODE = "item.postal_code"
            const val ADDRESS = "item.address"
            const val PHONE = "item.phone"
            const val EMAIL = "item.email"
            const val WWW = "item.www"
            const val LONGITUDE = "item.longitude"
            const val LATITUDE = "item.latitude"
            const val CATEGORY_ID = "item.category_id"
            const val RECOMMENDED = "item.recommended"
            const val DATE_EXPIRE = "item.date_expire"
            const val DATE_ADD = "item.date_add"
            const val DATE_MODIFY = "item.date_modify"
            const val WEIGHT = "item.weight"
            /**
             * OPEN, HAS_PHOTO and PHOTO_ID are bare names without a table prefix. They resolve
             * only where the query exposes a column or alias with exactly that name, and they
             * clash if two joined tables share it.
             */
            const val OPEN = "open"
            const val HAS_PHOTO = "has_photo"
            const val PHOTO_ID = "photo_id"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "item_translation"
            /**
             * These can be const because TABLE_NAME is const. $TABLE_NAME here is Translation's
             * own "item_translation", giving "item_translation.item_id".
             */
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val LANG = "$TABLE_NAME.lang"
            const val NAME = "$TABLE_NAME.name"
            const val TAGS = "$TABLE_NAME.tags"
            const val DESCRIPTION = "$TABLE_NAME.description"
        }
    }

    companion object {
        const val TABLE_NAME = "item"
    }
}
