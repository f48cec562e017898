package pl.norririo.library.android_weather_library.loader

import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.model.global.Weather
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Loads the days of the forecast for the point from the server's weather endpoint. */
class WeatherLoader(private val context: Context, private val api: Api) {

    /** The callback is called on the main thread, with the days or with the error. */
    fun load(callback: WeatherCallback) {
        Single.fromCallable { fetch() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onLoaded(it) }, { callback.onFailed(it) })
    }

    private fun fetch(): List<Weather> {
        val url = URL("${api.url}weather?lat=${api.lat}&lon=${api.lon}&radius=${api.radius}")
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) throw IOException("Weather server answered ${connection.responseCode}")
            val days = JSONArray(connection.inputStream.bufferedReader().readText())
            return (0 until days.length()).map { Weather.fromJson(days.getJSONObject(it)) }
        } finally {
            connection.disconnect()
        }
    }
}
