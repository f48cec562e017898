/*
 * Gives the sliding panel layout the scroll offset of a NestedScrollView held in view: measured
 * from the top when sliding up, and from the bottom otherwise.
 */
package amistad.framework.pl.core.views.fullScreenAware

import android.support.v4.widget.NestedScrollView
import android.view.View

import com.sothree.slidinguppanel.ScrollableViewHelper

/**
 * Scrollable view helper for [com.sothree.slidinguppanel.SlidingUpPanelLayout] that supports [NestedScrollView].
 *
 * @property view Holder of [NestedScrollView].
 */
class NestedScrollViewHelper(val view: View) : ScrollableViewHelper() {

    override fun getScrollableViewScrollPosition(scrollableView: View, isSlidingUp: Boolean): Int {
        if (view is NestedScrollView) {
            return if (isSlidingUp) {
                view.scrollY
            } else {
                // Distance left to the bottom of the content; for example, child bottom 1000,
                // height 400 and scrollY 500 give 100.
                val child = view.getChildAt(0)
                (child.bottom - (scrollableView.height + scrollableView.scrollY))
            }
        }
        // Any view that is not a NestedScrollView reports 0.
        return 0
    }
}
