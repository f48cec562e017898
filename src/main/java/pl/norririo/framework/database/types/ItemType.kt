/*
 * Item kinds with their text forms; toString returns the text, so PLACE prints as "object", and
 * fromString converts through an EnumConverter given ERROR.
 */
package pl.norririo.framework.database.types

import amistad.framework.pl.core.converters.EnumConverter

enum class ItemType(val text: String) {
    PLACE("object"),
    TRIP("trip"),
    EVENT("event"),
    ARTICLE("article"),
    ERROR("error");

    override fun toString(): String {
        return text
    }

    companion object {
        fun fromString(string: String) =
            EnumConverter(ERROR).convert(ItemType.values(), string)
    }
}
