/*
 * Maps one row of a query over item, item_translation and event columns onto an AbstractItem
 * subclass. getColumns names the selected columns, and convert reads them back by position through
 * the inherited indexes list, so the two lists must keep the same order.
 */
package amistad.framework.pl.treespotframework.converters

import amistad.framework.pl.core.converterSystem.ConverterImpl
import amistad.framework.pl.core.extensions.getDate
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.database.types.CategoryType

abstract class AbstractItemConverter<T : AbstractItem> : ConverterImpl<T>() {

    /**
     * The order here is the contract: slot N of indexes is read as the Nth column, so slot 5 fills
     * latitude from item.latitude.
     */
    override fun getColumns(): MutableList<String> {
        return mutableListOf("item_translation.name",
                "item.address",
                "item.category_id",
                "has_photo",
                "item.recommended",
                "item.latitude",
                "item.longitude",
                "item.parent_id",
                "item.postal_code",
                "item.www",
                "item.email",
                "item.city_id",
                //data
                "item.date_expire",
                "item.date_modify",
                "item.date_add",
                "item_translation.description",
                "item.phone",
                "item.type",
                "event.date_start",
                "event.date_end",
                "event.object_id"
        )
    }

    /**
     * Writes each column that isCorrect accepts into entity, turns null text into an empty string,
     * and returns how many columns it consumed.
     */
    override fun convert(cursor: Cursor, entity: T): Int {
        // Coordinates stay at 0.0 when their columns are skipped, and that later keeps the
        // position unset.
        var latitude = 0.0
        var longitude = 0.0
        isCorrect(indexes[0]) { entity.name = cursor.getString(it) ?: "" }
        isCorrect(indexes[1]) { entity.address = cursor.getString(it) ?: "" }
        isCorrect(indexes[2]) { entity.categoryId = cursor.getInt(it) }
        // Any nonzero value counts as having a photo, not only 1.
        isCorrect(indexes[3]) { entity.hasPhoto = cursor.getInt(it) != 0 }
        isCorrect(indexes[4]) { entity.recommended = cursor.getInt(it) }
        isCorrect(indexes[5]) { latitude = cursor.getDouble(it) }
        isCorrect(indexes[6]) { longitude = cursor.getDouble(it) }
        isCorrect(indexes[7]) { entity.parentId = cursor.getInt(it) }
        isCorrect(indexes[8]) { entity.postalCode = cursor.getString(it) ?: "" }
        isCorrect(indexes[9]) { entity.www = cursor.getString(it) ?: "" }
        isCorrect(indexes[10]) { entity.email = cursor.getString(it) ?: "" }
        // The numeric city id is stored as decimal text, so 12 becomes "12".
        isCorrect(indexes[11]) { entity.city = cursor.getInt(it).toString() }

        isCorrect(indexes[12]) { entity.dateExpire = cursor.getDate(it) }
        isCorrect(indexes[13]) { entity.dateModify = cursor.getDate(it) }
        isCorrect(indexes[14]) { entity.dateAdd = cursor.getDate(it) }
        isCorrect(indexes[15]) { entity.description = cursor.getString(it) ?: "" }
        isCorrect(indexes[16]) { entity.phone = cursor.getString(it) ?: "" }
        // A null type reaches fromString as an empty string rather than null.
        isCorrect(indexes[17]) { entity.categoryType =  CategoryType.fromString(cursor.getString(it)?:"") }
        isCorrect(indexes[18]) { entity.dateStart = cursor.getDate(it) }
        isCorrect(indexes[19]) { entity.dateEnd = cursor.getDate(it) }
        isCorrect(indexes[20]) { entity.objectId =  cursor.getInt(it)  }

        // Zero is treated as missing, so a point at latitude 0.0 with longitude 21.5 gets no
        // position.
        if (latitude != 0.0 && longitude != 0.0) entity.position = LatLng(latitude, longitude)
        // 21 equals the number of columns from getColumns and must change with that list.
        return 21
    }
}
