package amistad.framework.pl.core.base

/**
 * Declares a single back-press callback that returns a Boolean result.
 */
interface OnBackPressedListener {
    fun onBackPressed() : Boolean
}
