/*
 * Sealed result of a database fetch: downloaded update records, a list of structure strings, or an
 * error message.
 */
package pl.norririo.framework.database.updater

import pl.norririo.framework.database.updater.download.UpdateModel

sealed class DatabaseFetchResult {
    class DataFetchSuccess(val data: List<UpdateModel>) : DatabaseFetchResult()

    class SctructureFetchSuccess(val structure: List<String>) : DatabaseFetchResult()

    class Error(val message: String) : DatabaseFetchResult()
}
