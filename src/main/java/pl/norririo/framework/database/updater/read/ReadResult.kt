/*
 * Sealed base type for read outcomes, extended by Success and Error.
 */
package pl.norririo.framework.database.updater.read

sealed class ReadResult
