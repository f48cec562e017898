/*
 * Multimedia kinds keyed by a numeric code; toString returns that code, and fromInt turns the int
 * into a string first, so fromInt(7) passes "7", the same text YOUTUBE.toString() gives.
 */
package pl.norririo.framework.database.types

import amistad.framework.pl.core.converters.EnumConverter

enum class MultimediaType(val value: Int, val text: String) {
    IMAGE(1, "photo"),
    SOUND(3, "sound"),
    YOUTUBE(7, "youtube"),
    OLD_PHOTO(8, "oldphoto"),
    PANORAMA(4, "panorama"),
    ERROR(-1, "error");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        fun fromInt(int: Int) =
            EnumConverter(ERROR).convert(MultimediaType.values(), int.toString())
    }
}
