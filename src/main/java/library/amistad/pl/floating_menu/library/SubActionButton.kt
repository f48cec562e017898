/*
 * Builds a frame that wraps one content view filling it, and optionally sets layout params that
 * FloatingActionMenu later reads for the button's size. Only the builder can create the frame,
 * using its activity as the context.
 */
package library.amistad.pl.floating_menu.library

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

/** A button of a FloatingActionMenu, holding its content view. */
class SubActionButton private constructor(context: Context) : FrameLayout(context) {

    class Builder(private val activity: Activity) {
        private var contentView: View? = null
        private var layoutParams: FrameLayout.LayoutParams? = null

        fun setContentView(contentView: View) = apply { this.contentView = contentView }
        fun setLayoutParams(layoutParams: FrameLayout.LayoutParams) = apply { this.layoutParams = layoutParams }

        fun build() = SubActionButton(activity).also { button ->
            contentView?.let { button.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)) }
            // Without these params, the menu gives the button a width and height of 0.
            layoutParams?.let { button.layoutParams = it }
        }
    }
}
