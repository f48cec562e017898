/*
 * Category kinds, each with the text form used in data and an Android string resource for its
 * label; toString returns the text, and fromString hands all values to an EnumConverter built with
 * ERROR.
 */
package pl.norririo.framework.database.types

import amistad.framework.pl.core.converters.EnumConverter
import pl.norririo.framework.database.R

enum class CategoryType(val text: String, val textId: Int) {
    PLACE(text = "object", textId = R.string.category_type_object),
    TRIP(text = "trip", textId = R.string.category_type_trip),
    EVENT(text = "event", textId = R.string.category_type_event),
    ARTICLE(text = "article", textId = R.string.category_type_article),
    /**
     * SHOW has its own text but uses the error label resource.
     */
    SHOW(text = "show", textId = R.string.category_type_error),
    ERROR(text = "error", textId = R.string.category_type_error);

    override fun toString(): String {
        return text
    }

    companion object {
        fun fromString(string: String): CategoryType {
            return EnumConverter(ERROR).convert(CategoryType.values(), string)
        }
    }
}
