/*
 * Shows web content in a fragment and picks the source from the fragment arguments. Once the view
 * exists, the WebView comes from a subclass or is created to fill the root. It is then given
 * inline HTML, a URL, or a slug whose page arrives later through an activity-scoped view model
 * stream.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.webViewScreen

import amistad.framework.pl.core.R
import amistad.framework.pl.core.extensions.getHTML
import amistad.framework.pl.core.extensions.getURL
import amistad.framework.pl.core.extensions.loadDataWithoutHorizontalScroll
import amistad.framework.pl.treespotframework.baseFragment.RxFragment
import amistad.framework.pl.treespotframework.baseViewModel.WebViewScreenViewModel
import amistad.framework.pl.treespotframework.extensions.getSlug

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

open class WebViewBaseFragment : RxFragment() {

    open val webView: WebView? = null
    open val layoutId: Int = R.layout.empty_layout

    /**
     * Scoped to the host activity, so all fragments in one activity share one instance. The first
     * access needs the fragment to be attached, or activity!! throws.
     */
    open val viewModel: WebViewScreenViewModel by lazy {
        ViewModelProviders.of(activity!!).get(WebViewScreenViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the inflated root is not a ViewGroup, nothing is created or loaded.
        if (view is ViewGroup) {
            loadDataToWebView(webView ?: createDefaultWebView(view))
        }
    }

    private fun createDefaultWebView(view: ViewGroup): WebView {
        return WebView(context!!).apply {
            // -1 means MATCH_PARENT for both width and height, so the WebView fills the root.
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            view.addView(this)
        }
    }

    private fun loadDataToWebView(webView: WebView) {
        val html = arguments?.getHTML() ?: ""
        val slug = arguments?.getSlug() ?: ""
        val url = arguments?.getURL() ?: ""
        // The order sets the priority: HTML beats a URL, and a URL beats a slug. If none is given,
        // the WebView stays blank.
        when {
            html.isNotEmpty() -> webView.loadDataWithoutHorizontalScroll(html)
            url.isNotEmpty() -> webView.loadUrl(url)
            slug.isNotEmpty() -> {
                loadDataFromPage(slug)
                observePageEmitter(webView)
            }
        }
    }

    private fun observePageEmitter(webView: WebView) {
        // Each emitted page replaces the content on the main thread, where a WebView must be
        // touched. Errors are only printed, and the view keeps whatever it was already showing.
        compositeDisposable.add(viewModel.pageEmitter
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                },
                onNext = {
                    webView.loadDataWithoutHorizontalScroll(it.content)
                }
            ))
    }

    private fun loadDataFromPage(slug: String) {
        viewModel.loadPageBySlug(slug)
    }

}
