/*
 * Shows an about screen on top of the web-view base fragment. Once the view exists, the layout's
 * name label and logo are filled from the overridable `title` and `mainImage`, and the layout's
 * web view gets the primary colour as its background.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.aboutApp

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

open class BaseAboutAppFragment: WebViewBaseFragment() {
    open val title: String by lazy { getString(R.string.application_name) }
    /**
     * Computed on first access and kept. The `context!!` makes that first access throw unless the
     * fragment is attached; here it is first read in `onViewCreated`.
     */
    open val mainImage: Drawable? by lazy { ContextCompat.getDrawable(context!!, R.drawable.logo) }

    /**
     * Looked up in the current view on each access; null before the view exists.
     */
    override val webView: WebView? get() = view?.findViewById<WebView>(R.id.app_web_view)

    override val layoutId = R.layout.base_about_app_fragment_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.app_name).text = title
        view.findViewById<ImageView>(R.id.app_logo).setImageDrawable(mainImage)
        webView?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }
}
