/*
 * Throwable signalling the library was used before initialization, optionally wrapping a cause.
 */
package pl.norririo.framework.database.exception

class LibraryNotInitializedException(cause: Throwable? = null) : Throwable(
    "Library wasn't initialized.\n" +
            "Invoke DatabaseApplication.getInstance(this) method in your Application class", cause
)
