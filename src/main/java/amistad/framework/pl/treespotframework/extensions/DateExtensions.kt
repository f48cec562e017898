/*
 * Formats a Date with the given format, and a fresh default SimpleDateFormat is created on every
 * call.
 */
package amistad.framework.pl.treespotframework.extensions

import java.text.SimpleDateFormat
import java.util.Date

fun Date.toDefaultString(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): String {
    return dateFormat.format(this)
}
