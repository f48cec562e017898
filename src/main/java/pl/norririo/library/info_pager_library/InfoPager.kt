package pl.norririo.library.info_pager_library

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes

/** Shows an item's info rows (phone, web, map...) with their actions; rows not available are left out. */
interface InfoPager {
    fun setInfoItems(items: List<InfoItem>, item: Any?)
    fun setLineColor(@ColorRes colorRes: Int)
    fun setLineDrawable(@DrawableRes drawableRes: Int)
}
