/*
 * Failure outcome of a read, carrying a text message.
 */
package pl.norririo.framework.database.updater.read

class Error(val message: String) : ReadResult()
