package pl.norririo.framework.database.updater.download

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.IOException
import java.io.InterruptedIOException

/**
 * A GET request whose body can be saved to a file; [ok] tells whether it answered 200 and was
 * saved.
 */
class HttpRequest private constructor(private val url: String) {
    private var ok = false

    /** Writes the body to [file]; a failed request leaves ok false, an interrupted one throws. */
    fun receive(file: File): HttpRequest = apply {
        ok = try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (response.code() == 200 && body != null) {
                    file.outputStream().use { body.byteStream().copyTo(it) }
                    true
                } else false
            }
        } catch (e: InterruptedIOException) {
            throw e
        } catch (e: IOException) {
            false
        }
    }

    fun ok() = ok

    companion object {
        private val client = OkHttpClient()

        @JvmStatic
        fun get(url: String) = HttpRequest(url)
    }
}
