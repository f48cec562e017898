/*
 * Opens a named asset, decodes it as UTF-8 and returns all its lines concatenated with no
 * separator, so line breaks are lost.
 */
package pl.norririo.framework.database.updater.read

import android.content.res.AssetManager

import java.io.BufferedReader
import java.io.InputStreamReader

class AssetsReader(private val assets: AssetManager) {

    fun read(fileName: String): String {
        val jsonResponse = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(
                InputStreamReader(assets.open(fileName), "UTF-8"))

            // forEachLine reads to the end of the stream, so a multi-line JSON asset comes back as
            // a single line.
            reader
                .forEachLine {
                    jsonResponse.append(it)
                }
        } catch (exception: IllegalStateException) {
            // Whatever was read before the failure is returned
        } finally {
            reader?.use { it.close() }
        }

        return jsonResponse.toString()
    }
}
