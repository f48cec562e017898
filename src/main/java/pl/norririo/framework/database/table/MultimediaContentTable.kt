/*
 * Holds SQL names for the multimedia_content table, which stores content keyed by multimedia_id.
 * Both column constants are table-qualified.
 */
package pl.norririo.framework.database.table

interface MultimediaContentTable {
    interface Columns {
        companion object {
            const val MULTIMEDIA_ID = "multimedia_content.multimedia_id"
            const val CONTENT = "multimedia_content.content"
        }
    }

    companion object {
        const val TABLE_NAME = "multimedia_content"
    }
}
