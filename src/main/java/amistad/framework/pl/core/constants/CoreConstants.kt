package amistad.framework.pl.core.constants

/**
 * Holds string constants in a companion object, read as CoreConstants.URL and so on.
 */
interface CoreConstants {
    companion object {
        const val URL = "URL"
        const val HTML = "HTML"
        const val TITLE = "title"
        const val FAKE_PROVIDER = "fake_provider"
    }
}
