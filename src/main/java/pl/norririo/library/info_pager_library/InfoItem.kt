/*
 * Describes one entry: icon, action label resource, text, availability and action callback.
 */
package pl.norririo.library.info_pager_library

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

data class InfoItem(@DrawableRes val drawableRes: Int, @StringRes val textRes: Int, val text: String, val available: Boolean, val onActionClick: (Any?) -> Any?)
