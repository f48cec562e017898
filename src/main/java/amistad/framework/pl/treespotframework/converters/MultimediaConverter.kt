/*
 * Maps a cursor row into a Multimedia entity. getColumns names four multimedia columns, and
 * convert reads them back through indexes in that same order, so the two lists must be edited
 * together. convert returns the number of positions it used, four here, so a caller can continue
 * with further columns.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.core.extensions.getNullableString
import amistad.framework.pl.treespotframework.entities.Multimedia

import android.database.Cursor

import pl.norririo.framework.database.types.MultimediaType

class MultimediaConverter : ConverterImpl<Multimedia>() {
    override fun getColumns(): MutableList<String> {
        return mutableListOf(
                "multimedia.author",
                "multimedia.data",
                "multimedia.item_id",
                "multimedia.type"
        )
    }

    override fun createInstance(id: Int): Multimedia {
        return Multimedia(id)
    }

    override fun convert(cursor: Cursor, entity: Multimedia): Int {
        var index = 0

        isCorrect(indexes[index++]) { entity.author = cursor.getNullableString(it) }
        isCorrect(indexes[index++]) { entity.data = cursor.getNullableString(it) }
        isCorrect(indexes[index++]) { entity.itemId = cursor.getInt(it) }
        // The stored integer is turned into a MultimediaType through fromInt rather than kept as a
        // raw number.
        isCorrect(indexes[index++]) { entity.type = MultimediaType.fromInt(cursor.getInt(it)) }

        return index
    }
}
