/*
 * Turns JSON text into DatabaseFetchResult values using a Moshi adapter built on each call. One
 * path reads a JSON array of strings as a structure result. The other reads an array of
 * UpdateModel objects as a data result. A JSON null maps to an Error result, while malformed JSON
 * makes fromJson throw.
 */
package pl.norririo.framework.database.updater.read

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import pl.norririo.framework.database.updater.DatabaseFetchResult
import pl.norririo.framework.database.updater.download.UpdateModel

class TreespotParser {
    companion object {
        fun parseToStructure(readResult: String): DatabaseFetchResult {
            // Types builds the runtime List<String> type that Moshi needs, because generic
            // arguments are erased at runtime.
            val type = Types.newParameterizedType(
                List::class.java,
                String::class.java
            )

            val adapter = Moshi.Builder()
                .build()
                .adapter<List<String>>(type)
            val list: List<String> = adapter.fromJson(readResult) ?: return DatabaseFetchResult.Error("no structure")
            return DatabaseFetchResult.SctructureFetchSuccess(list)
        }

        fun parseIntoUpdateModel(result: String): DatabaseFetchResult {
            val type = Types.newParameterizedType(
                List::class.java,
                UpdateModel::class.java
            )

            val adapter = Moshi.Builder()
                .build()
                .adapter<List<UpdateModel>>(type)
            val list: List<UpdateModel> = adapter.fromJson(result) ?: return DatabaseFetchResult.Error("no data")
            return DatabaseFetchResult.DataFetchSuccess(list)
        }
    }
}
