/*
 * Reads a MultimediaContent from a cursor. Its id comes from the multimedia_id column rather than
 * the inherited id lookup, and content is the only field it fills.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.core.extensions.getIndexFromTreespotColumn
import amistad.framework.pl.core.extensions.getNullableString
import amistad.framework.pl.treespotframework.entities.MultimediaContent
import android.database.Cursor

class MultimediaContentConverter : ConverterImpl<MultimediaContent>() {
    override fun getIdIndex(cursor: Cursor): Int {
        // The id is found by the column name multimedia_content.multimedia_id, so the query must
        // select that column.
        return cursor.getIndexFromTreespotColumn("multimedia_content.multimedia_id")
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf("multimedia_content.content")
    }

    override fun createInstance(id: Int): MultimediaContent {
        return MultimediaContent(id)
    }

    override fun convert(cursor: Cursor, entity: MultimediaContent): Int {
        isCorrect(indexes[0]) { entity.content = cursor.getNullableString(it) }
        // One, because only the content column is consumed.
        return 1
    }
}
