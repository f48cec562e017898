/*
 * Fills a Page entity from a cursor row: getColumns lists content, images, name and slug, and
 * convert walks indexes with a running counter in exactly that order.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.core.extensions.getNullableString
import amistad.framework.pl.treespotframework.entities.Page

import android.database.Cursor

class PageConverter : ConverterImpl<Page>() {
    override fun getColumns(): MutableList<String> {
        return mutableListOf(
                "page.content",
                "page.images",
                "page.name",
                "page.slug"
        )
    }

    override fun createInstance(id: Int): Page {
        return Page(id)
    }

    /**
     * Reordering only getColumns or only these reads would put one column's text into another
     * field; the returned 4 tells callers how many indexes were used.
     */
    override fun convert(cursor: Cursor, entity: Page): Int {
        var index = 0

        isCorrect(indexes[index++]) { entity.content = cursor.getNullableString(it) }
        isCorrect(indexes[index++]) { entity.images = cursor.getNullableString(it) }
        isCorrect(indexes[index++]) { entity.name = cursor.getNullableString(it) }
        isCorrect(indexes[index++]) { entity.slug = cursor.getNullableString(it) }

        return index
    }
}
