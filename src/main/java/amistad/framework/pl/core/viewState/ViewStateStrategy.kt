/*
 * Inflates a state overlay layout into an activity's view group and toggles its progress view,
 * error text and optional error container to show loading, error or success. Callers must call
 * inflate before any show method, because until then the view references are null and the show
 * calls change nothing. Subclasses decide how the error message is applied, and ErrorButton also
 * makes the error text trigger a retry callback.
 */
package amistad.framework.pl.core.viewState

import amistad.framework.pl.core.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

sealed class ViewStateStrategy(
    private val layoutId: Int,
    protected val progressViewId: Int,
    protected val errorTextViewId: Int,
    protected val errorLayoutId: Int,
    protected val fragmentContainer: ViewGroup
) {

    fun inflate(activityView: ViewGroup, layoutInflater: LayoutInflater) {
        // With attachToRoot true the returned view is activityView itself, so the lookups in
        // onInflate search the whole activity view.
        val stateLayout = layoutInflater.inflate(layoutId, activityView, true)
        onInflate(stateLayout)
    }

    open fun onInflate(stateLayout: View) {
        errorText = stateLayout.findViewById(errorTextViewId)
        // With the default errorLayoutId of -1 no view is found, so errorLayout stays null and
        // only the text and progress views toggle.
        errorLayout = stateLayout.findViewById(errorLayoutId)
        progressView = stateLayout.findViewById(progressViewId)
    }

    protected var errorText: TextView? = null
    protected var errorLayout: View? = null
    protected var progressView: View? = null

    open fun showError(errorMessage: String) {
        setErrorMessage(errorMessage)
        errorLayout?.visibility = View.VISIBLE
        errorText?.visibility = View.VISIBLE
        progressView?.visibility = View.GONE
    }

    open fun showLoading() {
        errorLayout?.visibility = View.GONE
        errorText?.visibility = View.GONE
        progressView?.visibility = View.VISIBLE
    }

    open fun showSuccess() {
        println("SHOWING SUCCESS")
        errorLayout?.visibility = View.GONE
        errorText?.visibility = View.GONE
        progressView?.visibility = View.GONE
        println("SHOWED SUCCESS")
    }

    protected abstract fun setErrorMessage(message: String)

    open class ErrorMessage(
        layoutId: Int,
        fragmentContainer: ViewGroup,
        progressViewId: Int = R.id.progressView,
        errorTextViewId: Int = R.id.errorView,
        errorLayoutId: Int = -1
    ) : ViewStateStrategy(
        layoutId,
        progressViewId,
        errorTextViewId,
        errorLayoutId,
        fragmentContainer
    ) {
        override fun setErrorMessage(message: String) {
            errorText?.text = message
        }
    }

    class ErrorButton(
        private val onRetry: () -> Unit,
        layoutId: Int,
        fragmentContainer: ViewGroup,
        progressViewId: Int = R.id.progressView,
        errorTextViewId: Int = R.id.errorView,
        errorLayoutId: Int = -1
    ) : ViewStateStrategy.ErrorMessage(
        layoutId,
        fragmentContainer,
        progressViewId,
        errorTextViewId,
        errorLayoutId
    ) {
        override fun onInflate(stateLayout: View) {
            super.onInflate(stateLayout)
            // Super runs first so errorText is already bound, and a tap anywhere on that text
            // calls onRetry.
            errorText?.setOnClickListener { onRetry() }
        }
    }
}
