/*
 * Holds SQL names for the page table. Unlike item and multimedia, no separate translation table is
 * declared here: lang is a column of page itself, next to name, slug, content and images.
 */
package pl.norririo.framework.database.table

interface PageTable {
    interface Columns {
        companion object {
            const val ID = "page.id"
            const val LANG = "page.lang"
            const val NAME = "page.name"
            const val SLUG = "page.slug"
            const val CONTENT = "page.content"
            const val IMAGES = "page.images"
        }
    }

    companion object {
        const val TABLE_NAME = "page"
    }
}
