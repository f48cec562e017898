/*
 * Maps a string to the first enum constant whose toString equals it, or to the given error
 * constant.
 */
package amistad.framework.pl.core.converters

class EnumConverter<T>(private val errorEnum: T) {
    fun convert(enums: Array<T>, string: String): T {
        try {
            return enums.firstOrNull { it.toString() == string } ?: errorEnum
        } catch (e: IllegalArgumentException) {
            return errorEnum
        }
    }
}
