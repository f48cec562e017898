/*
 * Thrown by the reactive loaders when a database query runs on the main thread.
 */
package pl.norririo.framework.database.exception

class QueryOnMainThreadException(message: String? = null) : Throwable(message)
