/*
 * Maps one cursor row from a joined item query onto an AbstractSimpleItem, for subclasses to
 * reuse. getColumns names eight columns, and convert reads them through indexes in the same order,
 * so indexes[0] belongs to the name column and indexes[7] to photo_id. Latitude and longitude are
 * gathered into locals first and combined into a LatLng only at the end.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng

abstract class AbstractSimpleItemConverter<T : AbstractSimpleItem> : ConverterImpl<T>() {
    override fun getColumns(): MutableList<String> {
        return mutableListOf(
            "item_translation.name",
            "item.address",
            "item.category_id",
            "has_photo",
            "item.recommended",
            "item.latitude",
            "item.longitude",
            "photo_id"
        )
    }

    override fun convert(cursor: Cursor, entity: T): Int {
        // Both start at 0.0, so a coordinate that is never assigned below counts as absent in the
        // check further down.
        var latitude = 0.0
        var longitude = 0.0
        isCorrect(indexes[0]) { entity.name = cursor.getString(it) }
        // A null address is stored as an empty string.
        isCorrect(indexes[1]) { entity.address = cursor.getString(it) ?: "" }
        isCorrect(indexes[2]) { entity.categoryId = cursor.getInt(it) }
        isCorrect(indexes[3]) { entity.hasPhoto = cursor.getInt(it) != 0 }
        isCorrect(indexes[4]) { entity.recommended = cursor.getInt(it) }
        isCorrect(indexes[5]) { latitude = cursor.getDouble(it) }
        isCorrect(indexes[6]) { longitude = cursor.getDouble(it) }
        isCorrect(indexes[7]) { entity.photoId = cursor.getInt(it) }
        // A zero coordinate is treated as "no position stored"
        if (latitude != 0.0 && longitude != 0.0) {
            entity.position = LatLng(latitude, longitude)
        }
        // Eight, matching the number of columns in getColumns, so the two must change together.
        return 8
    }
}
