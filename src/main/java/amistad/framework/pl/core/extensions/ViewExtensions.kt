/*
 * Small view helpers: a default setup for a text switcher, a recursive walk over a view group's
 * descendants, case changes for text views, and a wrapper that fits HTML content to a web view's
 * width.
 */
package amistad.framework.pl.core.extensions

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * Returns true if a factory was already in place, judged by the switcher already having children.
 * Otherwise it installs a centred 15sp text view factory with 700 ms slide animations and returns
 * false.
 */
fun TextSwitcher.assureFactorySetOrSetDefault(): Boolean = run {
    val viewFactorySet = childCount != 0
    if (!viewFactorySet) {
        setFactory { TextView(context, null, 0) }

        // After setFactory, the switcher holds two views from the factory, so both casts read the
        // new text views.
        val inTV = nextView as TextView
        val outTV = currentView as TextView
        inTV.gravity = Gravity.CENTER
        outTV.gravity = Gravity.CENTER
        inTV.textSize = 15f
        outTV.textSize = 15f

        val slideIn = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        val slideOut = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)

        slideIn.duration = 700L
        slideOut.duration = 700L

        inAnimation = slideIn
        outAnimation = slideOut
    }
    return@run viewFactorySet
}

/**
 * Walks the tree depth first. Nested view groups are recursed into rather than passed to
 * transformer, so only non-group views are transformed.
 */
fun ViewGroup.executeOnAllChildViews(transformer: (View) -> Unit): Unit = (0 until childCount).forEach { index ->
    when (val v = this.getChildAt(index)) {
        is ViewGroup -> v.executeOnAllChildViews(transformer)
        null -> {
        }
        else -> transformer(v)
    }
}

fun TextView.toLowerCase() {
    text = text.toString().toLowerCase()
}

fun TextView.toUpperCase() {
    text = text.toString().toUpperCase()
}

fun WebView.loadDataWithoutHorizontalScroll(data: String, mimeType: String = "text/html; charset=utf-8", encoding: String? = null) {
    // The style caps images at the page width with proportional height, so wide images do not
    // force horizontal scrolling. The body also justifies the text.
    val dataInCSS = "<style>img{display: inline;height: auto;max-width: 100%;}</style>$data"
    val header = "<html><body style='text-align:justify;'>"
    val footer = "</body></html>"
    this.loadData(header + dataInCSS + footer, mimeType, encoding)
}
