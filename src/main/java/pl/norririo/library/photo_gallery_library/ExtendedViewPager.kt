package pl.norririo.library.photo_gallery_library

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/** A pager that leaves drags to a zoomed TouchImageView on the page. */
class ExtendedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean =
            if (v is TouchImageView) v.canScrollHorizontally(-dx) else super.canScroll(v, checkV, dx, x, y)
}
