/*
 * Holds SQL names for the multimedia table and its multimedia_translation table. The multimedia
 * columns link each record to an item_id with type, role, ordinary, data and author, and
 * Translation keys a title by multimedia_id and lang.
 */
package pl.norririo.framework.database.table

interface MultimediaTable {
    interface Columns {
        companion object {
            const val ID = "multimedia.id"
            const val ITEM_ID = "multimedia.item_id"
            const val TYPE = "multimedia.type"
            const val ROLE = "multimedia.role"
            const val ORDINARY = "multimedia.ordinary"
            const val DATA = "multimedia.data"
            const val AUTHOR = "multimedia.author"
        }
    }

    interface Translation {
        companion object {
            /**
             * The Translation constant here is named TRANSLATION_TABLE_NAME rather than TABLE_NAME
             * as in the other tables.
             */
            const val TRANSLATION_TABLE_NAME = "multimedia_translation"
            /**
             * These are val, not const, so they cannot be used where a compile-time constant is
             * required.
             */
            val MULTIMEDIA_ID = "$TRANSLATION_TABLE_NAME.multimedia_id"
            val LANG = "$TRANSLATION_TABLE_NAME.lang"
            val TITLE = "$TRANSLATION_TABLE_NAME.title"
        }
    }

    companion object {
        const val TABLE_NAME = "multimedia"
    }
}
