/*
 * Parses strings into Date objects, defaulting to the "yyyy-MM-dd HH:mm:ss" pattern; a parse
 * failure throws.
 */
package amistad.framework.pl.treespotframework.extensions

import java.text.SimpleDateFormat
import java.util.Date

fun String.toTreespotDate(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) = this.toDate(dateFormat)

fun String.toDate(dateFormat: SimpleDateFormat): Date = dateFormat.parse(this)
