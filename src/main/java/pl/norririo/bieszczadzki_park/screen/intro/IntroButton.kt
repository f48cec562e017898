/*
 * Compound intro-screen button that inflates its own layout into this ConstraintLayout. When it is
 * declared in XML, it fills its icon and text views from the ResidingMenuButton styleable
 * attributes.
 */
package pl.norririo.bieszczadzki_park.screen.intro

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import android.support.constraint.ConstraintLayout

import pl.norririo.bieszczadzki_park.R

class IntroButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.intro_button, this)

        // When the view is created from code without attributes, the icon and label stay as the
        // inflated layout defines them.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, amistad.framework.pl.treespot.R.styleable.ResidingMenuButton).apply {
                try {
                    // index 0: icon drawable, index 1: label text
                    val drawable = getDrawable(0)
                    // Despite its name, this value is only shown as the text view's label and is
                    // not set as an accessibility description.
                    val contentDescription = getString(1)
                    findViewById<ImageView>(amistad.framework.pl.treespot.R.id.intro_drawable).setImageDrawable(drawable)

                    findViewById<TextView>(amistad.framework.pl.treespot.R.id.intro_text).text = contentDescription
                } finally {
                    // Recycling in finally returns the TypedArray even if a view lookup or
                    // assignment throws.
                    recycle()
                }
            }
        }

    }

}
