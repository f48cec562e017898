/*
 * Custom ConstraintLayout that inflates the menu-button layout into itself and, when XML
 * attributes are given, sets the icon and label from them.
 */
package pl.norririo.bieszczadzki_park.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.constraint.ConstraintLayout

import pl.norririo.bieszczadzki_park.R
import amistad.framework.pl.treespot.R as FrameworkR

class MenuButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.residing_menu_button, this)
        // Attributes are null when the view is built in code, so the icon and label stay as the
        // inflated layout leaves them.
        attrs?.let {
            val ta = getContext().obtainStyledAttributes(it, FrameworkR.styleable.ResidingMenuButton)
            try {
                // index 0: icon drawable, index 1: label text
                val icon = ta.getDrawable(0)
                val text = ta.getString(1)
                findViewById<ImageView>(FrameworkR.id.menu_drawable).setImageDrawable(icon)
                findViewById<TextView>(FrameworkR.id.menu_text).apply {
                    setText(text)
                }
            } finally {
                // Recycling in finally returns the TypedArray even if reading a value or finding a
                // child view throws.
                ta.recycle()
            }
        }
    }
}
